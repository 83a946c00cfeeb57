/*
 * Keeps the host screen on while locked, by setting or clearing the keep-screen-on flag of the
 * window.
 */
package com.nd.hy.media.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 播放时保持屏幕常亮：lock() 给宿主 Activity 的窗口加 FLAG_KEEP_SCREEN_ON，unlock() 去掉。
 */
public class Locker {
    private final Context mContext;

    public Locker(Context context) {
        mContext = context;
    }

    public void lock() {
        // Only an Activity has a window here; with any other context, both lock and unlock do
        // nothing.
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void unlock() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
