/*
 * Holds the full-screen display size in static fields that are shared process-wide.
 */
package com.nd.hy.media.core.engine;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 播放器全屏显示区域的尺寸；VLCEngine 在没有给出显示区域时按它缩放影像。
 */
public class Config {
    /**
     * Zero until initConfig runs; every call overwrites both fields.
     */
    public static int sFullWidth;
    public static int sFullHeight;

    /**
     * @param width  播放器宽度，未布局（≤0）时取屏幕宽度
     * @param height 播放器高度，未布局（≤0）时取屏幕高度
     */
    public static void initConfig(Context context, int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: with width 0 on a 1080-pixel-wide screen, sFullWidth becomes 1080; with width
        // 720 it stays 720.
        sFullWidth = width > 0 ? width : dm.widthPixels;
        sFullHeight = height > 0 ? height : dm.heightPixels;
    }
}
