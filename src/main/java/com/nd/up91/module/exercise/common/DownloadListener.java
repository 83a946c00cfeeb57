/*
 * Callbacks for download progress (current of total), failure message, per-file success and
 * overall finish.
 */
package com.nd.up91.module.exercise.common;

/**
 * @Description: 下载监听器
 */

public interface DownloadListener {

    void onProgress(final int current, final int total);

    void onDownloadFail(String errorMsg);

    void onDownloadSuccess(int currentFileCount);

    void onTaskFinish(boolean status);
}
