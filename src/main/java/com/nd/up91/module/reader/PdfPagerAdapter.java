/*
 * Backs a ViewPager with one ImageView per PDF page. The constructor opens the file with
 * PdfRenderer; if that fails, it counts the pages from the raw bytes and the pages are later drawn
 * as numbered blank pages. instantiateItem queues rendering on a single background thread and
 * posts each bitmap to the main thread, where a check on the view's tag drops results for
 * destroyed views or after close. attach connects the pager, seek bar and page label and restores
 * the page saved in SharedPreferences under a key built by the caller. close stops the executor
 * and releases the renderer under the same lock that rendering uses.
 */
package com.nd.up91.module.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.up91.module.manager.ReaderModule;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PDF 分页适配器: 每页一个 ImageView, 页面由 android.graphics.pdf.PdfRenderer 在后台线程
 * 按屏幕宽度绘制成位图后显示 (PdfRenderer 不能运行时显示写有页码的白页)。点击页面回调 pageClickListener。
 * 用完须调用 close()。
 */
class PdfPagerAdapter extends PagerAdapter {

    private static final String TAG = "PdfPagerAdapter";

    private final Context mContext;
    private final View.OnClickListener mPageClickListener;
    /**
     * Null in fallback mode. Otherwise it stays open as long as the renderer and is closed in
     * close().
     */
    private final ParcelFileDescriptor mFileDescriptor;
    /** null where PdfRenderer can't run (its native part is missing, as under Robolectric): plain pages */
    private final PdfRenderer mRenderer;
    /**
     * Serializes page rendering against close, so a page is never opened on a renderer that is
     * being closed, and only one page is open at a time.
     */
    private final Object mLock = new Object();
    private final int mPageCount;
    /**
     * One worker thread renders pages in the order they were requested, so two pages never render
     * at the same time.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so the main-thread check can see close() without taking the lock.
     */
    private volatile boolean mClosed;
    /** 阅读位置记录的 key, 见 attach */
    private String mPageKey;

    /**
     * @throws IOException 文件不存在或不是可读的 PDF
     */
    PdfPagerAdapter(Context context, File file, View.OnClickListener pageClickListener) throws IOException {
        mContext = context;
        mPageClickListener = pageClickListener;
        // This throws an IOException when the file cannot be opened, and the readers turn that
        // into a toast.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer;
        int pageCount;
        try {
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            // Any failure to create the renderer, including a LinkageError from a missing native
            // part, falls back to counting pages. If counting also fails, its IOException reaches
            // the caller.
            Log.w(TAG, "PdfRenderer cannot open " + file + ", showing plain pages", e);
            // The descriptor is closed here because no renderer will own it.
            closeQuietly(descriptor);
            descriptor = null;
            renderer = null;
            pageCount = countPages(file);
        }
        mFileDescriptor = descriptor;
        mRenderer = renderer;
        mPageCount = pageCount;
    }

