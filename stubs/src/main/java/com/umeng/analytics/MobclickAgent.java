// Stand-in for the Umeng analytics SDK (com.umeng.analytics), not available: a plain stand-in. Sessions and
// events are not recorded or sent anywhere, and there are no online parameters (every key reads as "").
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> params) {
    }

    public static void onEventDuration(Context context, String eventId, long millis) {
    }

    public static void onEventDuration(Context context, String eventId, String label, long millis) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** There is no online configuration service, so nothing is fetched and the listener is never called. */
    public static void updateOnlineConfig(Context context) {
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
    }

    /** No online parameter is ever set: "" for every key. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
