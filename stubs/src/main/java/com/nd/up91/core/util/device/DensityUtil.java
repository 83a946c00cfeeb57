// Stand-in for the app framework com.nd.up91.core (not available): dp/px conversion for a given
// screen density.
package com.nd.up91.core.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtil {

    private final float mDensity;

    private DensityUtil(float density) {
        mDensity = density;
    }

    public static DensityUtil from(Context context) {
        return new DensityUtil(context.getResources().getDisplayMetrics().density);
    }

    public static DensityUtil from(int densityDpi) {
        return new DensityUtil(densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public int dip2px(float dip) {
        return (int) (dip * mDensity + 0.5f);
    }
}
