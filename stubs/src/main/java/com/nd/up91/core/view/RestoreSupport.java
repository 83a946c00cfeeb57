// Stand-in for the app framework com.nd.up91.core (not available): fills and saves the @Restore fields of the Sweet*
// classes (their class and superclasses, private ones too).
package com.nd.up91.core.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.nd.up91.core.data.Restore;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class RestoreSupport {

    private static final String TAG = "RestoreSupport";

    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<Class<?>, Class<?>>();

    static {
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(byte.class, Byte.class);
        BOXES.put(char.class, Character.class);
        BOXES.put(short.class, Short.class);
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(double.class, Double.class);
    }

    /** Sets each @Restore field whose key is in source; the others keep their value. */
    static void restore(Object target, Bundle source) {
        if (source == null) {
            return;
        }
        source.setClassLoader(target.getClass().getClassLoader());
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Restore restore = field.getAnnotation(Restore.class);
                if (restore == null || Modifier.isStatic(field.getModifiers()) || !source.containsKey(restore.value())) {
                    continue;
                }
                Object value = source.get(restore.value());
                Class<?> type = field.getType();
                if (value == null ? type.isPrimitive()
                        : !(type.isPrimitive() ? BOXES.get(type) : type).isInstance(value)) {
                    Log.w(TAG, "value of " + restore.value() + " does not fit " + field);
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot restore " + field, e);
                }
            }
        }
    }

    /** Puts the current value of each @Restore field into out, under its key. */
    static void save(Object target, Bundle out) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Restore restore = field.getAnnotation(Restore.class);
                if (restore == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(target);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot save " + field, e);
                    continue;
                }
                String key = restore.value();
                if (value instanceof String) {
                    out.putString(key, (String) value);
                } else if (value instanceof Parcelable) {
                    out.putParcelable(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    out.putSerializable(key, (Serializable) value);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }
}
