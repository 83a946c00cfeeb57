// Stand-in for the app's download center library com.nd.up91.downloadcenter (not available): the
// app-side handle on the download service (the DownloadManagerPro it runs on).
package com.nd.up91.downloadcenter.provider;

import android.content.Context;

public class AppDownloadManager {

    private final DownloadManagerPro mManager;

    private AppDownloadManager(DownloadManagerPro manager) {
        mManager = manager;
    }

    public static AppDownloadManager getDownloadManagerService(DownloadManagerPro manager, Context context) {
        return new AppDownloadManager(manager != null ? manager : DownloadManagerPro.getInstance(context));
    }
}
