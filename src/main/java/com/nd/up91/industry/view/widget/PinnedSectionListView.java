/*
 * A ListView that draws a copy of the current section header over its top edge. Its own scroll
 * listener, registered in the constructor with the caller's listener kept as a delegate, finds on
 * each scroll the pinned-type item at or before the first visible row, builds a detached view for
 * it, and records how far the next header pushes it up. dispatchDraw paints that view and an
 * optional shadow over the list content. dispatchTouchEvent turns a tap inside the drawn header
 * into an item click while a drag falls through to scrolling. Adapter changes and width changes
 * drop the cached header so it is rebuilt.
 */
package com.nd.up91.industry.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题可悬停的 ListView: 适配器中 isItemViewTypePinned 为真的项是分组标题,
 * 列表滚动时当前分组的标题固定在顶部, 下一个标题到达时把它推上去; 点击悬停标题等同点击该项。
 */
public class PinnedSectionListView extends ListView {

    /**
     * Receives a view type from getItemViewType, not a position.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private static final int SHADOW_HEIGHT_DP = 8;

    private View mPinnedView;
    /**
     * Adapter position, not counting list header views; -1 means nothing is pinned.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero or negative: pixels the pinned view is shifted up by the next header.
     */
    private int mTranslateY;
    private boolean mShadowVisible = true;
    private final GradientDrawable mShadow;
    private final int mShadowHeight;
    private OnScrollListener mDelegateScrollListener;
    /**
     * True from a DOWN inside the drawn header until a move beyond the touch slop, an UP or a
     * CANCEL.
     */
    private boolean mTouchOnPinned;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;
    /**
     * Kept separately because ListView may wrap the adapter when header views exist, while
     * updatePinnedView indexes the unwrapped adapter after subtracting the header count.
     */
    private ListAdapter mObservedAdapter;

    /**
     * Any data change can move sections, so the cached view and position are dropped and the next
     * onScroll rebuilds them.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearPinnedView();
        }

        @Override
        public void onInvalidated() {
            clearPinnedView();
        }
    };

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // super is needed because the override below only stores a delegate and would never
        // register the internal listener.
        super.setOnScrollListener(mOnScrollListener);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x40000000, 0x00000000});
        // Example: at density 2.0 the shadow is 16 px tall.
        mShadowHeight = Math.round(SHADOW_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        invalidate();
    }

    /**
     * The caller's listener is only forwarded to from the internal one, so setting it cannot turn
     * off pinning.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mDelegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer clear this list's
        // header.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        clearPinnedView();
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void clearPinnedView() {
        mPinnedView = null;
        mPinnedPosition = -1;
        mTranslateY = 0;
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = mObservedAdapter;
        int headers = getHeaderViewsCount();
        // Converts the list position to an adapter position; while a list header view is the first
        // row this is negative and nothing is pinned.
        int first = firstVisibleItem - headers;
        if (adapter == null || visibleItemCount == 0 || first < 0 || first >= adapter.getCount()) {
            clearPinnedView();
            return;
        }
        int section = first;
        // Walks back to the nearest pinned item: with headers at 0 and 5 and first visible item 7,
        // section is 5.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            clearPinnedView();
            invalidate();
            return;
        }
        // When the section header is itself the first row and its top is not above the padding,
        // the real row is fully visible and no overlay is drawn.
        if (section == first && getChildAt(0) != null && getChildAt(0).getTop() >= getPaddingTop()) {
            // 分组标题本身完整显示在顶部, 无需悬停
            clearPinnedView();
            invalidate();
            return;
        }
        // The view is only rebuilt when the section changes, so getView runs once per section
        // switch instead of on every scroll frame.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedView = createPinnedView(adapter, section);
            mPinnedPosition = section;
        }
        // 下一个分组标题到达时把悬停标题向上推
        mTranslateY = 0;
        int pinnedBottom = getPaddingTop() + mPinnedView.getHeight();
        // Only the first header found after the top row matters. Example: pinned height 40, top
        // padding 0, next header top at 25, so mTranslateY is -15.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = first + i;
            // Rows past the adapter count are footer views and are skipped.
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedBottom) {
                    mTranslateY = next.getTop() - pinnedBottom;
                }
                break;
            }
        }
        invalidate();
    }

    private View createPinnedView(ListAdapter adapter, int position) {
        // Passing no convertView yields a fresh view, so the overlay never shares a view with a
        // visible row.
        View view = adapter.getView(position, null, this);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int heightSpec;
        // A positive pixel height is honoured exactly; wrap or match sizes are measured
        // unconstrained.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // Uses the list's content width, so it is 0 before the first layout; onSizeChanged
        // rebuilds after a width change.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop() + mTranslateY;
        canvas.save();
        // The clip starts at the top padding, so the part of a pushed-up header above it is
        // hidden, and extends down to include the shadow.
        canvas.clipRect(left, getPaddingTop(), left + mPinnedView.getWidth(),
                getPaddingTop() + mPinnedView.getHeight() + (mShadowVisible ? mShadowHeight : 0));
        canvas.translate(left, top);
        drawChild(canvas, mPinnedView, getDrawingTime());
        if (mShadowVisible) {
            mShadow.setBounds(0, mPinnedView.getHeight(), mPinnedView.getWidth(), mPinnedView.getHeight() + mShadowHeight);
            mShadow.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The hit area runs from the top padding to the header's current bottom, which already
            // includes the negative shift; the right edge is not checked.
            mTouchOnPinned = mPinnedView != null && ev.getX() >= getPaddingLeft()
                    && ev.getY() >= getPaddingTop()
                    && ev.getY() < getPaddingTop() + mTranslateY + mPinnedView.getHeight();
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (mTouchOnPinned) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Beyond the slop in either axis the gesture becomes a normal scroll; events keep
                // going to super.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    // 拖动: 交给列表滚动
                    mTouchOnPinned = false;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // 点击悬停标题: 列表收到取消, 按该分组项处理点击
                mTouchOnPinned = false;
                // The list already got the DOWN and may show a pressed row; the CANCEL clears
                // that, and returning true keeps the UP from clicking the row underneath.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                ListAdapter adapter = mObservedAdapter;
                if (adapter != null && mPinnedPosition >= 0 && mPinnedPosition < adapter.getCount()) {
                    // The header count is added back because performItemClick expects a list
                    // position.
                    performItemClick(mPinnedView, mPinnedPosition + getHeaderViewsCount(),
                            adapter.getItemId(mPinnedPosition));
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mTouchOnPinned = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached view was measured for the old width; the rebuild is posted so it runs on a
        // later message, after the size change has been handled.
        if (w != oldw && mPinnedView != null) {
            mPinnedView = null;
            post(new Runnable() {
                @Override
                public void run() {
                    updatePinnedView(getFirstVisiblePosition(), getChildCount());
                }
            });
        }
    }
}
