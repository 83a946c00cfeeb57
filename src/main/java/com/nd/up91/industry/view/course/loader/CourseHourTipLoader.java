/*
 * LoaderCallbacks that query course-hour tip settings for the current train and a course id from
 * the args bundle. The first row fills a CourseHourSetting, which goes to the listener.
 * generateArguments builds the bundle that onCreateLoader expects. Timing log calls mark the start
 * in onCreateLoader and the end in onLoadFinished.
 */
package com.nd.up91.industry.view.course.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.log.FormatLog;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.CourseHourSetting;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.IUpdateListener;

public class CourseHourTipLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    private Context mContext;
    private IUpdateListener<CourseHourSetting> listener;

    public CourseHourTipLoader(Context cxt, IUpdateListener<CourseHourSetting> listener) {
        this.mContext = cxt;
        this.listener = listener;
    }

    public static Bundle generateArguments(String courseId) {
        //准备参数数据
        Bundle bundle = new Bundle();
        // The key "courseId" must match the one read in onCreateLoader.
        bundle.putString("courseId", courseId);
        return bundle;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);

        Loader<Cursor> loader = null;
        Train trainModel = TrainDao.getCurrTrain();
        // Without a current train or without args, null is returned instead of a loader.
        if (trainModel != null && args != null) {

            String courseId = args.getString("courseId");
            String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourseHourTips.Columns.TRAIN_ID.getName(),
                    IndustryEduContent.DBCourseHourTips.Columns.COURSE_ID.getName());
            // Reads the current train again rather than using trainModel; both values come from
            // the same call.
            String selectionArgs[] = { TrainDao.getCurrTrain().getId(), courseId };
            loader = new CursorLoader(mContext
                    ,IndustryEduContent.DBCourseHourTips.CONTENT_URI
                    ,IndustryEduContent.DBCourseHourTips.PROJECTION
                    ,selection
                    ,selectionArgs
                    ,null);
        }

        return loader;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // With no listener the cursor is not read, but the log end calls below still run.
        if (listener != null) {
            CourseHourSetting courseHourSetting = new CourseHourSetting();
            // A null cursor returns here, before the log end and removeLog calls.
            if (data == null) {
                return;
            }
            // An empty cursor means the listener is not notified.
            if(data.moveToFirst()) {
                courseHourSetting.FromContentValues(data);
                listener.onUpdate(courseHourSetting);
            }
        }

        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }

    /**
     * Nothing to release; this class keeps no reference to the cursor after onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
