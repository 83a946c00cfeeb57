/*
 * Reads and writes boolean flags in one private SharedPreferences file named at construction;
 * writes use commit, so the value is stored before putBoolean returns.
 */
package com.nd.up91.industry.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定文件名的 SharedPreferences 读写
 */
public class SharedPreferencesTool {

    private final SharedPreferences mPreferences;

    public SharedPreferencesTool(Context context, String fileName) {
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
