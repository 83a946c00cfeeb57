// Stand-in for the Umeng analytics SDK (com.umeng.analytics), not available: a plain stand-in. Sessions and
// events are not recorded or sent anywhere. There is no online configuration service: a key reads as "" unless
// it was set with setConfigParams (tests do that, e.g. for the notice shown on entry).
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobclickAgent {

    private static final Map<String, String> sConfigParams = new ConcurrentHashMap<String, String>();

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

    /**
     * The flag is ignored here; in the Umeng SDK it turns on the SDK's own debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    /** There is no online configuration service, so nothing is fetched and the listener is never called. */
    public static void updateOnlineConfig(Context context) {
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
    }

    /** The online parameter set for key with setConfigParams, else "". */
    public static String getConfigParams(Context context, String key) {
        String value = key == null ? null : sConfigParams.get(key);
        return value == null ? "" : value;
    }

    /** Sets (or, with null, removes) the online parameter read under key. */
    public static void setConfigParams(String key, String value) {
        if (value == null) {
            sConfigParams.remove(key);
        } else {
            sConfigParams.put(key, value);
        }
    }
}
