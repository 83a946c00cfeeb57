/*
 * Draws a score ring with a fixed 6dp stroke behind one centered percent label, and animates both
 * toward a target percentage. The constructor builds the label first, then reads the colors, the
 * text size and the starting percent (default 10) from styled attributes. setPerCent stores the
 * target and posts mDrawRunnable, which moves mDrawPerCent toward it every 30 ms, rewrites the
 * label and invalidates. onDraw paints a background full circle and a foreground arc for
 * mDrawPerCent.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.util.device.ResourceUtils;
import com.nd.up91.ui.R;

/**
 * 得分率展示组件
 */

public class RingProgressBar extends RelativeLayout {

    private static final int DEFAULT_FG_COLOR = 0xFF3598DB;
    private static final int DEFAULT_BG_COLOR = 0xFFD9D9D9;

    private int mFgColor;
    private int mBgColor;
    /**
     * Target percent and the percent currently drawn; mDrawRunnable closes the gap between them
     * frame by frame.
     */
    private int mPerCent;
    private int mDrawPerCent;
    /**
     * Marks a queued animation chain so that setPerCent never starts a second one.
     */
    private boolean isPlaying;
    private Paint mPaint;
    private TextView mTvPerCent;

    public RingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initView must run first, because setTypedArray sets the size and color of mTvPerCent
        // directly.
        initView(context);

        // Needed because ViewGroups skip onDraw by default, and the ring is painted there.
        setWillNotDraw(false);
        setTypedArray(context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar));
    }

    public RingProgressBar(Context context) {
        this(context, null, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);

        mTvPerCent = new TextView(context);
        mTvPerCent.setLayoutParams(getDefaultLayoutParams());
        layout.addView(mTvPerCent);

        addView(layout);
    }

    private void setTypedArray(final TypedArray types) {
        mFgColor = types.getColor(0, DEFAULT_FG_COLOR);
        mBgColor = types.getColor(1, DEFAULT_BG_COLOR);

        // The starting target defaults to 10 when the attribute is absent; the posted animation
        // runs later on the UI thread.
        setPerCent(types.getInteger(2, 10));

        // The size falls back to 16sp converted to pixels, and the color falls back to the
        // foreground color.
        mTvPerCent.setTextSize(TypedValue.COMPLEX_UNIT_PX, types.getDimension(4,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())));
        mTvPerCent.setTextColor(types.getColor(3, mFgColor));
    }

    private LinearLayout.LayoutParams getDefaultLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    public void setPerCent(int perCent) {
        mPerCent = perCent;
        if (!isPlaying) {
            isPlaying = true;
            post(mDrawRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true); //抗锯齿
            mPaint.setStyle(Paint.Style.STROKE);//绘制空心圆或空心矩形
            mPaint.setFilterBitmap(true);
        }

        drawSectorProgressBar(canvas, mPaint);
        super.onDraw(canvas);
    }

    private void setPerText(int per) {
        String showText = per + "%";
        Spannable spannable = new Spannable.Factory().newSpannable(showText);
        // The span ends before the "%", so only the digits are shown at double size.
        spannable.setSpan(new RelativeSizeSpan(2), 0, showText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPerCent.setText(spannable);
    }

    /**
     * 绘制扇形进度条
     *
     * @param canvas 画布
     * @param paint  画笔工具
     */
    private void drawSectorProgressBar(Canvas canvas, Paint paint) {
        int nSpanRatio = 100;
        int maxDegree = 360;

        // 25 percent gives 25*360/100 = 90 degrees, swept clockwise from the top at -90.
        int spanAngle = mDrawPerCent * maxDegree / nSpanRatio;
        int startAngle = -90;
        // The stroke is fixed at 6dp, converted to pixels on every draw.
        int ringWidth = ResourceUtils.dpToPx(getContext(), 6);

        // Inset by one stroke width, so the centred stroke keeps half a stroke of margin inside
        // the view.
        RectF oval = new RectF(ringWidth, ringWidth, getWidth() - ringWidth, getHeight() - ringWidth);
        paint.setStrokeWidth(ringWidth);

        //绘制进度条背景
        paint.setColor(mBgColor);
        drawCornerArc(oval, startAngle, maxDegree, ringWidth >> 1, canvas, paint);

        //绘制进度
        paint.setColor(mFgColor);
        drawCornerArc(oval, startAngle, spanAngle, ringWidth >> 1, canvas, paint);
    }

    /**
     * 绘制一段圆弧
     */
    private void drawCornerArc(RectF rectF, float startAngle, float sweepAngle, final int cornerRadius, Canvas canvas, Paint paint) {
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
    }

    private final Runnable mDrawRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDrawPerCent < mPerCent) {
                // Each step is 1 plus an eighth of the gap; going down from 50 toward 10 gives 50,
                // 44, 39, and so on.
                mDrawPerCent += 1 + ((mPerCent - mDrawPerCent) >> 3);
                if (mDrawPerCent > mPerCent) {
                    mDrawPerCent = mPerCent;
                }
            } else if (mDrawPerCent > mPerCent) {
                mDrawPerCent -= 1 + ((mDrawPerCent - mPerCent) >> 3);
                if (mDrawPerCent < mPerCent) {
                    mDrawPerCent = mPerCent;
                }
            }

            // The label always follows the animated value, not the target.
            setPerText(mDrawPerCent);
            invalidate();
            if (mDrawPerCent != mPerCent) {
                // Continue drawing only if the iteration hasn't finished
                final int POST_FRAME_MS = 30;
                postDelayed(this, POST_FRAME_MS);
            } else {
                // Clearing the flag lets the next setPerCent start a new chain.
                isPlaying = false;
            }
        }
    };
}
