/*
 * Returns the display metrics of the context's resources, such as the density and the pixel size.
 */
package com.nd.hy.car.framework.core.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 界面尺寸工具。
 */
public class ViewUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
