// Stand-in for the app's download center library com.nd.up91.downloadcenter (not available): the
// download manager for video and document files. Each download has a long id and a record (url, file,
// bytes, DownloadManager.STATUS_*, error) kept in its own SQLite database; files are fetched over HTTP
// on background threads (resuming with a Range request), and a finished download is announced with
// the broadcast "com.nd.up91.download.intent.action.DOWNLOAD_COMPLETE" carrying "extra_download_id".
package com.nd.up91.downloadcenter.provider;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManagerPro {

    private static final String ACTION_DOWNLOAD_COMPLETE = "com.nd.up91.download.intent.action.DOWNLOAD_COMPLETE";
    private static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    private static final String TAG = "DownloadManagerPro";
    private static final int MAX_RUNNING = 2;
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final long SAVE_INTERVAL_MS = 1000;

    private static final String MSG_NETWORK = "网络连接失败，下载中断";
    private static final String MSG_SERVER = "服务器返回错误（%d），下载失败";
    private static final String MSG_NO_URL = "下载地址无效";
    private static final String MSG_FILE = "文件写入失败";

    private static DownloadManagerPro sInstance;

    private final Context mContext;
    private final DbHelper mDb;
    private final Map<Long, Record> mRecords = new LinkedHashMap<Long, Record>();
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStopped;

    private DownloadManagerPro(Context context) {
        mContext = context;
        mDb = new DbHelper(context);
        mExecutor = new ThreadPoolExecutor(MAX_RUNNING, MAX_RUNNING, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private int mCount;

                    @Override
                    public synchronized Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "download-" + (++mCount));
                        t.setDaemon(true);
                        return t;
                    }
                });
        ((ThreadPoolExecutor) mExecutor).allowCoreThreadTimeOut(true);
        loadRecords();
    }

    public static synchronized DownloadManagerPro getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mStopped || sInstance.mContext != app) {
            if (sInstance != null && !sInstance.mStopped) {
                sInstance.stopDownloadService();
            }
            sInstance = new DownloadManagerPro(app);
        }
        return sInstance;
    }

    /**
     * Creates a download of url into dirPath and queues it: it runs as soon as a worker is free (the
     * app never asks for startDirectly, and expects its catalog downloads to run). startDirectly only
     * says whether it may bypass the queue, which here is the same thing.
     */
    public long createAndStartDownload(Context context, String url, String dirPath, String title,
                                       boolean startDirectly) throws DownloadStopedException {
        if (mStopped) {
            throw new DownloadStopedException("download service stopped");
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new DownloadStopedException("cannot create " + dirPath);
        }
        Record r = new Record();
        r.url = url;
        r.title = title;
        synchronized (this) {
            r.path = uniqueFile(dir, fileName(url, title)).getAbsolutePath();
            r.status = DownloadManager.STATUS_PENDING;
            r.id = mDb.insert(r);
            mRecords.put(r.id, r);
        }
        enqueue(r);
        return r.id;
    }

    public void updateDownloadUrl(Context context, long id, String url) {
        synchronized (this) {
            Record r = mRecords.get(id);
            if (r != null) {
                r.url = url;
                mDb.update(r);
            }
        }
    }

    /** Starts again a paused or failed download, from where it stopped. */
    public void resumeDownload(long id) {
        Record r;
        synchronized (this) {
            r = mRecords.get(id);
            if (r == null || (r.status != DownloadManager.STATUS_PAUSED
                    && r.status != DownloadManager.STATUS_FAILED)) {
                return;
            }
            r.status = DownloadManager.STATUS_PENDING;
            r.error = null;
            mDb.update(r);
        }
        enqueue(r);
    }

    public void pauseDownload(long id) {
        synchronized (this) {
            Record r = mRecords.get(id);
            if (r != null && (r.status == DownloadManager.STATUS_PENDING
                    || r.status == DownloadManager.STATUS_RUNNING)) {
                r.status = DownloadManager.STATUS_PAUSED;
                r.generation++;
                mDb.update(r);
            }
        }
    }

    /** Downloads the file again from the start (e.g. after the finished file was deleted). */
    public void restartDownload(long id) {
        Record r;
        synchronized (this) {
            r = mRecords.get(id);
            if (r == null) {
                return;
            }
            r.generation++;
            new File(r.path).delete();
            r.current = 0;
            r.total = 0;
            r.error = null;
            r.status = DownloadManager.STATUS_PENDING;
            mDb.update(r);
        }
        enqueue(r);
    }

    /** Stops the download and removes its record and file. */
    public void deleteDownload(long id) {
        synchronized (this) {
            Record r = mRecords.remove(id);
            if (r != null) {
                r.generation++;
                r.deleted = true;
                mDb.delete(id);
                new File(r.path).delete();
            }
        }
    }

    public void pauseAllDownload() {
        List<Long> ids;
        synchronized (this) {
            ids = new ArrayList<Long>(mRecords.keySet());
        }
        for (Long id : ids) {
            pauseDownload(id);
        }
    }

    /** Stops all downloads (they are kept paused) and the worker threads. */
    public void stopDownloadService() {
        pauseAllDownload();
        mStopped = true;
        mExecutor.shutdown();
    }

    /** Number of downloads waiting or running. */
    public synchronized int getDownloadingCount() {
        int n = 0;
        for (Record r : mRecords.values()) {
            if (r.status == DownloadManager.STATUS_PENDING || r.status == DownloadManager.STATUS_RUNNING) {
                n++;
            }
        }
        return n;
    }

    /** Bytes and status of the download, or null when the id is unknown. */
    public synchronized DownloadBytesAndStatusWapper getBytesAndStatus(long id) {
        Record r = mRecords.get(id);
        if (r == null) {
            return null;
        }
        return new DownloadBytesAndStatusWapper((int) r.current, (int) r.total, r.status);
    }

    /** Local file path of the download, or null when the id is unknown. */
    public synchronized String getDataPath(long id) {
        Record r = mRecords.get(id);
        return r == null ? null : r.path;
    }

    /** Why the download failed ("" when it has not failed or is unknown). */
    public synchronized String getErrorMsg(long id) {
        Record r = mRecords.get(id);
        return r == null || r.error == null ? "" : r.error;
    }

    public boolean isDownloadedSuc(int status) {
        return status == DownloadManager.STATUS_SUCCESSFUL;
    }

    public void sendDownloadedSucBroad(final long id, final Context context) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
                intent.setPackage(context.getPackageName());
                intent.putExtra(EXTRA_DOWNLOAD_ID, id);
                context.sendBroadcast(intent);
            }
        });
    }

    private void enqueue(Record r) {
        final int generation;
        synchronized (this) {
            r.generation++;
            generation = r.generation;
        }
        final Record rec = r;
        if (mStopped) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(rec, generation);
            }
        });
    }

    /** True while this worker still owns the running download. */
    private synchronized boolean owns(Record r, int generation) {
        return !r.deleted && r.generation == generation && r.status == DownloadManager.STATUS_RUNNING;
    }

    private void download(Record r, int generation) {
        String url;
        synchronized (this) {
            if (r.deleted || r.generation != generation || r.status != DownloadManager.STATUS_PENDING) {
                return;
            }
            r.status = DownloadManager.STATUS_RUNNING;
            mDb.update(r);
            url = r.url;
        }
        if (url == null || url.length() == 0) {
            fail(r, generation, MSG_NO_URL);
            return;
        }
        File file = new File(r.path);
        HttpURLConnection conn = null;
        try {
            long offset = file.exists() ? file.length() : 0;
            conn = open(url, offset);
            int code = conn.getResponseCode();
            if (code == 416 && offset > 0) {
                // the partial file does not fit the resource any more: start over
                conn.disconnect();
                file.delete();
                offset = 0;
                conn = open(url, 0);
                code = conn.getResponseCode();
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(r, generation, String.format(MSG_SERVER, code));
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            }
            long length = conn.getContentLength();
            synchronized (this) {
                r.current = offset;
                r.total = length < 0 ? -1 : offset + length;
                mDb.update(r);
            }
            if (!copy(conn.getInputStream(), file, offset, r, generation)) {
                return;
            }
            synchronized (this) {
                if (!owns(r, generation)) {
                    return;
                }
                r.total = r.current;
                r.status = DownloadManager.STATUS_SUCCESSFUL;
                mDb.update(r);
            }
            sendDownloadedSucBroad(r.id, mContext);
        } catch (IOException e) {
            Log.w(TAG, "download " + r.id + " failed: " + e);
            fail(r, generation, MSG_NETWORK);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            synchronized (this) {
                if (r.deleted) {
                    file.delete();
                }
            }
        }
    }

    private HttpURLConnection open(String url, long offset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setInstanceFollowRedirects(true);
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return conn;
    }

    /** Writes the stream into file from offset; false when the download was paused or deleted meanwhile. */
    private boolean copy(InputStream in, File file, long offset, Record r, int generation) throws IOException {
        RandomAccessFile out = null;
        try {
            try {
                out = new RandomAccessFile(file, "rw");
                out.setLength(offset);
                out.seek(offset);
            } catch (IOException e) {
                fail(r, generation, MSG_FILE);
                return false;
            }
            byte[] buf = new byte[16 * 1024];
            long lastSave = SystemClock.uptimeMillis();
            int n;
            while ((n = in.read(buf)) != -1) {
                try {
                    out.write(buf, 0, n);
                } catch (IOException e) {
                    fail(r, generation, MSG_FILE);
                    return false;
                }
                synchronized (this) {
                    if (!owns(r, generation)) {
                        return false;
                    }
                    r.current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastSave >= SAVE_INTERVAL_MS) {
                        lastSave = now;
                        mDb.update(r);
                    }
                }
            }
            return true;
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    private void fail(Record r, int generation, String message) {
        synchronized (this) {
            if (!owns(r, generation)) {
                return;
            }
            r.status = DownloadManager.STATUS_FAILED;
            r.error = message;
            mDb.update(r);
        }
    }

    private synchronized void loadRecords() {
        for (Record r : mDb.loadAll()) {
            if (r.status == DownloadManager.STATUS_RUNNING || r.status == DownloadManager.STATUS_PENDING) {
                // the process ended while it ran: it waits paused until resumed
                r.status = DownloadManager.STATUS_PAUSED;
                File f = new File(r.path);
                r.current = f.exists() ? f.length() : 0;
                mDb.update(r);
            }
            mRecords.put(r.id, r);
        }
    }

    private File uniqueFile(File dir, String name) {
        File f = new File(dir, name);
        if (!f.exists() && !isPathTaken(f.getAbsolutePath())) {
            return f;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            f = new File(dir, base + "-" + i + ext);
            if (!f.exists() && !isPathTaken(f.getAbsolutePath())) {
                return f;
            }
        }
    }

    private boolean isPathTaken(String path) {
        for (Record r : mRecords.values()) {
            if (path.equals(r.path)) {
                return true;
            }
        }
        return false;
    }

    private static String fileName(String url, String title) {
        String name = null;
        if (url != null) {
            String path = url;
            int q = path.indexOf('?');
            if (q >= 0) {
                path = path.substring(0, q);
            }
            int h = path.indexOf('#');
            if (h >= 0) {
                path = path.substring(0, h);
            }
            int slash = path.lastIndexOf('/');
            name = slash >= 0 ? path.substring(slash + 1) : path;
            try {
                name = URLDecoder.decode(name, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                // keep the raw segment
            }
        }
        if (name == null || name.trim().length() == 0) {
            name = title;
        }
        if (name == null || name.trim().length() == 0) {
            name = "download";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    private static final class Record {
        long id;
        String url;
        String title;
        String path;
        long current;
        long total;
        int status;
        String error;
        int generation;
        boolean deleted;
    }

    /** The download records table; values always go in as parameters. */
    private static final class DbHelper extends SQLiteOpenHelper {
        private static final String TABLE = "downloads";

        DbHelper(Context context) {
            super(context, "downloadcenter.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, "
                    + "title TEXT, path TEXT, current_bytes INTEGER, total_bytes INTEGER, status INTEGER, "
                    + "error TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }

        long insert(Record r) {
            return getWritableDatabase().insert(TABLE, null, values(r));
        }

        void update(Record r) {
            getWritableDatabase().update(TABLE, values(r), "_id = ?", new String[]{String.valueOf(r.id)});
        }

        void delete(long id) {
            getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }

        List<Record> loadAll() {
            List<Record> list = new ArrayList<Record>();
            Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
            try {
                while (c.moveToNext()) {
                    Record r = new Record();
                    r.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                    r.url = c.getString(c.getColumnIndexOrThrow("url"));
                    r.title = c.getString(c.getColumnIndexOrThrow("title"));
                    r.path = c.getString(c.getColumnIndexOrThrow("path"));
                    r.current = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
                    r.total = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
                    r.status = c.getInt(c.getColumnIndexOrThrow("status"));
                    r.error = c.getString(c.getColumnIndexOrThrow("error"));
                    list.add(r);
                }
            } finally {
                c.close();
            }
            return list;
        }

        private static ContentValues values(Record r) {
            ContentValues v = new ContentValues();
            v.put("url", r.url);
            v.put("title", r.title);
            v.put("path", r.path);
            v.put("current_bytes", r.current);
            v.put("total_bytes", r.total);
            v.put("status", r.status);
            v.put("error", r.error);
            return v;
        }
    }
}
