/*
 * Fetches the server time off the main thread through TimeHelper, which also saves it, and on
 * success publishes the Date with postEventSticky under the "serverTimeUpdate" key.
 */
package com.nd.up91.industry.biz.task;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.dao.TimeHelper;

import java.util.Date;

public class CatchTimeTask extends SafeAsyncTask<Date> {

    @Override
    public Date call() throws Exception {
        return TimeHelper.INSTANCE.remoteAndSave();
    }

    @Override
    protected void onSuccess(Date date) throws Exception {
        super.onSuccess(date);
        EventBus.postEventSticky("serverTimeUpdate", date);
    }
}
