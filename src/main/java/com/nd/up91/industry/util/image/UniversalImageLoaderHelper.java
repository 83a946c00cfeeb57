/*
 * Sets up the global ImageLoader once and shows images through it. showImage initializes it lazily
 * from the view's context, so callers need no separate init, then delegates display with the
 * strategy's options.
 */
package com.nd.up91.industry.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Universal-Image-Loader 的初始化与显示
 */
public class UniversalImageLoaderHelper {

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes of disk cache.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * 初始化 ImageLoader (已初始化时不做任何事); 磁盘缓存在应用的缓存目录下
     */
    public static synchronized void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // The application context is used so the loader's singleton holds no reference to an
        // activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 按给定的显示方式异步显示图片
     */
    public static void showImage(String url, ImageView imageView, ImageDisplayStrategy strategy) {
        // A null view returns before initialization. The strategy must be non-null, because its
        // options are read unconditionally.
        if (imageView == null) {
            return;
        }
        initImageLoader(imageView.getContext());
        ImageLoader.getInstance().displayImage(url, imageView, strategy.getDisplayImageOptions());
    }
}
