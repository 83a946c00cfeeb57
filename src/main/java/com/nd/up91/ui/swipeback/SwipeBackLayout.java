/*
 * Wraps an Activity's window content so that a drag starting at the left edge slides it to the
 * right. Touch handling decides when a drag starts, and moves shift the content by offsetting it.
 * On release, a Scroller either runs the content off screen and then finishes the Activity, or
 * runs it back to zero. computeScroll advances each run frame by frame, onLayout keeps the current
 * offset across relayouts, and drawChild paints a shadow strip left of the moved content.
 * attachToActivity must have run before any of this applies.
 */
package com.nd.up91.ui.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 右滑返回的容器: 包住 Activity 的内容视图, 从左边缘向右拖动时内容跟随移动,
 * 松手时越过一半宽度(或快速右滑)则滑出并关闭 Activity, 否则回弹。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Fraction of this view's width the content must pass to finish on release, so with width 1080
     * the left edge must exceed 540.
     */
    private static final float FINISH_THRESHOLD = 0.5f;
    /**
     * Sizes are in dp and converted once in the constructor, so at density 3.0 the edge zone is 72
     * px and the fling threshold is 1200 px per second.
     */
    private static final int EDGE_SIZE_DP = 24;
    private static final int SHADOW_WIDTH_DP = 12;
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private Activity mActivity;
    private View mContentView;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mEdgeSize;
    private final int mShadowWidth;
    private final int mMinFlingVelocity;
    private final GradientDrawable mShadow;

    private boolean mDragging;
    /**
     * True from the start of the exit scroll until the Activity is finished, and touches are
     * ignored meanwhile.
     */
    private boolean mFinishing;
    private float mDownX;
    private float mDownY;
    private VelocityTracker mVelocityTracker;

    public SwipeBackLayout(Context context) {
        super(context);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mEdgeSize = Math.round(EDGE_SIZE_DP * density);
        mShadowWidth = Math.round(SHADOW_WIDTH_DP * density);
        mMinFlingVelocity = Math.round(MIN_FLING_VELOCITY_DP * density);
        // Shadow fades from about 25% black at its right edge, next to the content, to transparent
        // at its left edge.
        mShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x40000000, 0x00000000});
        setWillNotDraw(false);
    }

    /**
     * 把 activity 的内容移入本容器, 在 setContentView 之后调用
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Reparents the decor's first child into this layout and puts this layout in its place, so
        // that child now moves only through this layout.
        View decorChild = decor.getChildAt(0);
        // The child must leave the decor before addView, because a view cannot have two parents.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 将内容滑出屏幕右侧后关闭 Activity
     */
    public void scrollToFinishActivity() {
        // Without wrapped content there is nothing to slide, so the Activity is finished at once.
        if (mContentView == null) {
            finishActivity();
            return;
        }
        mFinishing = true;
        int left = mContentView.getLeft();
        // Scrolls over 300 ms from the current left edge to width plus shadow width, so the shadow
        // leaves the screen too. For example, left 200, width 1080 and shadow 36 give a distance
        // of 916.
        mScroller.startScroll(left, 0, getWidth() + mShadowWidth - left, 0, 300);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no wrapped content or with an exit under way, touches pass straight to the
        // children.
        if (mContentView == null || mFinishing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            default:
                break;
        }
        // Once a drag starts, returning true takes the rest of the gesture from the child and
        // sends it to onTouchEvent.
        return mDragging;
    }

    /**
     * 从左边缘开始、以水平为主且超过 touch slop 的右移才算拖动
     */
    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = Math.abs(ev.getY() - mDownY);
        // A drag starts only when the down was inside the edge zone and the finger then moved
        // right by more than the touch slop and more horizontally than vertically. Leftward moves
        // never start one.
        if (!mDragging && mDownX <= mEdgeSize && dx > mTouchSlop && dx > dy) {
            mDragging = true;
            if (getParent() != null) {
                // Keeps ancestors, such as a scrolling parent, from taking the gesture once it is
                // a swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentView == null || mFinishing) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                // Claims the gesture only when it starts in the edge zone, so the remaining events
                // of a gesture that started elsewhere are not delivered here.
                return mDownX <= mEdgeSize;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                if (mDragging) {
                    // Content follows the finger's distance from the down point and is never
                    // placed left of zero.
                    moveContentTo(Math.max(0, (int) (event.getX() - mDownX)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, and a positive value means rightward.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mDragging) {
                    mDragging = false;
                    int left = mContentView.getLeft();
                    // Either condition finishes the Activity. With width 1080 and a 1200 px/s
                    // threshold, a release at left 600 finishes, and so does a release at left 100
                    // moving right at 1500 px/s.
                    if (left > getWidth() * FINISH_THRESHOLD || velocity > mMinFlingVelocity) {
                        scrollToFinishActivity();
                    } else {
                        // Springs back by scrolling from the current left edge to 0 over 200 ms.
                        mScroller.startScroll(left, 0, -left, 0, 200);
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveContentTo(int left) {
        // Offsets by the difference from the current left edge, so the content ends exactly at the
        // given left.
        mContentView.offsetLeftAndRight(left - mContentView.getLeft());
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves the content to the scroller's x position and requests another frame
        // until the run ends.
        if (mScroller.computeScrollOffset()) {
            moveContentTo(mScroller.getCurrX());
            postInvalidate();
        } else if (mFinishing) {
            mFinishing = false;
            finishActivity();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Saves the drag offset before the frame layout puts the child back at its normal place,
        // then reapplies it, so a relayout mid-drag does not snap the content back.
        int offset = mContentView == null ? 0 : mContentView.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        if (mContentView != null && offset != 0) {
            mContentView.offsetLeftAndRight(offset);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The shadow is drawn only while the content is moved right, in the strip just left of its
        // edge.
        if (child == mContentView && child.getLeft() > 0) {
            mShadow.setBounds(child.getLeft() - mShadowWidth, child.getTop(), child.getLeft(), child.getBottom());
            mShadow.draw(canvas);
        }
        return result;
    }

    private void finishActivity() {
        // An Activity that is already finishing is skipped, so finish is not called twice.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // No window transition plays, because the content has already slid away.
            mActivity.overridePendingTransition(0, 0);
        }
    }
}
