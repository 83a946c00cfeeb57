package com.nd.up91.module.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PDF 分页适配器: 每页一个 ImageView, 页面由 android.graphics.pdf.PdfRenderer 在后台线程
 * 按屏幕宽度绘制成位图后显示。点击页面回调 pageClickListener。用完须调用 close()。
 */
class PdfPagerAdapter extends PagerAdapter {

    private static final String TAG = "PdfPagerAdapter";

    private final Context mContext;
    private final View.OnClickListener mPageClickListener;
    private final ParcelFileDescriptor mFileDescriptor;
    private final PdfRenderer mRenderer;
    private final int mPageCount;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mClosed;

    /**
     * @throws IOException 文件不存在或不是可读的 PDF
     */
    PdfPagerAdapter(Context context, File file, View.OnClickListener pageClickListener) throws IOException {
        mContext = context;
        mPageClickListener = pageClickListener;
        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer;
        try {
            renderer = new PdfRenderer(mFileDescriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            mFileDescriptor.close();
            throw new IOException("cannot open pdf " + file, e);
        }
        mRenderer = renderer;
        mPageCount = renderer.getPageCount();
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
        pageView.setTag(position);
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final int width = mContext.getResources().getDisplayMetrics().widthPixels;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = renderPage(position, width);
                if (bitmap == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object tag = pageView.getTag();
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
        synchronized (mRenderer) {
            if (mClosed) {
                return null;
            }
            PdfRenderer.Page page = null;
            try {
                page = mRenderer.openPage(index);
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } catch (RuntimeException | OutOfMemoryError e) {
                Log.e(TAG, "render page " + index + " failed", e);
                return null;
            } finally {
                if (page != null) {
                    page.close();
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView pageView = (ImageView) object;
        pageView.setTag(null);
        pageView.setImageDrawable(null);
        container.removeView(pageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 停止绘制并关闭文档
     */
    void close() {
        mExecutor.shutdownNow();
        synchronized (mRenderer) {
            if (mClosed) {
                return;
            }
            mClosed = true;
            mRenderer.close();
            try {
                mFileDescriptor.close();
            } catch (IOException e) {
                Log.w(TAG, "close pdf", e);
            }
        }
    }
}
