/*
 * Builds a drawable that paints a set of colours with a given stroke width, by wrapping a
 * ColorsShape in a ShapeDrawable.
 */
package com.nd.hy.android.progressbar.smooth;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class SmoothProgressBarUtils {

    private SmoothProgressBarUtils() {
    }

    public static Drawable generateDrawableWithColors(int[] colors, float strokeWidth) {
        // A null or empty colour array gives no drawable at all, so callers must handle a null
        // result.
        if (colors == null || colors.length == 0) return null;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new ColorsShape(strokeWidth, colors));
        return shapeDrawable;
    }
}
