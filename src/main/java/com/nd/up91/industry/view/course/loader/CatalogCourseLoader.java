/*
 * Loads one course row for the signed-in user, the current train and a given course id, then hands
 * that row, as a Course, to the listener. createLoader returns null when there is no current
 * train. onLoadFinished does nothing for a null or empty cursor, so in those cases the listener is
 * not called.
 */
package com.nd.up91.industry.view.course.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.SimpleCursorLoader;
import com.nd.up91.industry.view.helper.IUpdateListener;

public class CatalogCourseLoader extends SimpleCursorLoader<Course>{

    private Context mContext;
    private String courseId;
    private IUpdateListener<Course> listener;

    public CatalogCourseLoader(Context cxt, String courseId, IUpdateListener<Course> listener) {
        super(listener);
        this.mContext = cxt;
        this.courseId = courseId;
        this.listener = listener;
    }

    @Override
    protected Course convertData(Cursor data) {
        // Returns null; results here reach the listener through the onLoadFinished override below
        // instead.
        return null;
    }

    @Override
    protected Loader<Cursor> createLoader(int i, Bundle bundle) {
        Loader<Cursor> loader = null;
        Train trainModel = TrainDao.getCurrTrain();
        if (trainModel != null) {
            final String uid = String.valueOf(AuthProvider.INSTANCE.getUserId());
            // The selection covers the user, train and course columns; selectionArgs on the next
            // line gives their values in the same order.
            String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourse.Columns.USER_ID.getName(),
                    IndustryEduContent.DBCourse.Columns.TRAIN_ID.getName(), IndustryEduContent.DBCourse.Columns.COURSE_ID.getName());
            String selectionArgs[] = { uid, trainModel.getId(), courseId };
            loader = new CursorLoader(mContext
                    ,IndustryEduContent.DBCourse.CONTENT_URI
                    ,IndustryEduContent.DBCourse.PROJECTION
                    ,selection
                    ,selectionArgs
                    ,null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is used; any further matching rows are ignored.
        if(data != null && data.moveToFirst()) {
            Course course = Course.fromCursor(data);
            listener.onUpdate(course);
        }
    }
}
