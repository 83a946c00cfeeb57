/*
 * Shortcuts for starting another Activity and for reading string resources through the application
 * object, so callers need no Context of their own for strings.
 */
package com.nd.up91.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.up91.core.base.App;

/**
 * 界面常用操作
 */
public class UIUtils {

    /**
     * 打开 target 界面
     *
     * @param extras 传给新界面的参数, 可为 null
     * @param finish 是否关闭当前界面
     */
    public static void move2Activity(Class<? extends Activity> target, Activity from, Bundle extras, boolean finish) {
        // With no source Activity there is no Context for the Intent, so nothing is started.
        if (from == null) {
            return;
        }
        Intent intent = new Intent(from, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        // finish runs after startActivity, so the new screen is already requested when the current
        // one closes.
        if (finish) {
            from.finish();
        }
    }

    public static String getStringById(int resId) {
        return App.getApplication().getString(resId);
    }

    public static String getStringById(int resId, Object... formatArgs) {
        return App.getApplication().getString(resId, formatArgs);
    }
}
