/*
 * Vertical drawer whose handle sits above its content, with both views moved together as one
 * block. onLayout places the block at currentTop: the tracked handle position during a drag or
 * animation, and otherwise 0 when open or the closed top when closed. A down on the handle starts
 * tracking; moves past the slop drag the block between 0 and the closed top, and release then
 * taps, flings or snaps through animateTo. A ValueAnimator offsets both views each frame. Only an
 * uncancelled run commits the new state, clears the tracked position, lays out again and fires a
 * listener if the state changed.
 */
package com.nd.up91.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 自下而上的抽屉: 由把手(android:handle)和其下的内容(android:content)组成。
 * 关闭时把手顶端位于 高度 - 把手高度 + mBottomOffset 处(偏移为负时露出更多内容, 等于高度时完全收起);
 * 打开时把手位于顶部。点击把手切换, 拖动把手跟随, 松手后按位置与速度决定打开或关闭。
 */
public class MySlider extends ViewGroup {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private static final int ANIMATION_DURATION = 250;
    /**
     * Fling threshold in dp per second, so at density 2.0 it is 600 px per second.
     */
    private static final int MIN_FLING_VELOCITY_DP = 300;

    /**
     * Resource ids of the handle and content children, read from android:handle and
     * android:content, where 0 means the attribute was absent.
     */
    private final int mHandleId;
    private final int mContentId;
    private View mHandle;
    private View mContent;

    private int mBottomOffset;
    private boolean mExpanded;
    private boolean mTracking;
    private boolean mAnimating;
    /**
     * Sentinel that neither a clamped drag nor an animation between real tops produces.
     */
    private static final int NO_POSITION = Integer.MIN_VALUE;
    /** 拖动或动画中把手的顶端位置; NO_POSITION 表示按打开/关闭状态摆放 */
    private int mHandleTop = NO_POSITION;

    private float mDownY;
    private int mDownTop;
    private boolean mMoved;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    private OnDrawerOpenListener mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;

