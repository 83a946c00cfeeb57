/*
 * Loads download records for the signed-in user and a train id given in the bundle, turning each
 * row into a DownloadInfo. generateArguments builds that bundle, and createLoader reads its
 * "trainId" key.
 */
package com.nd.up91.industry.view.course.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.SimpleCursorLoader;
import com.nd.up91.industry.view.helper.IUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoLoader extends SimpleCursorLoader<List<DownloadInfo>> {

    public DownloadInfoLoader(IUpdateListener<List<DownloadInfo>> listener) {
        super(listener);
    }

    public static Bundle generateArguments(String trainId) {
        Bundle bundle = new Bundle();
        // The key must match the getString call in createLoader.
        bundle.putString("trainId", trainId);
        return bundle;
    }

    @Override
    public Loader<Cursor> createLoader(int i, Bundle bundle) {
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBDownloadInfo.Columns.USER_ID.getName(),
                IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName());
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(AuthProvider.INSTANCE.getUserId());
        // Precondition: the bundle is non-null and carries "trainId", as built by
        // generateArguments.
        selectionArgs[1] = bundle.getString("trainId");

        return new CursorLoader(App.getApplication()
                ,IndustryEduContent.DBDownloadInfo.CONTENT_URI
                ,IndustryEduContent.DBDownloadInfo.PROJECTION
                ,selection
                ,selectionArgs
                ,null);
    }

    @Override
    protected List<DownloadInfo> convertData(Cursor c) {
        List<DownloadInfo> data = new ArrayList<DownloadInfo>();
        // A null or empty cursor gives an empty list, not null; rows keep cursor order.
        if (c != null && c.moveToFirst()) {
            do {
                DownloadInfo item = DownloadInfo.fromCursor(c);
                data.add(item);
            } while (c.moveToNext());
        }
        return data;
    }

}
