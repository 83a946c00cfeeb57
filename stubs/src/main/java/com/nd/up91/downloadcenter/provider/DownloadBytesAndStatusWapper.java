// Stand-in for the app's download center library com.nd.up91.downloadcenter (not available): bytes
// done, total bytes (negative when unknown) and DownloadManager.STATUS_* of one download.
package com.nd.up91.downloadcenter.provider;

public class DownloadBytesAndStatusWapper {

    private final int downloadBytes;
    private final int totalBytes;
    private final int downloadStatus;

    public DownloadBytesAndStatusWapper(int downloadBytes, int totalBytes, int downloadStatus) {
        this.downloadBytes = downloadBytes;
        this.totalBytes = totalBytes;
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadBytes() {
        return downloadBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }
}
