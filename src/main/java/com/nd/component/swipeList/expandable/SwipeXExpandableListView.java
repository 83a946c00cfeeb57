/*
 * Adds a pull-down refresh header and a pull-up load trigger to the swipe list. The header is an
 * ordinary list header whose layout height starts at 0 and is resized during a pull.
 * dispatchTouchEvent records the down point of every gesture. onTouchEvent turns a downward drag
 * at the top into header growth, and on release into a refresh or a collapse. updateHint keeps the
 * label and spinner in step with mRefreshing and the current height. Gestures the parent class is
 * using for a swipe or a close go straight to it.
 */
package com.nd.component.swipeList.expandable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新的可滑动 ExpandableListView.
 * 列表在顶部时下拉出现刷新头部, 拉过头部高度后松手进入刷新状态并回调 IXListViewListener.onRefresh(),
 * 刷新结束后调用 stopRefresh() 收起头部; 在列表底部上拉松手时回调 onLoadMore().
 */
public class SwipeXExpandableListView extends SwipeExpandableListView {

    /**
     * Finger travel is divided by this when resizing the header, so a 90 px drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Pulling past this height arms a refresh, and a running refresh holds the header at exactly
     * this height.
     */
    private static final int HEADER_HEIGHT_DP = 60;
    /**
     * Duration in milliseconds of each header height animation.
     */
    private static final int RESET_TIME = 200;

    private static final String HINT_NORMAL = "下拉刷新";
    private static final String HINT_READY = "松开刷新数据";
    private static final String HINT_LOADING = "正在加载...";

    private IXListViewListener mListener;
    /**
     * While this is false, onTouchEvent never starts a pull.
     */
    private boolean mPullRefreshEnable = false;
    /**
     * Set from a release past the threshold until stopRefresh or setPullRefreshEnable(false);
     * while set, another pull cannot call onRefresh again.
     */
    private boolean mRefreshing = false;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    private int mHeaderContentHeight;
    /**
     * The running height animation, kept so a new pull or animation can cancel it before changing
     * the height.
     */
    private ValueAnimator mHeaderAnimator;

    private final int mTouchSlop;
    /**
     * Down point in raw screen coordinates for the pull and pull-up checks; mLastRawY holds the
     * previous move, so each move adds only its own distance.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mLastRawY;
    /**
     * True while the current gesture is resizing the header.
     */
    private boolean mPulling;

    public SwipeXExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeXExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public SwipeXExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initHeader(context);
    }

    private void initHeader(Context context) {
        // The dp value converted to pixels serves both as the content height and as the refresh
        // threshold.
        mHeaderContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                context.getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        content.addView(mHeaderProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mHeaderHint = new TextView(context);
        mHeaderHint.setText(HINT_NORMAL);
        mHeaderHint.setPadding(mHeaderContentHeight / 6, 0, 0, 0);
        content.addView(mHeaderHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity with fixed-height content means a partly grown header shows the bottom of
        // its content first.
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mHeaderContentHeight));
        // The outer height of 0 keeps the header hidden until setHeaderHeight changes it.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header with no data; it sits at list position 0, which isAtTop
        // relies on.
        addHeaderView(mHeaderView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * 是否允许下拉刷新 (默认不允许)
     */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        // Disabling drops a running refresh with no animation and no callback; the hint text
        // changes only on the next pull or stopRefresh.
        if (!enable) {
            mRefreshing = false;
            setHeaderHeight(0);
        }
    }

    /**
     * 结束刷新, 收起头部
     */
    public void stopRefresh() {
        // Collapses the header after a refresh. With no refresh running, it still collapses a
        // header left open, except while the finger is pulling.
        if (mRefreshing) {
            mRefreshing = false;
            animateHeaderTo(0);
        } else if (!mPulling && getHeaderHeight() > 0) {
            animateHeaderTo(0);
        }
        updateHint();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording the down before the parent's intercept and touch handling gives onTouchEvent a
        // start point even when a child consumed the down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownRawX = ev.getRawX();
            mDownRawY = ev.getRawY();
            mLastRawY = mDownRawY;
            mPulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A row swipe or close-only gesture belongs to the parent class, so the pull and load-more
        // logic is skipped.
        if (isSwiping() || isClosingGesture()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A pull starts only at the top when the move is mostly downward: with slop 8, dy
                // = 20 and dx = 5 starts one, while dy = 20 and dx = 30 does not.
                if (mPullRefreshEnable && !mPulling && isAtTop()) {
                    float dy = ev.getRawY() - mDownRawY;
                    float dx = ev.getRawX() - mDownRawX;
                    if (dy > mTouchSlop && dy > Math.abs(dx)) {
                        mPulling = true;
                        mLastRawY = ev.getRawY();
                        // Stops a collapse animation still running so it does not fight the
                        // finger.
                        if (mHeaderAnimator != null) {
                            mHeaderAnimator.cancel();
                        }
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The cancel clears the list's own scroll and press state before the pull
                        // takes over.
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPulling) {
                    float delta = ev.getRawY() - mLastRawY;
                    mLastRawY = ev.getRawY();
                    // Example: with the header at 30 px and a 36 px move down, the height becomes
                    // 30 + 36 / 1.8 = 50; moving up shrinks it, but never below 0.
                    setHeaderHeight((int) (getHeaderHeight() + delta / OFFSET_RADIO));
                    updateHint();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Only an up beyond the content height starts a refresh; a cancel, or a
                    // release at or under that height, collapses the header.
                    if (!mRefreshing && getHeaderHeight() > mHeaderContentHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mRefreshing = true;
                        updateHint();
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // While refreshing, including a refresh that was already running when this
                    // pull began, the header settles at the content height; otherwise it returns
                    // to 0.
                    animateHeaderTo(mRefreshing ? mHeaderContentHeight : 0);
                    updateHint();
                    return true;
                }
                // Load-more fires on an up that ends more than the slop above the down point while
                // the last item is fully in view; it fires on each such gesture.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null
                        && mDownRawY - ev.getRawY() > mTouchSlop && isAtBottom()) {
                    mListener.onLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        int count = getCount();
        if (count == 0 || getLastVisiblePosition() != count - 1) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        // The last child's bottom must lie inside the padded area, so a partly hidden last row
        // does not count as the bottom.
        return last != null && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights are raised to 0; setLayoutParams asks for a new layout so the change
        // shows.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void animateHeaderTo(int height) {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        // The animation starts from the current height, so a collapse after a partial pull covers
        // only the remaining distance.
        mHeaderAnimator = ValueAnimator.ofInt(getHeaderHeight(), height);
        mHeaderAnimator.setDuration(RESET_TIME);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private void updateHint() {
        if (mRefreshing) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText(HINT_LOADING);
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            // At 60 dp and density 2 the threshold is 120 px, so 121 px shows the ready hint and
            // 120 px shows the normal one.
            mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? HINT_READY : HINT_NORMAL);
        }
    }

    /**
     * 下拉刷新 / 上拉加载的回调
     */
    public interface IXListViewListener {

        /**
         * Called once for each release that arms a refresh; stopRefresh ends it.
         */
        void onRefresh();

        /**
         * Called on each qualifying pull-up release, even while a refresh is running.
         */
        void onLoadMore();
    }
}
