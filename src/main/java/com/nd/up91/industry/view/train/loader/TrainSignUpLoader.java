/*
 * Loads the logged-in user's train sign-up rows from the content provider and hands them to the
 * update listener as a list. createLoader builds a CursorLoader filtered by user id.
 * onLoadFinished lets the base class handle the finished cursor first, then converts it into
 * TrainSign objects and passes them on.
 */
package com.nd.up91.industry.view.train.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.TrainSign;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.SimpleCursorLoader;
import com.nd.up91.industry.view.helper.IUpdateListener;

import java.util.List;

public class TrainSignUpLoader extends SimpleCursorLoader<List<TrainSign>> {

    private IUpdateListener<List<TrainSign>> listener;
    private Context context;

    public TrainSignUpLoader(Context context, IUpdateListener<List<TrainSign>> listener) {
        super(listener);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<TrainSign> convertData(Cursor cursor) {
        return null;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        /* 挑选用户的所有报名信息 */
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBTrainSignUp.Columns.USER_ID.getName());
        // The single argument for the one-column selection built above; with a null sort order,
        // the provider's default order is kept.
        String[] selectionArgs = {String.valueOf(AuthProvider.INSTANCE.getUserId())};
        return new CursorLoader(context, IndustryEduContent.DBTrainSignUp.CONTENT_URI,
                IndustryEduContent.DBTrainSignUp.PROJECTION, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        // A null cursor skips the listener call, so the listener keeps whatever data it had
        // before.
        if (null != cursor) {
            listener.onUpdate(TrainSign.converToList(cursor));
        }
    }
}
