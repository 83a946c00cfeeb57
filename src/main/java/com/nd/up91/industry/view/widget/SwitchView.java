/*
 * A self-drawn on/off switch holding one boolean. A click flips it, redraws and notifies the
 * listener, whereas setSwitchStatus changes the state silently. onMeasure asks for 52 x 30 dp
 * within the parent's limits, and onDraw paints a rounded track in the on or off colour with a
 * white round thumb at the right end when on and the left end when off.
 */
package com.nd.up91.industry.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件: 圆角底条加圆形滑块, 点击切换并通知 OnSwitchChangeListener。
 * setSwitchStatus 只改变显示, 不通知监听者。
 */
public class SwitchView extends View implements View.OnClickListener {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitchView view, boolean open);
    }

    private static final int COLOR_ON = 0xFF3598DB;
    private static final int COLOR_OFF = 0xFFD9D9D9;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private boolean mOpen;
    private OnSwitchChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a later setOnClickListener from outside would
        // replace it and stop the toggling.
        setClickable(true);
        setOnClickListener(this);
    }

    public void setSwitchStatus(boolean open) {
        // Skips the redraw when the state is unchanged.
        if (mOpen != open) {
            mOpen = open;
            invalidate();
        }
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mOpen = !mOpen;
        invalidate();
        if (mListener != null) {
            mListener.onSwitchChanged(this, mOpen);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize lets an exact parent size win and caps the preferred size by an at-most
        // limit; at density 3 the preference is 156 x 90 px.
        int width = resolveSize(Math.round(52 * density), widthMeasureSpec);
        int height = resolveSize(Math.round(30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the content height makes both track ends semicircles.
        float radius = h / 2;

        mPaint.setColor(mOpen ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // Keeps the thumb inside the track by at least 1 px: for h = 90, inset is 6 and the thumb
        // radius is 45 - 6 = 39.
        float inset = Math.max(1f, h / 15);
        float thumbRadius = radius - inset;
        // The centre sits one radius in from the chosen end, so the thumb's edge is inset pixels
        // from the track edge.
        float cx = mOpen ? left + w - radius : left + radius;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
