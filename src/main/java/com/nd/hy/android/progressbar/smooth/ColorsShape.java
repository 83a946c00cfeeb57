/*
 * Shape that paints one horizontal line across its bounds, split into equal-width segments with
 * one color each.
 */
package com.nd.hy.android.progressbar.smooth;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * 横向等分成若干段的彩色线条, 每段一种颜色, 线宽为 strokeWidth, 画在垂直居中位置.
 */
public class ColorsShape extends Shape {

    private float mStrokeWidth;
    private int[] mColors;

    public ColorsShape(float strokeWidth, int[] colors) {
        mStrokeWidth = strokeWidth;
        mColors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // With no colors there is nothing to draw, and returning here also avoids dividing the
        // width by zero.
        if (mColors == null || mColors.length == 0) {
            return;
        }
        float width = getWidth();
        float centerY = getHeight() / 2f;
        // For example, a width of 300 with three colors gives the segments 0–100, 100–200 and
        // 200–300.
        float segment = width / mColors.length;
        // This changes the caller's Paint: the stroke width and the last segment's color stay set
        // after drawing.
        paint.setStrokeWidth(mStrokeWidth);
        for (int i = 0; i < mColors.length; i++) {
            paint.setColor(mColors[i]);
            canvas.drawLine(i * segment, centerY, (i + 1) * segment, centerY, paint);
        }
    }
}
