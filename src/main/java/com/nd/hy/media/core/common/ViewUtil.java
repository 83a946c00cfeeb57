/*
 * Measures a view's natural width before layout.
 */
package com.nd.hy.media.core.common;

import android.view.View;

/**
 * 界面工具。
 */
public class ViewUtil {

    /**
     * 在布局之前量出视图按内容所需的宽度。
     */
    public static int getViewMeasureSpecWidth(View view) {
        // UNSPECIFIED places no limit, so the measured width is the width the content asks for.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
