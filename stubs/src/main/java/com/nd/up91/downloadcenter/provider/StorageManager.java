// Stand-in for the app's download center library com.nd.up91.downloadcenter (not available): storage
// limits of the download directory.
package com.nd.up91.downloadcenter.provider;

public final class StorageManager {

    /** Free space (bytes) under which the download directory counts as low on space. */
    private static final long DOWNLOAD_DATA_DIR_LOW_SPACE_THRESHOLD = 10L * 1024 * 1024;

    private StorageManager() {
    }

    public static long getsDownloadDataDirLowSpaceThreshold() {
        return DOWNLOAD_DATA_DIR_LOW_SPACE_THRESHOLD;
    }
}
