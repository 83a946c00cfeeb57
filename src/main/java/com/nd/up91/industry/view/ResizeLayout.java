/*
 * RelativeLayout that forwards each onSizeChanged call to one registered listener, e.g. so a
 * screen can react when the soft keyboard changes the window height.
 */
package com.nd.up91.industry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化(如软键盘弹出/收起)时通知监听者的布局
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnResizeListener {
        void onResizeDo(int w, int h, int oldw, int oldh);
    }

    /**
     * Only one listener is held; registering another replaces it, and passing null stops the
     * callbacks.
     */
    private OnResizeListener mListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the layout's own size bookkeeping is done before the
        // listener sees the new sizes.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onResizeDo(w, h, oldw, oldh);
        }
    }
}
