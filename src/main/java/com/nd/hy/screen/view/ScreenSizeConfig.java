/*
 * Process-wide, mutable sizes of the video area, read and written as static fields.
 */
package com.nd.hy.screen.view;

import android.view.ViewGroup;

/**
 * 视频显示区域的尺寸（像素）；默认填满父容器，同屏显示文档的插件设置为同屏时的视频区域。
 */
public class ScreenSizeConfig {
    /**
     * All four start as MATCH_PARENT, so until a plugin sets them the video fills its parent.
     */
    public static int sFullWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int sFullHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int sVideoWidthInTwoScreen = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int sVideoHeightInTwoScreen = ViewGroup.LayoutParams.MATCH_PARENT;
}
