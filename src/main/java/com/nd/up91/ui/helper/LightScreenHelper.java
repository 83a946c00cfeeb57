/*
 * Reads and sets screen brightness on a 0–255 scale, either for one window through its layout
 * attributes, where it is held as a 0–1 fraction, or in the system setting. Values passed to
 * either setter are clamped to 1..255. When permission is missing, writes to the system setting
 * are logged instead of thrown.
 */
package com.nd.up91.ui.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

/**
 * 屏幕亮度(0-255)调节
 */
public class LightScreenHelper {

    private static final String TAG = "LightScreenHelper";
    private static final int MAX_BRIGHTNESS = 255;

    /**
     * 关闭系统的自动亮度, 以便手动调节生效
     */
    public static void stopAutoBrightness(Activity activity) {
        try {
            // Switching the system to manual mode lets a brightness written to the system setting
            // take effect instead of being overridden by the automatic sensor.
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to change brightness mode", e);
        }
    }

    /**
     * 当前亮度: 窗口已设亮度时取窗口的, 否则取系统设置
     */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means the window has no brightness override of its own, so the
        // system setting is read instead.
        if (windowBrightness >= 0) {
            // Converts the fraction back to the 0–255 scale, so 0.5 becomes round(127.5) = 128.
            return Math.round(windowBrightness * MAX_BRIGHTNESS);
        }
        // Falls back to 255 when the system setting cannot be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS);
    }

    /**
     * 设置当前窗口的亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Clamps to 1..255, so 0 becomes 1 and 300 becomes 255 and the result never reaches zero.
        int value = Math.max(1, Math.min(MAX_BRIGHTNESS, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Stored as a fraction of the maximum, so 128 becomes 128/255, about 0.502.
        lp.screenBrightness = value / (float) MAX_BRIGHTNESS;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 将亮度写入系统设置
     */
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        // Same clamp as setBrightness, so the window and the system setting accept the same range.
        int value = Math.max(1, Math.min(MAX_BRIGHTNESS, brightness));
        try {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to save brightness", e);
        }
    }
}
