/*
 * Records the outcome of a finished download: it finds the DownloadInfo row whose
 * DOWNLOAD_MANAGER_ID equals downloadId, rebuilds a DownloadInfo from that row's resource id,
 * train id and type plus the success flag, and runs an UPDATE through DownloadInfoDBOperation. If
 * no row matches, nothing is written.
 */
package com.nd.up91.industry.biz.task;

import android.content.Context;
import android.database.Cursor;

import com.nd.up91.core.base.App;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.operation.DownloadInfoDBOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.helper.DBOperation;

/**
 * 执行下载信息更新数据库的操作
 */
public class DownloadInfoUpdateDBTask extends SafeAsyncTask<Void> {

    private boolean isDownloadedSuc;
    private Context context;
    private long downloadId;

    public DownloadInfoUpdateDBTask(Context context, long downloadId, boolean isDownloadSuc) {
        this.context = context;
        this.downloadId = downloadId;
        this.isDownloadedSuc = isDownloadSuc;
    }

    @Override
    public Void call() throws Exception {




        // Only the three columns needed to rebuild the record are fetched, selected by the
        // download id bound as a string argument.
        Cursor cursor = App.getApplication().getContentResolver().query(
                IndustryEduContent.DBDownloadInfo.CONTENT_URI, new String[] {
                    IndustryEduContent.DBDownloadInfo.Columns.RESOURSE_ID.getName(),
                    IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName(),
                    IndustryEduContent.DBDownloadInfo.Columns.RESOURCE_TYPE.getName()
                }, IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_MANAGER_ID.getName() + "=?",
                new String[]{String.valueOf(downloadId)}, null);

        // Only the first matching row is used; moveToFirst is false for an empty result.
        if(cursor != null && cursor.moveToFirst()){
            String resourceId = cursor.getString(cursor.getColumnIndex( IndustryEduContent.DBDownloadInfo.Columns.RESOURSE_ID.getName() ));
            String trainId = cursor.getString(cursor.getColumnIndex( IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName() ));
            // The stored integer code is turned back into a ResourceType through
            // ResourceType.valueOf(int).
            ResourceType resourceType = ResourceType.valueOf(cursor.getInt(cursor.getColumnIndex(IndustryEduContent.DBDownloadInfo.Columns.RESOURCE_TYPE.getName())));

            DownloadInfo downloadInfo = new DownloadInfo(resourceId, trainId, isDownloadedSuc, resourceType);
            new DownloadInfoDBOperation().execute(context, DownloadInfoDBOperation
                    .createRequest(DBOperation.UPDATE, downloadInfo));

        }

        // The cursor is closed whether or not a row was found, after the update has run.
        if (cursor != null){
            cursor.close();
        }


        return null;
    }
}
