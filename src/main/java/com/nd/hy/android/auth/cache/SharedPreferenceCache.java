/*
 * Stores string and long values for the auth module in one private preferences file, opened
 * through the application context.
 */
package com.nd.hy.android.auth.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 授权信息的本地缓存 (SharedPreferences)
 */
public class SharedPreferenceCache {

    private static final String PREF_NAME = "hy_auth_cache";

    private final SharedPreferences preferences;

    public SharedPreferenceCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 没有值时返回 null
     */
    public String getSharedStringValue(String key) {
        return preferences.getString(key, null);
    }

    /**
     * value 为 null 时删除该项
     */
    public void setSharedStringValue(String key, String value) {
        if (value == null) {
            // commit writes synchronously on the calling thread, and its success result is not
            // checked.
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * @return 没有值时返回 0
     */
    public long getSharedLongValue(String key) {
        return preferences.getLong(key, 0L);
    }

    public void setSharedLongValue(String key, long value) {
        // This write is synchronous too; a stored 0 cannot be told apart from a missing value.
        preferences.edit().putLong(key, value).commit();
    }
}
