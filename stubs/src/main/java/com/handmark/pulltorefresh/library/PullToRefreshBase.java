// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), not available: a small
// vertical layout wrapping one list (getRefreshableView). A loading header sits in the list as its first
// header view (so item positions are shifted by one), with height 0 while idle. Dragging down while the
// list is at its top opens the header; releasing past its full height starts a refresh and tells the
// listener, and onRefreshComplete closes it again. In Mode.BOTH a loading footer does the same for a
// drag up at the bottom of the list (onPullUpToRefresh).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends ListView> extends LinearLayout {

    /** Directions in which the list may be pulled. */
    public enum Mode {
        /** Pull down at the top only (the default). */
        PULL_FROM_START,
        /** Pull down at the top and pull up at the bottom. */
        BOTH
    }

    public interface OnRefreshListener<V extends ListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends ListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Sets the last-updated label of the header and the footer together. */
    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
            mHeader.setLastUpdatedLabel(label);
            if (mFooter != null) {
                mFooter.setLastUpdatedLabel(label);
            }
        }
    }

    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /** The drag distance is divided by this, so the header opens at half the finger's speed. */
    private static final float FRICTION = 2f;
    private static final int LOADING_HEIGHT_DP = 60;
    private static final long DEMO_MILLIS = 1000;

    /** List attributes given on the widget's XML element and passed on to the list (ascending ids). */
    private static final int[] LIST_ATTRS = {
            android.R.attr.listSelector, android.R.attr.cacheColorHint,
            android.R.attr.divider, android.R.attr.dividerHeight};

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private final int mLoadingHeight;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    private boolean mPullingFromStart = true;
    private boolean mBeingDragged;
    private float mInitialY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_HEIGHT_DP,
                context.getResources().getDisplayMetrics()));

        mRefreshableView = createRefreshableView(context);
        // The library's ptr attributes, such as ptrMode, are not read here; only the list
        // attributes below are.
        applyListAttributes(context, attrs);
        mHeader = new LoadingLayout(context, true);
        mRefreshableView.addHeaderView(mHeader, null, false);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the wrapped list. */
    protected abstract T createRefreshableView(Context context);

    private void applyListAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, LIST_ATTRS);
        if (a.hasValue(0)) {
            mRefreshableView.setSelector(a.getDrawable(0));
        }
        if (a.hasValue(1)) {
            mRefreshableView.setCacheColorHint(a.getColor(1, 0));
        }
        if (a.hasValue(2)) {
            mRefreshableView.setDivider(a.getDrawable(2));
        }
        if (a.hasValue(3)) {
            mRefreshableView.setDividerHeight(a.getDimensionPixelSize(3, 0));
        }
        a.recycle();
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Unlike the library, which moves the view into its own frame, this only hands it to the list.
     * The view must already be in a layout. While the list is hidden for it, no pull can start.
     */
    public void setEmptyView(View emptyView) {
        mRefreshableView.setEmptyView(emptyView);
    }

    public void setMode(Mode mode) {
        mMode = mode;
        if (mode == Mode.BOTH && mFooter == null) {
            mFooter = new LoadingLayout(getContext(), false);
            mRefreshableView.addFooterView(mFooter, null, false);
        } else if (mode != Mode.BOTH && mFooter != null) {
            mRefreshableView.removeFooterView(mFooter);
            mFooter = null;
        }
    }

    /**
     * Both listener kinds are kept and both are called here; the library keeps only the one set
     * last.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy();
    }

    /** Shows the header as refreshing (scrolled into view) and asks the listener for the data. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Shows the header as refreshing and asks the listener for the data, as after a pull. Does nothing while a
     * refresh is already running. With doScroll the list is moved to its top so the header is seen.
     */
    public void setRefreshing(boolean doScroll) {
        if (mState == STATE_REFRESHING) {
            return;
        }
        mPullingFromStart = true;
        startRefreshing();
        if (doScroll) {
            mRefreshableView.setSelection(0);
        }
    }

    /** Closes the header (and footer) after a refresh. */
    public void onRefreshComplete() {
        removeCallbacks(mDemoEnd);
        // The header closes at once here, without the library's smooth scroll.
        reset();
    }

    /** Shows the user that the list can be pulled: the header opens for a moment, then closes. */
    public void demo() {
        if (mState != STATE_RESET) {
            return;
        }
        mHeader.setOpenHeight(mLoadingHeight);
        removeCallbacks(mDemoEnd);
        postDelayed(mDemoEnd, DEMO_MILLIS);
    }

    private final Runnable mDemoEnd = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_RESET) {
                mHeader.setOpenHeight(0);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_REFRESHING || mBeingDragged) {
                    break;
                }
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mPullingFromStart = true;
                    mBeingDragged = true;
                } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
                    mPullingFromStart = false;
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int distance = Math.round(Math.abs(ev.getY() - mInitialY) / FRICTION);
                LoadingLayout layout = mPullingFromStart ? mHeader : mFooter;
                layout.setOpenHeight(distance);
                setState(distance >= mLoadingHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                if (!mPullingFromStart) {
                    // keep the growing footer in view
                    mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else {
                    reset();
                }
                break;
        }
        return true;
    }

    /** The list shows its first row from the very top. */
    private boolean isReadyForPullStart() {
        if (mRefreshableView.getVisibility() != VISIBLE) {
            return false;
        }
        if (mRefreshableView.getChildCount() == 0) {
            return true;
        }
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    /** The list shows its last row completely. */
    private boolean isReadyForPullEnd() {
        int childCount = mRefreshableView.getChildCount();
        if (mRefreshableView.getVisibility() != VISIBLE || childCount == 0) {
            return false;
        }
        return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
                && mRefreshableView.getChildAt(childCount - 1).getBottom()
                <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    private void startRefreshing() {
        LoadingLayout layout = mPullingFromStart ? mHeader : mFooter;
        layout.setOpenHeight(mLoadingHeight);
        setState(STATE_REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        if (mOnRefreshListener2 != null) {
            if (mPullingFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        mBeingDragged = false;
        mHeader.setOpenHeight(0);
        if (mFooter != null) {
            mFooter.setOpenHeight(0);
        }
        setState(STATE_RESET);
    }

    private void setState(int state) {
        mState = state;
        mHeader.showState(mPullingFromStart ? state : STATE_RESET);
        if (mFooter != null) {
            mFooter.showState(mPullingFromStart ? STATE_RESET : state);
        }
    }

    /** The header (or footer) row: a state text and the last-updated label, clipped to its open height. */
    private class LoadingLayout extends LinearLayout {
        private final boolean mIsHeader;
        private final LinearLayout mContent;
        private final TextView mStateText;
        private final TextView mLastUpdatedText;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            setOrientation(VERTICAL);
            // the content keeps its full height; the row shows the part next to the list
            setGravity(isHeader ? Gravity.BOTTOM : Gravity.TOP);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setVisibility(GONE);
            mContent = content;
            mStateText = new TextView(context);
            mStateText.setGravity(Gravity.CENTER);
            mLastUpdatedText = new TextView(context);
            mLastUpdatedText.setGravity(Gravity.CENTER);
            mLastUpdatedText.setVisibility(GONE);
            content.addView(mStateText);
            content.addView(mLastUpdatedText);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            showState(STATE_RESET);
        }

        void setOpenHeight(int height) {
            // the list measures a row of height 0 by its content, so the content goes while closed
            mContent.setVisibility(height > 0 ? VISIBLE : GONE);
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }

        /**
         * The texts are fixed here; the library takes them from its string resources and from
         * setPullLabel, setReleaseLabel and setRefreshingLabel.
         */
        void showState(int state) {
            switch (state) {
                case STATE_RELEASE_TO_REFRESH:
                    mStateText.setText(mIsHeader ? "松开刷新" : "松开加载更多");
                    break;
                case STATE_REFRESHING:
                    mStateText.setText(mIsHeader ? "正在刷新…" : "正在加载…");
                    break;
                default:
                    mStateText.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
                    break;
            }
        }

        void setLastUpdatedLabel(CharSequence label) {
            mLastUpdatedText.setText(label);
            mLastUpdatedText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }
    }
}