    public MySlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices 0 and 1 below follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.handle, android.R.attr.content});
        mHandleId = a.getResourceId(0, 0);
        mContentId = a.getResourceId(1, 0);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinFlingVelocity = Math.round(MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without ids, the first child is the handle and the second child is the content.
        mHandle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(0);
        mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(1);
        // Either view missing stops inflation, because measuring, layout and touch code use both
        // views without null checks.
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("MySlider needs a handle and a content child");
        }
        mHandle.setClickable(true);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mOnDrawerCloseListener = listener;
    }

    /**
     * 关闭时把手相对于底部的偏移
     */
    public void setmBottomOffset(int bottomOffset) {
        mBottomOffset = bottomOffset;
        // While open or moving, the position comes from elsewhere, so only a resting closed drawer
        // is laid out again, and an open drawer uses the new offset on its next close.
        if (!mExpanded && !isMoving()) {
            requestLayout();
        }
    }

    public boolean isOpened() {
        return mExpanded;
    }

    public boolean isMoving() {
        return mTracking || mAnimating;
    }

    public void animateOpen() {
        // Open means the handle's top is at 0.
        animateTo(0, true);
    }

    public void animateClose() {
        animateTo(getClosedTop(), false);
    }

    private int getClosedTop() {
        // With height 800 and handle height 60, offset 0 gives 740 and shows only the handle,
        // offset 60 gives 800 and hides it, and offset -200 gives 540 and also shows 200 px of
        // content.
        return getHeight() - mHandle.getMeasuredHeight() + mBottomOffset;
    }

    private int currentTop() {
        // A tracked position takes priority over the resting state, so a layout during a drag or
        // animation keeps the block where it is.
        if (mHandleTop != NO_POSITION) {
            return mHandleTop;
        }
        return mExpanded ? 0 : getClosedTop();
    }

    private void animateTo(final int targetTop, final boolean open) {
        // Cancelling runs the old run's cancel and end callbacks before mAnimating is set below,
        // so the old end handler neither clears the new run's flag nor commits a state.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimating = true;
        // Starts from wherever the block is now, so a release mid-drag animates from the finger's
        // position rather than from the resting one.
        mHandleTop = currentTop();
        mAnimator = ValueAnimator.ofInt(mHandleTop, targetTop);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveHandleTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Each run has its own flag, so cancelling one run never affects a later run's
            // listener.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                // Only a run that reached its target commits open or closed.
                if (!mCanceled) {
                    finishMove(open);
                }
            }
        });
        mAnimator.start();
    }

    private void finishMove(boolean open) {
        // Listeners fire only when the state flips, so snapping back to the state already held
        // just lays the block out again.
        boolean changed = mExpanded != open;
        mExpanded = open;
        // Clearing the tracked position hands placement back to mExpanded, and the relayout puts
        // the block at 0 or at the closed top.
        mHandleTop = NO_POSITION;
        requestLayout();
        if (changed) {
            if (open && mOnDrawerOpenListener != null) {
                mOnDrawerOpenListener.onDrawerOpened();
            } else if (!open && mOnDrawerCloseListener != null) {
                mOnDrawerCloseListener.onDrawerClosed();
            }
        }
    }

    private void moveHandleTo(int top) {
        // Both views move by the same delta so the content stays directly below the handle, and
        // mHandleTop is updated even when nothing moves.
        int delta = top - mHandle.getTop();
        mHandleTop = top;
        if (delta != 0) {
            mHandle.offsetTopAndBottom(delta);
            mContent.offsetTopAndBottom(delta);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        // The content fills the height the handle leaves, so when open the two exactly cover this
        // view, and a handle taller than the view gives content height 0.
        int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight());
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int top = currentTop();
        int handleWidth = mHandle.getMeasuredWidth();
        // The handle is centred horizontally, so width 480 with a 120-wide handle puts its left
        // edge at 180.
        int handleLeft = (width - handleWidth) / 2;
        mHandle.layout(handleLeft, top, handleLeft + handleWidth, top + mHandle.getMeasuredHeight());
        int contentTop = top + mHandle.getMeasuredHeight();
        mContent.layout(0, contentTop, mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
    }

    private boolean isInHandle(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // The hit test uses the handle's current bounds, which follow drags and animations.
        return x >= mHandle.getLeft() && x < mHandle.getRight() && y >= mHandle.getTop() && y < mHandle.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No gesture is taken while animating, so a touch cannot fight the animator.
        if (mAnimating) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!isInHandle(ev)) {
                return false;
            }
            // A down on the handle is intercepted at once, so the handle's own touch handling does
            // not run and taps are handled as toggles on release.
            startTracking(ev);
        }
        return mTracking;
    }

    private void startTracking(MotionEvent ev) {
        mTracking = true;
        mMoved = false;
        mDownY = ev.getY();
        mDownTop = currentTop();
        // Pins the tracked position to the start top, so a layout during the gesture keeps the
        // block still.
        mHandleTop = mDownTop;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // The tracker is kept between gestures, so movements from an earlier gesture are cleared.
        mVelocityTracker.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTracking) {
            // Without tracking, only a down on the handle while idle starts a gesture here, and
            // anything else is declined.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !mAnimating && isInHandle(event)) {
                startTracking(event);
            } else {
                return false;
            }
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - mDownY;
                // Within the slop the press still counts as a tap, and the block does not move.
                if (!mMoved && Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    // New top is the start top plus the finger's travel, clamped to 0..closed top.
                    // From 740, moving the finger up 300 gives 440, and moving it up 900 gives 0.
                    int top = (int) (mDownTop + dy);
                    moveHandleTo(Math.max(0, Math.min(getClosedTop(), top)));
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mTracking = false;
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                // An up without movement is a tap that toggles, while a cancel without movement
                // only drops the tracked position and leaves the block at rest.
                if (!mMoved) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (mExpanded) {
                            animateClose();
                        } else {
                            animateOpen();
                        }
                    } else {
                        mHandleTop = NO_POSITION;
                    }
                } else if (velocity < -mMinFlingVelocity) {
                    animateOpen();
                } else if (velocity > mMinFlingVelocity) {
                    animateClose();
                } else if (mHandleTop < getClosedTop() / 2) {
                    animateOpen();
                } else {
                    animateClose();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
