/*
 * Counts the study-progress records stored for the current user in one train and passes the count
 * to an optional listener. A null record list counts as 0, and a failure also reports 0, so the
 * listener sees no difference between an error and no watched videos.
 */
package com.nd.up91.industry.biz.task;

import android.content.Context;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.video.plugins.study.DBStudyProgressHelper;
import com.nd.up91.industry.view.video.plugins.study.StudyProgressInfo;

import java.util.List;

/**
 * 获取用户指定培训的的已观看视频数
 */
public class GetWatchedVideoTask extends SafeAsyncTask<Integer> {

    private Context mContext;

    private String mTrainId;

    private IUpdateListener<Integer> mListener;


    public GetWatchedVideoTask(Context context, String trainId, IUpdateListener<Integer> listener){
        mContext = context;
        mTrainId = trainId;
        mListener = listener;
    }

    @Override
    public Integer call() throws Exception {

        // The numeric user id is passed as a string, as getStudyInfoByTrain takes it.
        List<StudyProgressInfo> watchedInfos = DBStudyProgressHelper.
                getStudyInfoByTrain(mContext,
                        String.valueOf(AuthProvider.INSTANCE.getUserId()), mTrainId);

        return watchedInfos != null ? watchedInfos.size() : 0;
    }

    @Override
    protected void onSuccess(Integer integer) throws Exception {
        super.onSuccess(integer);
        if (mListener != null) {
            mListener.onUpdate(integer);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        if (mListener != null) {
            mListener.onUpdate(0);
        }
    }
}
