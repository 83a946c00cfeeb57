/*
 * Loads train tasks for the signed-in user and a target id fixed at construction, giving the
 * listener one TrainTask per row. The bundle passed to createLoader is not used.
 */
package com.nd.up91.industry.view.course.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.TrainTask;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.SimpleCursorLoader;
import com.nd.up91.industry.view.helper.IUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class UserTaskLoader extends SimpleCursorLoader<List<TrainTask>> {

    private String targetId;

    public UserTaskLoader(String targetId, IUpdateListener<List<TrainTask>> listener) {
        super(listener);
        this.targetId = targetId;
    }

    @Override
    protected List<TrainTask> convertData(Cursor cursor) {
        List<TrainTask> tasks = new ArrayList<TrainTask>();
        // A null or empty cursor yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                tasks.add(TrainTask.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return tasks;
    }

    @Override
    protected Loader<Cursor> createLoader(int i, Bundle bundle) {
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBTrainTask.Columns.USER_ID.getName(),
                IndustryEduContent.DBTrainTask.Columns.TARGET_ID.getName());
        String[] selectionArgs = new String[2];
        // The argument order matches the column order in the selection: user first, then target.
        selectionArgs[0] = String.valueOf(AuthProvider.INSTANCE.getUserId());
        selectionArgs[1] = targetId;

        return new CursorLoader(App.getApplication()
                , IndustryEduContent.DBTrainTask.CONTENT_URI
                , IndustryEduContent.DBTrainTask.PROJECTION
                , selection
                , selectionArgs
                , null);
    }
}
