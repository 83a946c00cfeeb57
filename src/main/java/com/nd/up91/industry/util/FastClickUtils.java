/*
 * Filters clicks within 500 ms of the last accepted one, using a static timestamp shared by all
 * callers.
 */
package com.nd.up91.industry.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class FastClickUtils {

    private static final long MIN_INTERVAL = 500;

    private static long sLastClickTime;

    /**
     * @return 距上次点击不足 500ms 时返回 true (本次点击应忽略)
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call always passes, and rejected clicks leave the timestamp unchanged.
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
