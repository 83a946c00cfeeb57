/*
 * Extends the ring progress bar with a green label, centered at the bottom of the ring, shown once
 * the required study hours are met. The label view is built on the first setQualified(true) call,
 * and every later call only switches it between visible and gone.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 培训学时的环形进度: 在 RingProgressBar 的环形百分比之外, 达标后在环内下方标出"已合格"。
 */
public class RingProgressView extends RingProgressBar {

    private static final int COLOR_QUALIFIED = 0xFF138A11;

    private TextView mTvQualified;

    public RingProgressView(Context context) {
        super(context);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 是否已达到合格学时
     */
    public void setQualified(boolean qualified) {
        // The label is created only on the first call with true. A call with false before then
        // adds nothing, and later calls reuse the same view, so no duplicate label is ever added.
        if (qualified && mTvQualified == null) {
            mTvQualified = new TextView(getContext());
            mTvQualified.setText("已合格");
            mTvQualified.setTextColor(COLOR_QUALIFIED);
            mTvQualified.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Converts 16 dp to pixels and rounds the result, so a density of 2.0 gives a 32 px
            // bottom margin.
            lp.bottomMargin = Math.round(getResources().getDisplayMetrics().density * 16);
            addView(mTvQualified, lp);
        }
        if (mTvQualified != null) {
            mTvQualified.setVisibility(qualified ? VISIBLE : GONE);
        }
    }
}
