/*
 * Queries all course rows for the signed-in user and the current train, converting the cursor into
 * a Course list for the listener. With no current train, createLoader returns null and no query is
 * made.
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

import java.util.List;

public class CourseListLoader extends SimpleCursorLoader<List<Course>> {

    private Context mContext;

    public CourseListLoader(Context cxt, IUpdateListener<List<Course>> listener) {
        super(listener);
        this.mContext = cxt;
    }


    @Override
    public Loader<Cursor> createLoader(int i, Bundle bundle) {
        Loader<Cursor> loader = null;
        Train trainModel = TrainDao.getCurrTrain();
        if (trainModel != null) {
            // The user id is turned into a string because selection arguments are strings.
            final String uid = String.valueOf(AuthProvider.INSTANCE.getUserId());
            String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourse.Columns.USER_ID.getName(),
                    IndustryEduContent.DBCourse.Columns.TRAIN_ID.getName());
            // The values are in the same order as the columns in the selection: user, then train.
            String selectionArgs[] = { uid, TrainDao.getCurrTrain().getId() };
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
    protected List<Course> convertData(Cursor data) {
        // The cursor is not used after this call; conversion, and any closing, are left to
        // Course.convertListAndClose.
        return Course.convertListAndClose(data);
    }
}
