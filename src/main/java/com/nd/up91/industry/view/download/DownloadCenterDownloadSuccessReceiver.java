/*
 * Base broadcast receiver that hands only the download-complete action to the subclass's doOwnBiz
 * and ignores every other action. getDownloadId reads the download id from the intent, returning 0
 * when the extra is absent.
 */
package com.nd.up91.industry.view.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DownloadCenterDownloadSuccessReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.nd.up91.download.intent.action.DOWNLOAD_COMPLETE".equals(action)){
            doOwnBiz(context, intent);
        }
    }

    public long getDownloadId(Intent intent) {
        return intent.getLongExtra("extra_download_id", 0);
    }

    protected abstract void doOwnBiz(Context context, Intent intent);
}
