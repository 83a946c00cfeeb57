/*
 * Keeps a window's FLAG_FULLSCREEN in step with a remembered preference stored in app-wide
 * SharedPreferences. Toggling reads the window's current flag, flips it, applies the new value and
 * stores it. Restoring reads the stored value, which is false if it was never stored, and applies
 * it to the given window. A null window makes each public method return at once, and the check
 * returns false.
 */
package com.nd.up91.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏显示设置: 用户切换后记住, 各界面 onResume 时恢复。
 */
public class FullScreenHelper {

    private static final String PREF_NAME = "ui_full_screen";
    private static final String KEY_FULL_SCREEN = "full_screen";

    public static class Instance {

        /**
         * 按记住的设置恢复窗口的全屏状态
         */
        public static void restoreFullScreen(Window window) {
            if (window == null) {
                return;
            }
            // Stored value false or missing clears the flag, so a window that was full screen
            // leaves full screen here as well.
            setFullScreen(window, getPrefs(window.getContext()).getBoolean(KEY_FULL_SCREEN, false));
        }

        public static boolean isCurrWindowFullScreen(Window window) {
            if (window == null) {
                return false;
            }
            int flags = window.getAttributes().flags;
            return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        }

        /**
         * 切换当前窗口的全屏状态并记住
         */
        public static void toggleFullScreenStateThenRemember(Window window) {
            if (window == null) {
                return;
            }
            // The new state comes from the window's actual flag, not from the stored value, so a
            // toggle always flips what is on screen.
            boolean full = !isCurrWindowFullScreen(window);
            setFullScreen(window, full);
            // commit writes the preference before returning, so a restore that runs right after
            // sees the new value.
            getPrefs(window.getContext()).edit().putBoolean(KEY_FULL_SCREEN, full).commit();
        }

        private static void setFullScreen(Window window, boolean full) {
            if (full) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        private static SharedPreferences getPrefs(Context context) {
            // The application context is used so every window reaches the same preference file
            // whatever context it carries.
            return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }
}
