/*
 * A Drawable that starts empty, reporting zero size and drawing nothing. After setBitmapResource
 * wraps a bitmap, its size getters return that bitmap's scaled bounds, and draw, alpha and color
 * filter are passed through to it.
 */
package com.nd.up91.module.exercise.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Html 图片的占位 Drawable: 先以空内容参与排版, 图片加载后由 setBitmapResource 填入,
 * 再由调用方 setBounds 与刷新。
 */
public class URLDrawableProxy extends Drawable {

    private Drawable mDrawable;

    /**
     * 按屏幕密度放大图片, 宽度超过 limitWidth 时等比缩小; limitWidth 为 0 时以屏幕宽度为限。
     */
    public void setBitmapResource(Context context, Bitmap bitmap, int limitWidth) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: a 400 by 300 bitmap at density 2 becomes 800 by 600. With a limit of 720, the
        // height becomes 600*720/800 = 540 and the width becomes 720.
        int width = Math.round(bitmap.getWidth() * density);
        int height = Math.round(bitmap.getHeight() * density);
        int limit = limitWidth > 0 ? limitWidth : context.getResources().getDisplayMetrics().widthPixels;
        // The width > 0 check guards the height division against dividing by zero.
        if (width > limit && width > 0) {
            height = height * limit / width;
            width = limit;
        }
        drawable.setBounds(0, 0, width, height);
        mDrawable = drawable;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is read from the wrapped drawable's bounds, so it is zero until a
        // bitmap has been set.
        return mDrawable == null ? 0 : mDrawable.getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable == null ? 0 : mDrawable.getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
