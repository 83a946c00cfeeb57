/*
 * A background task that downloads one subtitle file to a local path, ignoring its execute
 * parameters, removing a partial file on failure and returning whether the download succeeded.
 */
package com.nd.up91.industry.view.video.resource;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class SubTitleDownloadTask extends AsyncTask<String, Boolean, Boolean> {

    private File local;
    private String remote;

    public SubTitleDownloadTask(String remoteUrl, File localFile) {

        remote = remoteUrl;
        local = localFile;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        if (!ResourceDownload.downLoadFile(remote, local)) {

            //删除不完整的文件
            if (local.exists()) {
                local.delete();
            }
            Log.e(SubTitleDownloadTask.class.getName(), " download subtitle error");
            // The result is not read in getSubTitle, which only starts the task.
            return false;
        } else {
            Log.e(SubTitleDownloadTask.class.getName(), " download subtitle success");
            return true;
        }
    }
}
