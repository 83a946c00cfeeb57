/*
 * Two ImageLoader option sets for course images, both caching in memory and on disk; they differ
 * in whether the view is cleared before loading and whether the result fades in.
 */
package com.nd.up91.industry.util.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 课程图片的显示方式
 */
public enum CourseStudyImageDisplayStrategy implements ImageDisplayStrategy {
    /**
     * 加载前清空原图, 加载完淡入
     */
    SIMPLE(new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(300))
            .build()),
    /**
     * 加载过程中保留原来的图片, 加载完直接显示 (不出现加载中的空白)
     */
    NOT_LOADING(new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(false)
            .displayer(new SimpleBitmapDisplayer())
            .build());

    /**
     * Built once per constant when the enum class loads and shared by every caller.
     */
    private final DisplayImageOptions options;

    CourseStudyImageDisplayStrategy(DisplayImageOptions options) {
        this.options = options;
    }

    @Override
    public DisplayImageOptions getDisplayImageOptions() {
        return options;
    }
}
