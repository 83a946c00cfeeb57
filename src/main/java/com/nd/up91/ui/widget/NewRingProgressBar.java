/*
 * Draws a circular score ring behind centered text, and animates the ring and a percent readout
 * toward a target percentage. Styled attributes are read first into colors, sizes, labels and
 * flags. initView then builds two centered text blocks, of which one is shown: a large percent
 * readout, or a value/total pair with captions. setPerCent and setProgress set the target mPerCent
 * and post mDrawRunnable, which steps mDrawPerCent toward it every 30 ms, rewrites the percent
 * text and invalidates. onDraw then paints a full background circle and a foreground arc sized by
 * mDrawPerCent.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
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

import java.math.BigDecimal;

/**
 * 得分率展示组件
 */
public class NewRingProgressBar extends RelativeLayout {
    /**
     * Value/total pair and their captions, all white, which live in innerTextLayout and are seen
     * only when showPercent is false.
     */
    private TextView txtProgressValue;
    private TextView txtProgressLabel;
    private TextView txtTotalProgressValue;
    private TextView txtTotalProgressLabel;

    private LinearLayout innerTextLayout;
    private LinearLayout percentLayoutView;

    /**
     * Default sizes for the value and caption texts, passed to setTextSize(float) and therefore
     * read as sp.
     */
    private float mProgressValueTextSize = 37;
    private float mProgressLabelTextSize = 11;

    private static final int DEFAULT_FG_COLOR = 0xFF3598DB;
    private static final int DEFAULT_BG_COLOR = 0xFFD9D9D9;

    private int mFgColor;
    private int mBgColor;
    /**
     * 进度条线宽
     */
    private float strokeWidth;

    /**
     * Target percentage set by setPerCent, and the percentage currently drawn, which mDrawRunnable
     * moves toward the target one step per frame.
     */
    private int mPerCent;
    private int mDrawPerCent;

    /**
     * When false, the percent text jumps straight to the target while the ring still animates.
     */
    private boolean isShowTxtAnim;

    /**
     * True while an mDrawRunnable chain is queued, so repeated setPerCent calls only move the
     * target instead of starting a second chain.
     */
    private boolean isPlaying;
    private Paint mPaint;
    private TextView mTvPerCent;
    /**
     * Percent text size in pixels, applied with COMPLEX_UNIT_PX.
     */
    private float mPerCentTextSize;
    private int mPerCentTextColor;

    private boolean showPercent = true;
    private boolean onlyShowCurrentProgress = false;

    /**
     * Captions from attributes 8 and 9; they are null when unset, and the caption TextViews then
     * show nothing.
     */
    private String mPercentLabel;
    private String mPercentTotalLabel;

    public NewRingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // ViewGroups skip onDraw by default; without this the ring would never be painted.
        setWillNotDraw(false);
        // Attributes are read before initView because initView builds the text views from the
        // size, color, label and visibility fields filled here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        setTypedArray(typedArray);

