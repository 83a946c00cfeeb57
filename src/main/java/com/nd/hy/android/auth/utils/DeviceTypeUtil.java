/*
 * Classifies the device as a tablet from the screen-size bits of the current configuration.
 */
package com.nd.hy.android.auth.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备类型判断
 */
public class DeviceTypeUtil {

    /**
     * 屏幕尺寸为 large 及以上时视为平板
     */
    public static boolean isTablit(Context context) {
        // The mask keeps only the size class: large and xlarge pass the check below, while small
        // and normal do not.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
