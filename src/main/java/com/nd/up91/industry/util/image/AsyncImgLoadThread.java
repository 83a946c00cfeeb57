/*
 * Background thread that downloads image URLs one by one into files named by the URL's MD5. The
 * files live under the app's files directory, external when available. Callers configure it with
 * the chained setters, then pushTask URLs; run takes tasks from an unbounded queue, skips URLs
 * whose file already exists, and downloads through a temporary file that is renamed on success.
 * Unless only-download mode is set and ImageLoader is initialized, each file is then loaded
 * synchronously through ImageLoader.
 */
package com.nd.up91.industry.util.image;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 后台逐个下载图片到本地 (如视频关联文档的截图, 供离线观看).
 * 文件已存在时跳过; 队列空了之后, setStopInsteadOfWait(true) 时线程结束, 否则等待新任务.
 */
public class AsyncImgLoadThread extends Thread {

    private static final String TAG = "AsyncImgLoadThread";
    private static final String CACHE_DIR_NAME = "doc_images";
    private static final int TIME_OUT = 10000;

    private final Context mContext;
    /**
     * The queue is unbounded, so offer in pushTask always accepts the task.
     */
    private final LinkedBlockingQueue<Task> mTasks = new LinkedBlockingQueue<Task>();
    private boolean mOnlyDownload;
    private boolean mStopInsteadOfWait;

    public AsyncImgLoadThread(Context context) {
        super(TAG);
        mContext = context.getApplicationContext();
    }

    /**
     * @param onlyDownload true 时只下载到文件; false 时下载后还把图片载入 ImageLoader 的内存缓存
     */
    public AsyncImgLoadThread setOnlyDownload(boolean onlyDownload) {
        mOnlyDownload = onlyDownload;
        return this;
    }

    /**
     * @param stopInsteadOfWait true 时任务做完线程即结束
     */
    public AsyncImgLoadThread setStopInsteadOfWait(boolean stopInsteadOfWait) {
        mStopInsteadOfWait = stopInsteadOfWait;
        return this;
    }

    public void pushTask(Task task) {
        mTasks.offer(task);
    }

    @Override
    public void run() {
        // The loop checks the interrupt flag between tasks; an interrupt during take ends the
        // thread through the catch below.
        while (!isInterrupted()) {
            Task task;
            try {
                // poll returns null at once on an empty queue, while take blocks until a task
                // arrives. Only the stop mode can therefore reach the null return.
                task = mStopInsteadOfWait ? mTasks.poll() : mTasks.take();
            } catch (InterruptedException e) {
                return;
            }
            if (task == null) {
                return;
            }
            File file = getCacheFile(mContext, task.url);
            // getCacheFile gives null for a null URL or when the cache directory cannot be
            // created; that task is dropped.
            if (file == null) {
                continue;
            }
            // An existing file is never downloaded again. A failed download skips the ImageLoader
            // step for that URL.
            if (!file.exists() && !download(task.url, file)) {
                continue;
            }
            if (!mOnlyDownload && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().loadImageSync("file://" + file.getPath());
            }
        }
    }

    /**
     * 下载到临时文件, 完成后改名, 避免留下不完整的文件
     */
    private static boolean download(String url, File target) {
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // Any status other than 200 is treated as a failure, including redirects, and no file
            // is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "download failed " + conn.getResponseCode() + " " + url);
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The stream is closed before the rename so all bytes are on disk. Setting it to null
            // stops the finally block from closing it twice.
            out.close();
            out = null;
            // The result of renameTo is the download result; a failed rename reports false and
            // leaves no target file.
            return temp.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "download failed " + url, e);
            return false;
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
            // After a successful rename the temporary path no longer exists; otherwise any partial
            // temporary file is removed here.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * 图片 url 对应的本地文件 (可能还不存在); 放在应用的文件目录下, 清理缓存时不会删掉
     */
    public static File getCacheFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, CACHE_DIR_NAME);
        // A directory that is missing and cannot be created yields null, which run treats as a
        // skipped task.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, md5(url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits; the 16-byte MD5 digest gives a
                // 32-character file name.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these branches only rethrow as
            // unchecked errors.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 一个下载任务
     */
    public static class Task {
        /**
         * The URL is read only by the enclosing thread; null is allowed and makes the task a
         * no-op.
         */
        private final String url;

        public Task(String url) {
            this.url = url;
        }
    }
}
