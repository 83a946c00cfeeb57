/*
 * Answer-sheet cell: an ImageView with a fixed square size that draws a centred text label and,
 * optionally, a small bitmap in its bottom-right corner. One static Paint is shared by all cells,
 * so every draw sets its colour and size before use. The default font colour and corner margin are
 * static and are loaded from resources on the first draw of any cell whose own colour is unset.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nd.up91.core.util.device.DensityUtil;
import com.nd.up91.module.exercise.R;

/**
 * 答题卡每一个item的UI
 */
public class CustomAnswerSheetItem extends ImageView {
    /**
     * Static and shared, so onDraw must set the colour and text size on each draw instead of
     * keeping them per cell.
     */
    private final static Paint gPaint = new Paint();
    /* 默认的字体颜色 */
    private static int gFontColor;
    /* 处理Suffix Image draw的偏移常量 */
    private static float gTileMargin;

    private String text;
    private int mTextColor;
    private final float mFontSize;
    private Bitmap mImgSuffix;

    /**
     * 静态的PAINT
     */
    static {
        gPaint.setAntiAlias(true);
        gPaint.setTextAlign(Paint.Align.CENTER);
    }

    public CustomAnswerSheetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cell draws its own text, so drawing must not be skipped.
        setWillNotDraw(false);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomAnswerSheetItem);
        // Font size comes from the first styleable attribute, with the sheet-index dimension as
        // the default.
        mFontSize = ta.getDimension(0, getResources().getDimension(R.dimen.font_quiz_sheet_index));

        int widgetSize = getResources().getDimensionPixelSize(R.dimen.quiz_sheet_item_size);
        // The cell is sized as a fixed square list or grid item, whatever size the layout asked
        // for.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(widgetSize, widgetSize);
        setLayoutParams(layoutParams);
    }

    /**
     * 从资源重新读取字体颜色和偏移量
     */
    public static void resetWidgetColor(Resources res) {
        gFontColor = res.getColor(R.color.answer_sheet_font);
        // dp
        gTileMargin = DensityUtil.from(res.getDisplayMetrics().densityDpi).dip2px (0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A colour of 0 means no colour was set; the shared defaults are reloaded and used, so 0
        // cannot be kept as an explicit colour.
        if (mTextColor == 0) {
            resetWidgetColor(getResources());
            mTextColor = gFontColor;
        }

        gPaint.setColor(mTextColor);
        gPaint.setTextSize(mFontSize);
        if (mImgSuffix != null) {
            canvas.drawBitmap (mImgSuffix, getWidth () - mImgSuffix.getWidth () - gTileMargin,
                    getHeight () - mImgSuffix.getHeight () - gTileMargin, gPaint);
        }
        Paint.FontMetrics fontMetrics = gPaint.getFontMetrics();
        // Shifts the baseline so the text is vertically centred; for example, with ascent -30 and
        // descent 8, the baseline sits 11 px below the centre.
        float localY= -(fontMetrics.ascent + fontMetrics.descent) / 2;
        canvas.drawText(text, getWidth() / 2.0f, getHeight() / 2.0f + localY, gPaint);
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }

    
    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    /**
     * Recycles the previous bitmap before replacing it; an id of 0 removes the suffix.
     */
    public void setSuffixResource(int id) {
        if (mImgSuffix != null) {
            mImgSuffix.recycle ();
        }

        if (id == 0) {
            mImgSuffix = null;
        } else {
            mImgSuffix = BitmapFactory.decodeResource (getResources (), id);
        }
    }
}
