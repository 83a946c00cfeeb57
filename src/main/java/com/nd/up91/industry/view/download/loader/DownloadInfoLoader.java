/*
 * Supplies the download-management fragment with a cursor of download records for the current
 * train and the user id from AuthProvider, through the support LoaderManager callbacks.
 * onCreateLoader builds a CursorLoader on the download-info content URI and starts a load log.
 * onLoadFinished hands a non-null cursor to the fragment given to the constructor and closes that
 * log. onLoaderReset tells the fragment to drop its data. The log helper is shared by the create
 * and finish callbacks, which the LoaderManager calls in that order.
 */
package com.nd.up91.industry.view.download.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.ProviderCriteria;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.download.DownloadManagerFragmentMerge;
import com.nd.up91.industry.view.download.OnDownloadInfoDeleteCallback;

/**
 *
 * Title:课程下载管理 loader
 *
 */
public class DownloadInfoLoader implements LoaderManager.LoaderCallbacks<Cursor>, OnDownloadInfoDeleteCallback{

    private DownloadManagerFragmentMerge downloadMngAct;
    /**
     *
     * Title: 构造方法
     * @param downloadMngAct 课程下载管理页面
     */
    public DownloadInfoLoader(DownloadManagerFragmentMerge downloadMngAct){
        this.downloadMngAct = downloadMngAct;
    }

    /**
     * 格式化Log信息工具类
     */
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    /**
     * 创建 DownloadInfoList loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);

        CursorLoader recordLoader = null;

        // build the criteria
        ProviderCriteria criteria = new ProviderCriteria();
        // The selection has one placeholder per column, in the order train id then user id; the
        // selectionArgs array below must keep that same order.
        String selection = SelectionUtil.getSelectionByColumns(
                IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName(),
                IndustryEduContent.DBDownloadInfo.Columns.USER_ID.getName());
        // build the sort order
        criteria.addSortOrder(IndustryEduContent.DBDownloadInfo.Columns.ID,false);

        try {
            Train train = TrainDao.getCurrTrain();
            // With no current train, the train argument becomes an empty string rather than
            // dereferencing null.
            String trainId = train == null ? "" : train.getId();
            recordLoader = new CursorLoader(App.getApplication(),
                    IndustryEduContent.DBDownloadInfo.CONTENT_URI,
                    IndustryEduContent.DBDownloadInfo.PROJECTION,
                    selection,
                    new String[]{trainId, String.valueOf(AuthProvider.INSTANCE.getUserId())},
                    criteria.getOrderClause());
        } catch (Exception e) {
            // Any failure while reading the train or the user is only logged, and the method then
            // returns null instead of a loader.
            Ln.e(e);
        }

        return recordLoader;

    }

    /**
     * DownloadInfoList loader 数据加载完毕后的方法
     */
    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
        if(data != null){
            downloadMngAct.refreshList(data);
        }
        // The load log is closed even when the cursor is null and no refresh happens.
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }
    /**
     * DownloadInfoList loader 数据加载时重置数据
     */
    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        downloadMngAct.loaderReset();
    }

    @Override
    public void onDownlaodInfoDelete(DownloadInfo... downloads) {
    }
}
