/*
 * Loads the current training's watched-video count through one shared enum instance, with a
 * throttle. A request within one second of the last real one gets the cached count back.
 * Otherwise, no current training reports 0, and a current training starts GetWatchedVideoTask,
 * which stores its result and passes it on.
 */
package com.nd.up91.industry.view.more;

import android.content.Context;

import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.task.GetWatchedVideoTask;
import com.nd.up91.industry.view.helper.IUpdateListener;

public enum VideoWatchedLoadHelper {
    INSTANCE;

    private long lastSendTime;
    private int count;

    public void getTrainSyncData(Context context, final IUpdateListener<Integer> listener) {

        // 一秒内重复请求直接返回上次的数量
        long curTime = System.currentTimeMillis();
        // Example: with the last request at 10000 ms, a call at 10800 gets the cached value and a
        // call at 11001 fetches again. The cached value may be stale if the earlier task has not
        // returned yet.
        if(lastSendTime + 1000 < curTime) {
            lastSendTime = curTime;
            Train currTrain = TrainDao.getCurrTrain();

            if (currTrain == null) {
                count = 0;
                listener.onUpdate(0);
            } else {
                new GetWatchedVideoTask(context, currTrain.getId(), new IUpdateListener<Integer>() {
                    @Override
                    public void onUpdate(Integer result) {
                        count = result;
                        if(listener != null) {
                            listener.onUpdate(count);
                        }
                    }
                }).execute();
            }
        } else {
            listener.onUpdate(count);
        }
    }
}
