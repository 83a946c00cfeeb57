/*
 * Formats a millisecond duration as a clock string for the player's time display; the hour field
 * is not capped, so 100 hours prints as 100:00:00.
 */
package com.nd.hy.media.util;

import java.util.Locale;

/**
 * 时间格式。
 */
public class TimeUtil {

    /**
     * 毫秒转为 "mm:ss"，一小时以上或 alwaysShowHours 时为 "h:mm:ss"。
     */
    public static String millisToString(long millis, boolean alwaysShowHours) {
        // Negative input counts as zero. Example: 3,725,000 ms is 3725 s, giving "1:02:05"; 65,000
        // ms gives "01:05".
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0 || alwaysShowHours) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
