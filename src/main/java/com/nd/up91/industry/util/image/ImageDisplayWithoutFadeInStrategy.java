/*
 * Singleton option set like the default one, but drawn without a fade and without asking for a
 * view reset before loading.
 */
package com.nd.up91.industry.util.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 不做淡入的显示方式 (列表缩略图刷新时不闪烁)
 */
public enum ImageDisplayWithoutFadeInStrategy implements ImageDisplayStrategy {
    INSTANCE;

    /**
     * SimpleBitmapDisplayer sets the bitmap at once; the EXIF handling matches the default
     * strategy.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @Override
    public DisplayImageOptions getDisplayImageOptions() {
        return options;
    }
}
