/*
 * Applies a database operation to a set of DownloadInfo records on the background operation pool,
 * or, when no SD card is present, shows a notice and drops those downloads from
 * ResourceDownloadExecutor without touching the database.
 */
package com.nd.up91.industry.biz.task;

import android.content.Context;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.sdcard.SdCardStatus;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.base.AppThreadPools;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.operation.DownloadInfoDBOperation;
import com.nd.up91.industry.data.provider.helper.DBOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.study.util.ResourceDownloadExecutor;

/**
 * 执行下载信息的数据库操作
 */
public class DownloadInfoDBTask extends SafeAsyncTask<Void> {

    private Context mContext;
    private Request mRequest;
    private DownloadInfo[] downloadInfos;

    public DownloadInfoDBTask(Context context, DBOperation dbOperation, DownloadInfo... downloadInfos) {
        super(AppThreadPools.BACKGROUND_OPERATION_POOLS);
        mContext = context;
        // The request is built once here from the operation and records, and the array is kept for
        // the SD-card-missing path.
        mRequest = DownloadInfoDBOperation.createRequest(dbOperation, downloadInfos);
        this.downloadInfos = downloadInfos;
    }

    @Override
    public Void call() throws Exception {
        if (!SdCardStatus.hasSdCard()) {
            ToastHelper.toast(mContext, R.string.sdcard_unmounted);

            ResourceDownloadExecutor.removeTask(downloadInfos);
        }else {
            // Runs the operation directly on this task's thread.
            new DownloadInfoDBOperation().execute(mContext, mRequest);
        }
        return null;
    }
}
