// Stand-in for the app framework com.nd.up91.core (not available): external storage state and the
// app's cache directory on it.
package com.nd.up91.core.sdcard;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class SdCardStatus {

    private static Context sContext;
    private static String sCacheDirName = "";

    private SdCardStatus() {
    }

    public static void init(Context context, String cacheDirName) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCacheDirName = cacheDirName == null ? "" : cacheDirName;
    }

    /** Is external storage mounted and writable? */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's cache directory on external storage (created when missing); without external storage
     * the directory of that name in the app's private files.
     */
    public static String getDefaulstCacheDirInSdCard() {
        File dir;
        if (hasSdCard()) {
            dir = new File(Environment.getExternalStorageDirectory(), sCacheDirName);
        } else if (sContext != null) {
            dir = new File(sContext.getFilesDir(), sCacheDirName);
        } else {
            dir = new File(System.getProperty("java.io.tmpdir"), sCacheDirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
