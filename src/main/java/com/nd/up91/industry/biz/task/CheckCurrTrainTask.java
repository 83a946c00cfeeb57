/*
 * Refreshes the user's train list, then makes sure a current train is chosen and still usable,
 * posting "currTrainExpire" when the stored one no longer applies; the list size goes to the
 * listener, or -1 when the task fails.
 */
package com.nd.up91.industry.biz.task;

import android.content.Context;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TimeHelper;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.operation.GetTrainListOperation;
import com.nd.up91.industry.view.helper.IUpdateListener;

import java.util.List;

/**
 * 检查当前用户在当前时间是否拥有可用的培训班
 */
public class CheckCurrTrainTask extends SafeAsyncTask<Integer>{

    private Context mContext;

    private IUpdateListener<Integer> listener;

    public CheckCurrTrainTask(Context context, IUpdateListener<Integer> listener){
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public Integer call() throws Exception {

        // 获取培训班列表信息
        Request request = GetTrainListOperation.createRequest(true);
        // The list operation runs first, on this background thread, so the lookups below come
        // after the refresh.
        new GetTrainListOperation().execute(mContext, request);

        Train curr = TrainDao.getCurrTrain();
        long userId = AuthProvider.INSTANCE.getUserId();

        // 培训班列表信息
        TrainDao dao = new TrainDao();
        List<Train> trainList = dao.queryList(mContext, userId);

        if (curr != null) {
            // 判读当前培训班是否过期
            String trainId = curr.getId();
            Train remote = dao.query(mContext, userId, trainId);
            // The current train is replaced by the re-queried row even when no row matches trainId
            // and the result is null.
            TrainDao.updateCurrTrain(remote);
            if (remote == null || !remote.isInStudy(TimeHelper.INSTANCE.getNow())) {
                EventBus.postEvent("currTrainExpire", trainId);
            }
        } else {
            // With exactly one train it becomes current without any validity check; with zero or
            // several, queryFirstValid picks one and nothing is set if it returns null.
            if (trainList.size() == 1) {
                TrainDao.setCurrTrain(trainList.get(0));
            } else {
                curr = dao.queryFirstValid(mContext, userId);
                if (curr != null) {
                    TrainDao.setCurrTrain(curr);
                }
            }
        }

        return trainList.size();

    }

    @Override
    protected void onSuccess(Integer integer) throws Exception {
        super.onSuccess(integer);
        if(listener != null){
            listener.onUpdate(integer);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if(listener != null){
            // -1 lets the listener tell a failure apart from an empty list, which reports 0.
            listener.onUpdate(-1);
        }
    }
}
