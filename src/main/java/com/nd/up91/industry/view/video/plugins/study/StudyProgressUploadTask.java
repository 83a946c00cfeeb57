/*
 * Runs through SafeAsyncTask to merge a batch of progress records, save them to the local
 * database, and then upload them. call returns null whether or not the work succeeds, so the
 * Boolean result carries no outcome.
 */
package com.nd.up91.industry.view.video.plugins.study;

import android.content.Context;

import com.nd.up91.core.base.SafeAsyncTask;

import java.util.List;

public class StudyProgressUploadTask extends SafeAsyncTask<Boolean>{
    private List<StudyProgressInfo> mUpload;
    private Context mContext;

    public StudyProgressUploadTask(Context context, List<StudyProgressInfo> infos) {
        mUpload = infos;
        mContext = context;
    }


    @Override
    public Boolean call() throws Exception {
        if (mUpload != null) {
            uploadBySource();
        }
        return null;
    }

    /**
     * The helper takes the first record's course id for the whole batch, so an empty list throws
     * here. That exception, like any failure in merging, saving or uploading, is printed and
     * swallowed. A failed save stops the upload from running.
     */
    private void uploadBySource() {
        try {
            StudyProgressHelper helper = new StudyProgressHelper(mUpload.get(0).getCourseId());
            List<StudyProgressInfo> absStudyInfoList = MergeDataImpl.merge(mUpload);
            DBStudyProgressHelper.addStudyInfo(mContext, absStudyInfoList);
            helper.uploadStudyProgress(mContext, absStudyInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
