/*
 * Queries the content provider for the train detail row matching the logged-in user and the
 * current train, and posts the first row on the event bus as "trainDetailGeted". A timing log
 * starts when the loader is created and ends when loading finishes.
 */
package com.nd.up91.industry.view.course;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.TrainDetail;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.FormatLogHelper;

import org.apache.commons.lang3.StringUtils;

public class TrainDetailLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor>
{
    private Context mContext;
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    public TrainDetailLoaderCallback(Context context)
    {
       mContext = context;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);

        /**
         * 当前培训不存在时不创建Loader
         */
        CursorLoader loader = null;
        // No loader is made, and null is returned, when there is no current train or its id is
        // empty.
        if(TrainDao.getCurrTrain() != null && !StringUtils.isEmpty(TrainDao.getCurrTrain().getId()))
        {
            String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBTrainDetail.Columns.USER_ID.getName(),
                    IndustryEduContent.DBTrainDetail.Columns.TARGET_ID.getName());
            // Argument order matches the column order above: user id first, then train id.
            String[] selectionArgs = new String[] {String.valueOf(AuthProvider.INSTANCE.getUserId()), TrainDao.getCurrTrain().getId()};
            loader = new CursorLoader(mContext, IndustryEduContent.DBTrainDetail.CONTENT_URI,
                    IndustryEduContent.DBTrainDetail.PROJECTION, selection, selectionArgs, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // Only the first row is read; a null or empty cursor posts nothing, though the timing log
        // is still ended.
        if(data != null && data.moveToFirst())
        {
            TrainDetail trainDetail = TrainDetail.fromCursor(data);
            EventBus.postEvent("trainDetailGeted", trainDetail);
        }
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {

    }
}
