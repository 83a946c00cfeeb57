// Stand-in for the Umeng update SDK (com.umeng.update), not available: a plain stand-in with no update
// service. A check answers "no update" (status 1) unless an update has been offered with setOfferedUpdate
// (tests do that); then the update listener gets it (status 0) and, with auto popup on, a plain dialog offers
// it. startDownload fetches the package from the response's path into the app's cache, telling the download
// listener; startInstall hands the file to the package installer.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static final int STATUS_HAS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_NO_WIFI = 2;
    /**
     * The Umeng SDK also reports status 3 when a check times out. No check goes over the network
     * here, so that status never occurs.
     */
    private static final int STATUS_UPDATING = 4;

    private static final int DOWNLOAD_FAILED = 0;
    private static final int DOWNLOAD_SUCCEEDED = 1;

    private static volatile UpdateResponse sOfferedUpdate;
    private static volatile UmengUpdateListener sUpdateListener;
    private static volatile UmengDownloadListener sDownloadListener;
    private static volatile boolean sAutoPopup = true;
    private static volatile boolean sOnlyWifi = true;
    /** Main thread only. */
    private static boolean sDownloading;

    private UmengUpdateAgent() {
    }

    /** The update the next checks offer; null (the default) means there is no update. */
    public static void setOfferedUpdate(UpdateResponse response) {
        sOfferedUpdate = response;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        sDownloadListener = listener;
    }

    /** Whether an offered update also opens the agent's own dialog. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sOnlyWifi = onlyWifi;
    }

    /** Only whole packages are offered here, so there is nothing to switch. */
    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    public static void update(Activity activity) {
        check(activity);
    }

    /** Same as update: this stand-in keeps no list of versions the user chose to ignore. */
    public static void forceUpdate(Activity activity) {
        check(activity);
    }

    private static void check(final Activity activity) {
        final UmengUpdateListener listener = sUpdateListener;
        final boolean autoPopup = sAutoPopup;
        final UpdateResponse offered = sOfferedUpdate;
        final boolean onlyWifi = sOnlyWifi;
        // answered later on the main thread, as a check over the network would be
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int status;
                if (sDownloading) {
                    status = STATUS_UPDATING;
                } else if (onlyWifi && !isWifi(activity)) {
                    status = STATUS_NO_WIFI;
                } else {
                    status = offered == null ? STATUS_NO_UPDATE : STATUS_HAS_UPDATE;
                }
                if (UpdateConfig.isDebug()) {
                    Log.d(TAG, "update check: " + status);
                }
                UpdateResponse response = status == STATUS_HAS_UPDATE ? offered : null;
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
                if (response != null && autoPopup && !activity.isFinishing()) {
                    showUpdateDialog(activity, response);
                }
            }
        });
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A plain dialog offering the update: install the downloaded package, or download it first. */
    public static void showUpdateDialog(final Activity activity, final UpdateResponse response) {
        StringBuilder message = new StringBuilder();
        if (response.target_size != null) {
            message.append("大小：").append(response.target_size).append('\n');
        }
        if (response.updateLog != null) {
            message.append(response.updateLog);
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + response.version)
                .setMessage(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = downloadedFile(activity, response);
                        if (file != null) {
                            startInstall(activity, file);
                        } else {
                            startDownload(activity, response);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /** The package of this response if it has been downloaded completely, else null. */
    public static File downloadedFile(Activity activity, UpdateResponse response) {
        File file = packageFile(activity, response);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    private static File packageFile(Context context, UpdateResponse response) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String version = response.version == null ? "unknown" : response.version;
        return new File(dir, "update_" + version.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk");
    }

    /**
     * Downloads the package from response.path on a background thread. The download listener set at this
     * moment hears OnDownloadStart, OnDownloadUpdate(percent) and OnDownloadEnd on the main thread. While a
     * download runs, further calls are ignored.
     */
    public static void startDownload(Activity activity, final UpdateResponse response) {
        if (sDownloading) {
            return;
        }
        sDownloading = true;
        final UmengDownloadListener listener = sDownloadListener;
        final File target = packageFile(activity, response);
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.OnDownloadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    download(response.path, target, main, listener);
                    ok = true;
                } catch (IOException e) {
                    Log.w(TAG, "update download failed: " + response.path, e);
                    ok = false;
                }
                final boolean succeeded = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        sDownloading = false;
                        if (listener != null) {
                            listener.OnDownloadEnd(succeeded ? DOWNLOAD_SUCCEEDED : DOWNLOAD_FAILED,
                                    succeeded ? target.getAbsolutePath() : null);
                        }
                    }
                });
            }
        }, "UmengUpdateDownload").start();
    }

    private static void download(String path, File target, Handler main, final UmengDownloadListener listener)
            throws IOException {
        if (path == null) {
            throw new IOException("no download address");
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.OnDownloadUpdate(percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            conn.disconnect();
        }
        if (part.length() == 0 || (target.exists() && !target.delete()) || !part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot store " + target);
        }
    }

    /** Hands the package to the system installer. */
    public static void startInstall(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // no installer, or file URIs not allowed to leave the app
            Log.w(TAG, "cannot start the installer for " + file, e);
        }
    }
}
