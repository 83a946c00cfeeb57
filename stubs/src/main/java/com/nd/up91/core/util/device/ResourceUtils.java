// Stand-in for the app framework com.nd.up91.core (not available): resource helpers (dp to px).
package com.nd.up91.core.util.device;

import android.content.Context;
import android.util.TypedValue;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
