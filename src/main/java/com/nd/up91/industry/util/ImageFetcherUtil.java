/*
 * Gathers a URL and a fade duration through chained calls, then into() shows the image through
 * Universal Image Loader with memory and disk caching. with() creates the instance, load() and
 * fade() may come in any order before into(), and a URL that was never set is passed on as null.
 */
package com.nd.up91.industry.util;

import android.content.Context;
import android.widget.ImageView;

import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 链式加载图片: ImageFetcherUtil.with(context).load(url).fade(200).into(imageView)
 */
public class ImageFetcherUtil {

    private final Context mContext;
    private String mUrl;
    private int mFadeMillis;

    private ImageFetcherUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImageFetcherUtil with(Context context) {
        return new ImageFetcherUtil(context);
    }

    public ImageFetcherUtil load(String url) {
        mUrl = url;
        return this;
    }

    /**
     * @param millis 淡入时长, 0 为不淡入
     */
    public ImageFetcherUtil fade(int millis) {
        mFadeMillis = millis;
        return this;
    }

    public void into(ImageView imageView) {
        UniversalImageLoaderHelper.initImageLoader(mContext);
        // Options are built anew on each call: fade(200) gives a 200 ms FadeInBitmapDisplayer,
        // while no fade() call, 0 or a negative value gives SimpleBitmapDisplayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(mFadeMillis > 0 ? new FadeInBitmapDisplayer(mFadeMillis) : new SimpleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(mUrl, imageView, options);
    }
}
