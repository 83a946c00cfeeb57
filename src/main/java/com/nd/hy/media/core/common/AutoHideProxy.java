/*
 * Hides a plugin after a delay on the main thread, and each call to start pushes the deadline
 * back. Call set first; start then posts one hide task, and any earlier pending task is dropped so
 * the countdown restarts.
 */
package com.nd.hy.media.core.common;

import android.os.Handler;
import android.os.Looper;

import com.nd.hy.car.framework.core.Plugin;

/**
 * 定时隐藏插件：start() 之后经过设定的时长隐藏插件，再次 start() 重新计时。
 */
public class AutoHideProxy {
    /**
     * Bound to the main looper, so the hide always runs on the UI thread whichever thread calls
     * start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Plugin mPlugin;
    private long mDelay;

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing when no plugin is set or the plugin is already hidden, so a late task
            // does no harm.
            if (mPlugin != null && mPlugin.isVisible()) {
                mPlugin.hide();
            }
        }
    };

    /**
     * With a delay of 0, the hide runs on the next pass of the main loop after start.
     */
    public void set(Plugin plugin, long delay) {
        mPlugin = plugin;
        mDelay = delay;
    }

    public void start() {
        // Removing the pending task first makes repeated start calls restart the timer rather than
        // queue several hides.
        mHandler.removeCallbacks(mHideTask);
        mHandler.postDelayed(mHideTask, mDelay);
    }
}
