/*
 * A ViewPager that reports each single-finger release to a listener, which the image reader uses
 * to toggle its controls, and that absorbs an IllegalArgumentException thrown by the base touch
 * interception.
 */
package com.nd.up91.module.reader.imgreader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {
    private int hitNum = 0;
    private boolean isLocked;
    interface OnTouchMainAreaListener{
        void onTouchMainAreaLister();
    }

    private OnTouchMainAreaListener mTouchMainAreaListener;

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        try {
            // The check runs before delegating, so the listener fires both for taps and at the end
            // of swipes.
            if(ev.getPointerCount() == 1 && ev.getAction() == MotionEvent.ACTION_UP){
                mTouchMainAreaListener.onTouchMainAreaLister();
            }
           flag =  super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // After this exception, flag keeps its false value and the event is reported as not
            // intercepted.
            e.printStackTrace();
        }
        return flag;
    }

    public void setOnTouchMainAreaListener(OnTouchMainAreaListener listener){
        mTouchMainAreaListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
