// Stand-in for the app framework com.nd.up91.core (not available): fills the @InjectView fields of an object (its class
// and superclasses, private ones too) with the views, or the fragments, of the given ids.
package com.nd.up91.core.view.inject;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.nd.up91.core.annotation.inject.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewInjectUtils {

    private static final String TAG = "ViewInjectUtils";

    /** Fills target's @InjectView fields from root.findViewById. */
    public static void inject(View root, Object target) {
        inject(root, target, new FragmentManager[0]);
    }

    /**
     * Fills target's @InjectView fields. A Fragment-typed field is looked up with findFragmentById in
     * the given managers, in order; any other field with root.findViewById. A field whose type does not
     * match what the id holds is left alone; an id that is not found leaves the field null.
     */
    public static void inject(View root, Object target, FragmentManager... managers) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView annotation = field.getAnnotation(InjectView.class);
                if (annotation == null) {
                    continue;
                }
                int mod = field.getModifiers();
                Class<?> type = field.getType();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || type.isPrimitive()) {
                    continue;
                }
                Object value;
                if (Fragment.class.isAssignableFrom(type)) {
                    value = findFragment(annotation.id(), type, managers);
                } else {
                    value = root == null ? null : root.findViewById(annotation.id());
                }
                if (value != null && !type.isInstance(value)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot inject " + field, e);
                }
            }
        }
    }

    private static Object findFragment(int id, Class<?> type, FragmentManager[] managers) {
        Fragment found = null;
        if (managers != null) {
            for (FragmentManager manager : managers) {
                if (manager == null) {
                    continue;
                }
                Fragment fragment = manager.findFragmentById(id);
                if (fragment != null) {
                    if (type.isInstance(fragment)) {
                        return fragment;
                    }
                    found = fragment;
                }
            }
        }
        return found;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }
}
