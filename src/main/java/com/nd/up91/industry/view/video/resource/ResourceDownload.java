/*
 * Downloads a URL into a local file over a blocking HttpURLConnection, so it has to run off the
 * main thread. The single static method creates the parent directory, turns any status outside 2xx
 * into false, streams the body in 8 KB chunks over the target, and reports success only if the
 * byte count matches a declared Content-Length. I/O errors and bad statuses are logged and
 * returned as false rather than thrown, and the finally block releases both streams and the
 * connection whatever the outcome.
 */
package com.nd.up91.industry.view.video.resource;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 小文件(字幕等)下载, 在后台线程调用
 */
public class ResourceDownload {

    private static final String TAG = "ResourceDownload";
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * 下载 url 到 target (覆盖已有文件)
     *
     * @return 完整下载成功时为 true
     */
    public static boolean downLoadFile(String url, File target) {
        if (url == null || target == null) {
            return false;
        }
        File dir = target.getParentFile();
        // A null parent means the target is a bare relative name and is written as is; the
        // directory is only created when it is missing.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return false;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            // Codes the connection does not follow itself also stop here, e.g. 304 returns false.
            if (code < 200 || code >= 300) {
                Log.e(TAG, "download " + url + " failed: HTTP " + code);
                return false;
            }
            // getContentLength gives -1 when the header is absent, and then any length counts as
            // complete.
            long expected = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
            // Example: header says 1000, stream ends after 600 bytes, result is false while the
            // 600 bytes stay in the target file.
            return expected < 0 || total == expected;
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " failed", e);
            return false;
        } finally {
            // closeQuietly swallows close errors so they cannot replace the value already being
            // returned.
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
