/*
 * Reads resource status rows for a user and a train and writes each into the supplied
 * ResourceStatusWriter, keyed by course id, instead of returning data. That is why the result type
 * is Void. generateArguments records the signed-in user id when the bundle is built, and
 * createLoader uses both bundle values.
 */
package com.nd.up91.industry.view.course.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.SimpleCursorLoader;
import com.nd.up91.industry.view.course.status.ResourceStatusWriter;
import com.nd.up91.industry.view.helper.IUpdateListener;

public class ResourceStatusLoader extends SimpleCursorLoader<Void> {

    private final ResourceStatusWriter statusWriter;

    public ResourceStatusLoader(IUpdateListener<Void> listener, ResourceStatusWriter writer) {
        super(listener);
        this.statusWriter = writer;
    }

    public static Bundle generateArguments(String trainId) {
        Bundle bundle = new Bundle();
        // The user id is captured now, so the query uses the id from when the bundle was built,
        // not from when the load runs.
        bundle.putString("userId", String.valueOf(AuthProvider.INSTANCE.getUserId()));
        bundle.putString("trainId", trainId);
        return bundle;
    }

    @Override
    protected Void convertData(Cursor c) {
        if (c != null && c.moveToFirst()) {
            do {
                UserResourceStatus item = UserResourceStatus.fromCursor(c);
                // The course id is read by column index, so PROJECTION's column order must match
                // the COURSE_ID index.
                String courseId = c.getString(IndustryEduContent.DBResourceStatus.Columns.COURSE_ID.getIndex());
                statusWriter.putUserResourceStatus(courseId, item);
            } while (c.moveToNext());
        }
        // Always null; the results exist only through the writer.
        return null;
    }

    @Override
    public Loader<Cursor> createLoader(int i, Bundle bundle) {
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBResourceStatus.Columns.USER_ID.getName(),
                IndustryEduContent.DBResourceStatus.Columns.TRAIN_ID.getName());
        String[] selectionArgs = new String[2];
        selectionArgs[0] = bundle.getString("userId");
        // The bundle is required here, with both keys set by generateArguments.
        selectionArgs[1] = bundle.getString("trainId");

        return new CursorLoader(App.getApplication()
                ,IndustryEduContent.DBResourceStatus.CONTENT_URI
                ,IndustryEduContent.DBResourceStatus.PROJECTION
                ,selection
                ,selectionArgs
                ,null);
    }
}