        initView(context);
    }

    public NewRingProgressBar(Context context) {
        this(context, null, 0);
    }

    public NewRingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initView(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // percentLayoutView and innerTextLayout share one LayoutParams that centers them in this
        // view, so both sit over the ring's center.
        percentLayoutView = new LinearLayout(context);
        percentLayoutView.setLayoutParams(lp);
        percentLayoutView.setOrientation(LinearLayout.VERTICAL);

        mTvPerCent = new TextView(context);
        mTvPerCent.setTypeface(Typeface.createFromAsset(getResources().getAssets(),
                "fonts/OpenSans-CondLight.ttf"));
        mTvPerCent.setLayoutParams(getDefaultLayoutParams());

        mTvPerCent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPerCentTextSize);
        mTvPerCent.setTextColor(mPerCentTextColor);

        percentLayoutView.addView(mTvPerCent);

        addView(percentLayoutView);

        innerTextLayout = new LinearLayout(context);
        innerTextLayout.setLayoutParams(lp);
        innerTextLayout.setOrientation(LinearLayout.VERTICAL);

        txtProgressValue = new TextView(context);
        txtProgressValue.setTextSize(mProgressValueTextSize);
        txtProgressValue.setTextColor(getResources().getColor(android.R.color.white));
        txtProgressValue.setLayoutParams(getDefaultLayoutParams());
        innerTextLayout.addView(txtProgressValue);

        txtProgressLabel = new TextView(context);
        txtProgressLabel.setText(mPercentLabel);
        txtProgressLabel.setTextSize(mProgressLabelTextSize);
        txtProgressLabel.setTextColor(getResources().getColor(android.R.color.white));
        txtProgressLabel.setLayoutParams(getDefaultLayoutParams());
        innerTextLayout.addView(txtProgressLabel);

        txtTotalProgressValue = new TextView(context);
        txtTotalProgressValue.setTextSize(mProgressValueTextSize);
        txtTotalProgressValue.setTextColor(getResources().getColor(android.R.color.white));
        txtTotalProgressValue.setLayoutParams(getDefaultLayoutParams());
        innerTextLayout.addView(txtTotalProgressValue);

        txtTotalProgressLabel = new TextView(context);
        txtTotalProgressLabel.setText(mPercentTotalLabel);
        txtTotalProgressLabel.setTextSize(mProgressLabelTextSize);
        txtTotalProgressLabel.setTextColor(getResources().getColor(android.R.color.white));
        txtTotalProgressLabel.setLayoutParams(getDefaultLayoutParams());
        innerTextLayout.addView(txtTotalProgressLabel);

        addView(innerTextLayout);

        // Initial visibility applies the same rules as setShowPercent and
        // setOnlyShowCurrentProgress, using the attribute values.
        percentLayoutView.setVisibility(showPercent?VISIBLE:GONE);
        innerTextLayout.setVisibility(showPercent?GONE:VISIBLE);
        txtTotalProgressValue.setVisibility(onlyShowCurrentProgress?GONE:VISIBLE);
        txtTotalProgressLabel.setVisibility(onlyShowCurrentProgress?GONE:VISIBLE);
    }

    private void setTypedArray(final TypedArray types) {
        mFgColor = types.getColor(0, DEFAULT_FG_COLOR);
        mBgColor = types.getColor(1, DEFAULT_BG_COLOR);
        // The value is kept in dp, like the fallback of 6, because drawSectorProgressBar converts
        // it to pixels at draw time.
        strokeWidth = types.getDimension(5, 6 * getResources().getDisplayMetrics().density)
                / getResources().getDisplayMetrics().density;

        // The percent text size falls back to 16sp converted to pixels, and its color falls back
        // to the foreground color.
        showPercent = types.getBoolean(6, true);
        mPerCentTextSize = types.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPerCentTextColor = types.getColor(3, mFgColor);
        mPercentLabel = types.getString(8);
        mPercentTotalLabel = types.getString(9);

        isShowTxtAnim = types.getBoolean(7, true);

        // setPerCent posts mDrawRunnable, which runs later, after initView has created mTvPerCent;
        // the TypedArray is recycled right after and must not be read again.
        setPerCent(types.getInteger(2, 0));
        types.recycle();
    }

    private LinearLayout.LayoutParams getDefaultLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * 设置是否显示百分比
     */
    public void setShowPercent(boolean value) {
        this.showPercent = value;
        percentLayoutView.setVisibility(value?VISIBLE:GONE);
        innerTextLayout.setVisibility(!value?VISIBLE:GONE);
    }

    public void setOnlyShowCurrentProgress(boolean  value){
        this.onlyShowCurrentProgress = value;

        txtTotalProgressValue.setVisibility(onlyShowCurrentProgress?GONE:VISIBLE);
        txtTotalProgressLabel.setVisibility(onlyShowCurrentProgress?GONE:VISIBLE);
    }

    public boolean isOnlyShowCurrentProgress(){
        return this.onlyShowCurrentProgress;
    }

    public boolean isShowPercent() {
        return showPercent;
    }

    private void setPerText(int per) {
        String showText = per + "%";
        Spannable spannable = new Spannable.Factory().newSpannable(showText);
        // The span ends before the last character, so for "45%" only the digits at indices 0 to 1
        // are doubled and the percent sign keeps the base size.
        spannable.setSpan(new RelativeSizeSpan(2), 0, showText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPerCent.setText(spannable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is built once and reused; color and stroke width are set again on every draw
        // in drawSectorProgressBar.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true); //抗锯齿
            mPaint.setStyle(Paint.Style.STROKE);//绘制空心圆或空心矩形
            mPaint.setFilterBitmap(true);
        }

        // The ring is painted before the children, which ViewGroup draws after onDraw, so the text
        // stays on top of it.
        drawSectorProgressBar(canvas, mPaint);
        super.onDraw(canvas);
    }

    /**
     * 绘制扇形进度条
     * @param canvas 画布
     * @param paint 画笔工具
     */
    private void drawSectorProgressBar(Canvas canvas,  Paint paint){
        int nSpanRatio = 100;
        int maxDegree = 360;

        // Integer math truncates, so 45 percent gives 45*360/100 = 162 degrees; -90 starts the arc
        // at the top, and it sweeps clockwise.
        int spanAngle = mDrawPerCent * maxDegree / nSpanRatio;
        int startAngle = -90;
        int ringWidth = ResourceUtils.dpToPx(getContext(), strokeWidth);

        // The oval is inset by one stroke width on each side, and the stroke is centred on the
        // oval edge, so half a stroke of margin remains between the ring and the view bounds.
        RectF oval = new RectF(ringWidth, ringWidth, getWidth()-ringWidth, getHeight()-ringWidth);
        paint.setStrokeWidth(ringWidth);

        //绘制进度条背景
        paint.setColor(mBgColor);
        // The background is a full circle, and the foreground arc is then drawn over it with the
        // same geometry.
        drawCornerArc(oval, startAngle, maxDegree, ringWidth>>1, canvas, paint);

        //绘制进度
        paint.setColor(mFgColor);
        drawCornerArc(oval, startAngle, spanAngle, ringWidth>>1, canvas, paint);
    }

    /**
     * 绘制一段圆弧
     */
    private void drawCornerArc(RectF rectF, float startAngle, float sweepAngle, final int cornerRadius, Canvas canvas, Paint paint){
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
    }

    /**
     * Only stores the target when a chain is already running; that chain picks up the new value on
     * its next frame.
     */
    public void setPerCent(int perCent) {
        mPerCent = perCent;
        if (!isPlaying) {
            isPlaying = true;
            post(mDrawRunnable);
        }
    }

    public void setProgress(float progress, float totalProgress){
        // The cast truncates: 2 of 3 gives 66.67 percent, which becomes 66, and 0 of 0 gives NaN,
        // which casts to 0.
        txtProgressValue.setText(getFloatDec(progress));
        txtTotalProgressValue.setText(getFloatDec(totalProgress));
        setPerCent((int)(100 * progress/totalProgress));
    }

    public static String getFloatDec(float f) {
        BigDecimal b = new BigDecimal(f);
        // Rounding mode 4 is ROUND_HALF_UP, so 2.456 becomes 2.46. Values with no hundredths, such
        // as 3.0, are printed as "3", and others keep their decimals, such as "2.46".
        float f1 = b.setScale(2, 4).floatValue();
        return (isDec(f1)) ? String.valueOf((int) f1) : String.valueOf(f1);
    }

    private static boolean isDec(float f) {
        // True when the value has no hundredths: 3.0 gives 300 == 300, while 3.5 compares 300 with
        // 350.
        return ((int) f) * 100 == (int) (f * 100f);
    }

    private final Runnable mDrawRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDrawPerCent < mPerCent) {
                // Each step is 1 plus one eighth of the remaining gap, so the ring eases out: from
                // 0 toward 80 it moves to 11, 20, 28, and so on, and it slows to steps of 1 once
                // the gap is under 8.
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

            setPerText(isShowTxtAnim ? mDrawPerCent : mPerCent);
            invalidate();
            if (mDrawPerCent != mPerCent) {
                // Continue drawing only if the iteration hasn't finished
                final int POST_FRAME_MS = 30;
                postDelayed(this, POST_FRAME_MS);
            } else {
                // Clearing the flag lets the next setPerCent post a fresh chain.
                isPlaying = false;
            }
        }
    };
}
