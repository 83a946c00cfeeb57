// Stand-in for the app framework com.nd.up91.core (not available): shows a short Toast from any thread.
package com.nd.up91.core.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nd.up91.core.base.App;

public class ToastHelper {

    public static void toast(String text) {
        toast(App.getApplication(), text);
    }

    public static void toast(int resId) {
        toast(App.getApplication(), resId);
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void toast(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The application current when it shows: a late post must not reach a torn-down one.
                    Toast.makeText(App.getApplication(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
