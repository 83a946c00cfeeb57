/*
 * Singleton option set with memory and disk caching, view reset before loading, EXIF-aware
 * decoding and a 300 ms fade-in.
 */
package com.nd.up91.industry.util.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 默认显示方式: 内存与磁盘缓存, 加载前清空原图, 淡入显示
 */
public enum DefaulstImageDisplayStrategy implements ImageDisplayStrategy {
    INSTANCE;

    /**
     * considerExifParams makes the loader honour the photo's EXIF orientation, which the course
     * strategies do not request.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();

    @Override
    public DisplayImageOptions getDisplayImageOptions() {
        return options;
    }
}
