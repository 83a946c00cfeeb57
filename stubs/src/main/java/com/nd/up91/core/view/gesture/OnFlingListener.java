// Stand-in for the app framework com.nd.up91.core (not available): receives fling gestures of a SweetActivity.
package com.nd.up91.core.view.gesture;

import android.view.MotionEvent;

public interface OnFlingListener {
    /** Called for each fling on the activity; return true when it was consumed. */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