    /**
     * 不经 PdfRenderer 数页数: 文件须以 "%PDF-" 开头, 页数为 "/Type /Page" 对象的个数
     */
    private static int countPages(File file) throws IOException {
        // The whole file is read into memory at once.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        // ISO-8859-1 maps each byte to exactly one char, so binary content passes through
        // unchanged.
        String text = new String(bytes, "ISO-8859-1");
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a pdf: " + file);
        }
        int count = 0;
        // The lookahead keeps "/Type /Pages" from matching. For example, "/Type /Page" and
        // "/Type/Page>>" both count, while "/Type/Pages" does not.
        Matcher m = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
        while (m.find()) {
            count++;
        }
        // Zero matches is treated as unreadable, so the pager is never built with zero pages.
        if (count == 0) {
            throw new IOException("no pages in " + file);
        }
        return count;
    }

    private static void closeQuietly(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "close pdf", e);
        }
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView pageView = new ImageView(mContext);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setAdjustViewBounds(true);
        pageView.setOnClickListener(mPageClickListener);
        // The position tag lets the posted result check that this view still shows the same page.
        // destroyItem clears it.
        pageView.setTag(position);
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The width is read on the main thread and passed to the worker, so each page is drawn at
        // the screen width read when its view was created.
        final int width = mContext.getResources().getDisplayMetrics().widthPixels;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = renderPage(position, width);
                // Null means the adapter is closed or rendering failed. The view then stays empty.
                if (bitmap == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object tag = pageView.getTag();
                        // The bitmap is dropped if the adapter was closed, or if destroyItem
                        // cleared this view's tag, before it arrived.
                        if (!mClosed && tag != null && tag.equals(position)) {
                            pageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        return pageView;
    }

    /**
     * 按宽度 width 等比绘制第 index 页(白底)
     */
    private Bitmap renderPage(int index, int width) {
        // The lock is held for the whole render, so close() cannot release the renderer while a
        // page is open.
        synchronized (mLock) {
            if (mClosed) {
                return null;
            }
            if (mRenderer == null) {
                return renderPlainPage(index, width);
            }
            PdfRenderer.Page page = null;
            try {
                page = mRenderer.openPage(index);
                // Example: width 1080 and a page of 612 by 792 give 1080*792/612 = 1397. The
                // max(1, ...) guards prevent a division by zero and a bitmap of zero height.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The bitmap is erased to white first; otherwise the page's uncovered areas stay
                // transparent.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } catch (RuntimeException | OutOfMemoryError e) {
                // OutOfMemoryError is caught as well, so a page too large for memory stays blank
                // instead of the error leaving this method.
                Log.e(TAG, "render page " + index + " failed", e);
                return null;
            } finally {
                // Each page is closed so that the next openPage can succeed.
                if (page != null) {
                    page.close();
                }
            }
        }
    }

    /**
     * 无 PdfRenderer 时的页面: A4 比例的白页, 中间写页码
     */
    private Bitmap renderPlainPage(int index, int width) {
        // Example: width 1080 gives 1080*297/210 = 1527, which is the A4 ratio of height to width.
        int height = Math.max(1, width * 297 / 210);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is a twelfth of the width, with a floor of 12. A width of 1080 gives 90.
        paint.setTextSize(Math.max(12, width / 12));
        // Index 2 of 10 pages reads "3 / 10", centred horizontally with its baseline at
        // mid-height.
        new Canvas(bitmap).drawText((index + 1) + " / " + mPageCount, width / 2f, height / 2f, paint);
        return bitmap;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView pageView = (ImageView) object;
        // Clearing the tag makes any render still in flight for this view drop its bitmap.
        pageView.setTag(null);
        pageView.setImageDrawable(null);
        container.removeView(pageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 阅读位置记录的 key: 由 ReaderModule.CUSTOM_RECORD_TAG 与文档标题(无标题时为文件路径)组成
     */
    static String pageKey(String customRecordKey, ReaderModule.ReaderInfoDTO readerInfo, String filePath) {
        // Example: ("0", null, "/sdcard/a.pdf") gives "0_page_/sdcard/a.pdf". With document info
        // present, the title replaces the path.
        return customRecordKey + "_page_" + (readerInfo == null ? filePath : readerInfo.getTitle());
    }

    /**
     * 在 pager 中显示各页, 与跳页滑块、页码相连, 并翻到 pageKey 下记录的页 (见 savePage)
     */
    void attach(final ViewPager pager, final SeekBar slider, final TextView pageNumber, String pageKey) {
        mPageKey = pageKey;
        // The adapter must be set before setCurrentItem, because the pager has no pages to move to
        // until then.
        pager.setAdapter(this);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber(pageNumber, position);
                slider.setProgress(position);
            }
        });
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here, since programmatic progress changes come
                // from onPageSelected, which sets the label itself.
                if (fromUser) {
                    showPageNumber(pageNumber, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The page changes only when the thumb is released, so dragging does not create
                // the views for every page passed over.
                pager.setCurrentItem(seekBar.getProgress());
            }
        });
        // Progress runs from 0 to count minus 1, matching the page indexes.
        slider.setMax(Math.max(mPageCount - 1, 0));
        pager.setCurrentItem(getSavedPage());
        // The label and slider are set directly because moving to the page the pager already
        // shows, such as 0, does not fire onPageSelected.
        showPageNumber(pageNumber, pager.getCurrentItem());
        slider.setProgress(pager.getCurrentItem());
    }

    private void showPageNumber(TextView pageNumber, int index) {
        // The format string receives the one-based page and the total, for example 3 and 10 for
        // index 2.
        pageNumber.setText(String.format(mContext.getString(R.string.text_page), index + 1, mPageCount));
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(ReaderModule.SHARED_FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    /** 记录的页, 限于本文档的页数之内 */
    int getSavedPage() {
        int page = getPrefs().getInt(mPageKey, 0);
        // Clamping keeps stale values in range. Example: a saved 15 with 10 pages gives 9, and a
        // saved -3 gives 0.
        return Math.max(0, Math.min(page, mPageCount - 1));
    }

    void savePage(int page) {
        // commit writes synchronously, so the page is on disk before this call returns.
        getPrefs().edit().putInt(mPageKey, page).commit();
    }

    /**
     * 停止绘制并关闭文档
     */
    void close() {
        // shutdownNow drops queued renders before the lock is taken, so close waits at most for
        // the page that is rendering now.
        mExecutor.shutdownNow();
        synchronized (mLock) {
            // A second call to close returns at once.
            if (mClosed) {
                return;
            }
            mClosed = true;
            // In fallback mode there is no renderer or descriptor to release.
            if (mRenderer != null) {
                mRenderer.close();
                closeQuietly(mFileDescriptor);
            }
        }
    }
}
