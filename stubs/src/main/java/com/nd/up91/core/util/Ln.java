// Stand-in for the app framework com.nd.up91.core (not available): a logger over android.util.Log;
// messages are formatted with String.format when args are given.
package com.nd.up91.core.util;

import android.util.Log;

import java.util.IllegalFormatException;

public final class Ln {

    private static final String TAG = "up91";

    private Ln() {
    }

    public static int d(Object fmt, Object... args) {
        return Log.d(TAG, format(fmt, args));
    }

    public static int e(Object fmt, Object... args) {
        return Log.e(TAG, format(fmt, args));
    }

    public static int e(Throwable t) {
        return Log.e(TAG, String.valueOf(t), t);
    }

    public static int e(Throwable t, Object fmt, Object... args) {
        return Log.e(TAG, format(fmt, args), t);
    }

    private static String format(Object fmt, Object... args) {
        String s = String.valueOf(fmt);
        if (args == null || args.length == 0) {
            return s;
        }
        try {
            return String.format(s, args);
        } catch (IllegalFormatException e) {
            return s;
        }
    }
}
