/*
 * Gesture callbacks for the player area. Each returns whether it consumed the event, which per the
 * interface contract stops later listeners from receiving it.
 */
package com.nd.hy.media.core.listener;

import android.view.MotionEvent;

/**
 * 播放区域的手势回调；返回 true 表示已处理，后面的监听者不再收到。
 */
public interface IGestureListener {

    /**
     * Called as a gesture starts, before any tap or scroll callback for it.
     */
    boolean onGestureBegin();

    boolean onSingleTap(MotionEvent e);

    boolean onDoubleTap(MotionEvent e);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onGestureEnd();
}
