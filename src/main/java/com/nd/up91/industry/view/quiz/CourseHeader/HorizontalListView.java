/*
 * Lays every adapter view out in one left-to-right row and scrolls by shifting all children
 * sideways. The shift is tracked in mScrollOffset instead of the View's own scroll position. An
 * adapter change only sets mDataChanged; the next onMeasure rebuilds all children, and onLayout
 * places them side by side, records the content width and reapplies the clamped offset. Every
 * touch is intercepted and fed to a GestureDetector. Drags call scrollContentTo directly, and
 * flings start the Scroller, whose positions computeScroll applies frame by frame. Taps find the
 * child under the finger and report it as an item click.
 */
package com.nd.up91.industry.view.quiz.CourseHeader;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向排列的列表: 适配器的各项从左到右排开, 可横向拖动与惯性滚动, 点击某项回调 OnItemClickListener。
 * 用于课程头部的课程条, 项数不多, 因此一次创建全部子视图, 不做复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the content is shifted left, kept within 0..getMaxOffset(); the children's current
     * left edges already include this shift.
     */
    private int mScrollOffset;
    /**
     * Width of all children side by side plus horizontal padding, set in onLayout; it is 0 before
     * the first layout.
     */
    private int mContentWidth;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Set by setAdapter and by the observer, and cleared in onMeasure, so children are recreated
     * at most once per measure pass.
     */
    private boolean mDataChanged;
    /**
     * A single Rect reused by every tap hit test.
     */
    private final Rect mHitRect = new Rect();

    /**
     * onChanged keeps the current offset, which onLayout later clamps; onInvalidated also returns
     * to the left edge.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            mScrollOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling, so touching the content halts it.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves the content left.
                scrollContentTo(mScrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has negative velocityX but must
                // increase the offset; the end position stays within 0..getMaxOffset().
                mScroller.fling(mScrollOffset, 0, (int) -velocityX, 0, 0, getMaxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit rects are in this view's coordinates, like the event, and already include
                // the scroll shift.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mHitRect);
                    if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position, because rebuildChildren
                        // adds one child per item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps a previous adapter from triggering layouts of this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollOffset = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // getLeft is the shifted edge, so adding mScrollOffset gives the unshifted left edge. For
        // example, left 300 at offset 100 gives target 400, which brings the child to the start,
        // clamped at the maximum.
        if (position >= 0 && position < getChildCount()) {
            scrollContentTo(getChildAt(position).getLeft() + mScrollOffset);
        }
    }

    /**
     * Each item is created with no convertView, so every rebuild makes fresh views. Missing layout
     * params default to wrap-content width and match-parent height.
     */
    private void rebuildChildren() {
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Passing true suppresses a layout request, since this runs inside onMeasure.
            addViewInLayout(child, -1, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
            mDataChanged = false;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        // Children are capped at the available height minus vertical padding, or are unbounded
        // when the parent sets no height limit.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Any width except a positive fixed size, including MATCH_PARENT, is measured
            // unbounded, so the row can grow wider than the view.
            int childWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int spec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(childWidthSpec, spec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // Without an exact height, the view wraps the tallest child plus padding, capped by an
        // AT_MOST limit. For example, children of 40 and 56 with padding 4+4 give 64, or 60 under
        // a 60 limit; the width is always the spec size.
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = maxChildHeight + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed at unshifted positions here, so the old offset must be applied again
        // below.
        int x = getPaddingLeft();
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
        // Zeroing mScrollOffset first makes scrollContentTo shift the freshly placed children by
        // the whole offset. Clamping keeps narrower content or a wider view from leaving a gap on
        // the right.
        int offset = mScrollOffset;
        mScrollOffset = 0;
        scrollContentTo(Math.min(offset, getMaxOffset()));
    }

    /**
     * Zero when the content fits; for example, content 900 in a 600-wide view gives 300.
     */
    private int getMaxOffset() {
        return Math.max(0, mContentWidth - getWidth());
    }

    private void scrollContentTo(int offset) {
        // Clamps the target and shifts every child by the difference. For example, going from
        // offset 100 to 250 moves each child 150 px left.
        int target = Math.max(0, Math.min(offset, getMaxOffset()));
        int delta = mScrollOffset - target;
        if (delta != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(delta);
            }
            mScrollOffset = target;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each frame while a fling is active, and keeps posting frames until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollContentTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means children never receive touches; item clicks arrive only
        // through onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
