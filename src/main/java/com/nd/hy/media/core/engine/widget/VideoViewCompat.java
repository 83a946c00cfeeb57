/*
 * Static helpers for device-specific handling of the video view.
 */
package com.nd.hy.media.core.engine.widget;

import android.graphics.Color;
import android.os.Build;

/**
 * 机型兼容处理。
 */
public class VideoViewCompat {

    /**
     * Surface 创建后去掉背景色，否则部分机型的背景盖住影像。
     */
    public static void setBackgroundColor(VideoView videoView) {
        // Transparent lets the surface content beneath show through the view's background.
        videoView.setBackgroundColor(Color.TRANSPARENT);
    }

    public static boolean isZTE() {
        // Compares Build.MANUFACTURER with a fixed name, ignoring case; a null manufacturer gives
        // false.
        return "ZTE".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
