/*
 * Writes authorization debug text to the Android debug log under one fixed tag.
 */
package com.nd.hy.android.auth.utils;

import android.util.Log;

/**
 * 输出授权过程的调试信息
 */
public class InfoDisplayUtil {

    private static final String TAG = "HyAuth";

    public static void appendInfo(String info) {
        Log.d(TAG, info);
    }
}
