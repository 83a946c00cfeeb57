/*
 * Runs the handler's offlineRequest in call, then tells the handler through
 * onOfflineRequestSuccess in onSuccess once call has returned.
 */
package com.nd.up91.module.exercise.biz.task;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.module.exercise.request.base.IOfflineHandler;

public class OfflineRequestSaveTask  extends SafeAsyncTask<Void> {

    private IOfflineHandler offline;
    public OfflineRequestSaveTask(IOfflineHandler offline){
        this.offline = offline;
    }
    @Override
    public Void call() throws Exception {
        offline.offlineRequest();
        return null;
    }

    @Override
    protected void onSuccess(Void aVoid) throws Exception {
        offline.onOfflineRequestSuccess();
    }

}
