// Stand-in for the app framework com.nd.up91.core (not available): an ICache kept in the
// SharedPreferences file "name"; the key is String.valueOf(key), primitives are stored as such and
// other values as Gson JSON.
package com.nd.up91.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.nd.up91.core.util.json.MSStyleDateSerializer;

import java.util.Date;

public class SharedPrefCache<K, V> implements ICache<K, V> {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new MSStyleDateSerializer()).create();

    private final SharedPreferences mPrefs;
    private final Class<V> mValueType;

    public SharedPrefCache(Context context, String name, Class<V> valueType) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mValueType = valueType;
    }

    @Override
    public V get(K key) {
        String k = String.valueOf(key);
        if (!mPrefs.contains(k)) {
            return null;
        }
        try {
            Object value;
            if (mValueType == String.class) {
                value = mPrefs.getString(k, null);
            } else if (mValueType == Boolean.class) {
                value = mPrefs.getBoolean(k, false);
            } else if (mValueType == Integer.class) {
                value = mPrefs.getInt(k, 0);
            } else if (mValueType == Long.class) {
                value = mPrefs.getLong(k, 0L);
            } else if (mValueType == Float.class) {
                value = mPrefs.getFloat(k, 0f);
            } else {
                String json = mPrefs.getString(k, null);
                value = json == null ? null : GSON.fromJson(json, mValueType);
            }
            return mValueType.cast(value);
        } catch (ClassCastException e) {
            return null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public void put(K key, V value) {
        String k = String.valueOf(key);
        SharedPreferences.Editor editor = mPrefs.edit();
        if (value == null) {
            editor.remove(k);
        } else if (value instanceof String) {
            editor.putString(k, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(k, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(k, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(k, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(k, (Float) value);
        } else {
            editor.putString(k, GSON.toJson(value));
        }
        editor.apply();
    }

    public void remove(K key) {
        mPrefs.edit().remove(String.valueOf(key)).apply();
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }
}
