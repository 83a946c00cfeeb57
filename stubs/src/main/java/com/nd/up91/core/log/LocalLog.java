// Stand-in for the app framework com.nd.up91.core (not available): appends log lines to a local file
// (log/local.log in the app's cache directory) when DEBUG is set.
package com.nd.up91.core.log;

import com.nd.up91.core.sdcard.SdCardStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public enum LocalLog {
    INSTANCE;

    public boolean DEBUG = false;

    public synchronized void writeLog(String log) {
        if (!DEBUG) {
            return;
        }
        File dir = new File(SdCardStatus.getDefaulstCacheDirInSdCard(), "log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        Writer w = null;
        try {
            w = new OutputStreamWriter(new FileOutputStream(new File(dir, "local.log"), true), "UTF-8");
            w.write(time + " " + log + "\n");
        } catch (IOException ignored) {
            // logging must never break the app
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
        }
    }
}
