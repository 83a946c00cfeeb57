/*
 * Turns horizontal drags on an expandable list into sideways movement of a row's front view, so
 * the views behind it show. Every down goes through onDown in both onInterceptTouchEvent and
 * onTouchEvent. onDown records the start point and picks the touched row's front view, or marks
 * the whole gesture as close-only when a row is already open. On each move checkStartSwipe decides
 * whether the drag has become a swipe. During a swipe onTouchEvent moves the front within a
 * clamped range, and on release openItem snaps it open or it snaps back to zero. mOpenedFront is
 * the one shared record of the open row; closeOpenedItems and the recycler listener clear it.
 */
package com.nd.component.swipeList.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.nd.component.swipeList.inf.ListItemCloseCallback;
import com.nd.up91.industry.p88.R;

/**
 * 可横向滑动列表项的 ExpandableListView.
 * 列表项中 id 为 front 的视图是前置视图, 横向滑动时移动它, 露出下面的后置视图 (如删除按钮);
 * 滑开的距离为前置视图的兄弟视图中最宽且窄于整行的那个的宽度, 找不到时为 80dp.
 * 同一时间只有一项处于打开状态; 点击其它位置时先关闭它.
 */
public class SwipeExpandableListView extends ExpandableListView {

    /**
     * Direction modes read by isDirectionAllowed and clampTranslation; any value other than these
     * four never starts a swipe.
     */
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    /**
     * Duration in milliseconds of each snap-open and snap-closed animation.
     */
    private static final int ANIMATION_TIME = 200;
    /**
     * Fallback open distance in dp, used when getOpenOffset finds no usable back-view width; it is
     * converted to pixels with rounding.
     */
    private static final int DEFAULT_OFFSET_DP = 80;

    private int mSwipeMode = SWIPE_MODE_LEFT;
    /**
     * System touch slop in pixels; a horizontal move must exceed it before a swipe starts.
     */
    private final int mTouchSlop;

    /**
     * Down point in list coordinates; the swipe translation is measured from mDownX.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Front view of the row under the current gesture; null when the down hit no row, swiping is
     * off, or the gesture is closing an open row.
     */
    private View mTouchedFront;
    /**
     * Set from the move that starts a swipe until the up or cancel that ends it; while set, onDown
     * ignores downs.
     */
    private boolean mSwiping;
    /** 本次手势只用于关闭已打开的项 */
    private boolean mConsumeGesture;
    /**
     * Down time of the last handled down; -1 matches no real event.
     */
    private long mHandledDownTime = -1;

    /**
     * The one front view currently translated open, or null; the next down uses it to turn the
     * touch into a close.
     */
    private View mOpenedFront;

    public SwipeExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // 复用的列表项必须回到关闭状态
                View front = view.findViewById(R.id.front);
                if (front != null) {
                    // Cancelling first keeps a running animation from moving the view again after
                    // the reset.
                    front.animate().cancel();
                    front.setTranslationX(0);
                    if (front == mOpenedFront) {
                        mOpenedFront = null;
                    }
                }
            }
        });
    }

    /**
     * @param swipeMode SWIPE_MODE_NONE(0) 禁止滑动, SWIPE_MODE_BOTH(1), SWIPE_MODE_RIGHT(2), SWIPE_MODE_LEFT(3)
     */
    public void setSwipeMode(int swipeMode) {
        // Takes effect on the next down, but a swipe in progress clamps with the new mode at once,
        // because clampTranslation reads it on every move.
        mSwipeMode = swipeMode;
    }

    /**
     * 关闭所有已打开的列表项
     */
    public void closeOpenedItems() {
        closeOpenedItems(null);
    }

    /**
     * 关闭所有已打开的列表项, 关闭完成后执行回调 (没有打开的项时立即执行)
     */
    public void closeOpenedItems(final ListItemCloseCallback callback) {
        // Clearing mOpenedFront before animating means a second call during the close animation
        // finds nothing open and runs its callback at once.
        View front = mOpenedFront;
        mOpenedFront = null;
        // A front already at zero needs no animation, so the callback runs synchronously within
        // this call.
        if (front == null || front.getTranslationX() == 0) {
            if (front != null) {
                front.animate().cancel();
            }
            if (callback != null) {
                callback.doAfterClose();
            }
            return;
        }
        // Cancelling stops an opening animation still in progress, so the close starts from the
        // current translation; if this close animation is itself cancelled later, withEndAction
        // does not run and the callback is skipped.
        front.animate().cancel();
        front.animate().translationX(0).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.doAfterClose();
                }
            }
        }).start();
    }

    /**
     * 是否正在横向滑动列表项
     */
    protected boolean isSwiping() {
        return mSwiping;
    }

    /**
     * 本次手势是否只用于关闭已打开的项
     */
    protected boolean isClosingGesture() {
        return mConsumeGesture;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The list takes the gesture from row children only on a close-only down, or on a move
        // once checkStartSwipe sees a swipe; otherwise the base list decides.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Returning true on the down sends the rest of the gesture to onTouchEvent, so
                // children such as back-view buttons get nothing while an open row closes.
                if (mConsumeGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkStartSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Repeating this after onInterceptTouchEvent has no effect, because onDown skips a down
        // time it has already handled.
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        }
        // A close-only gesture is swallowed whole, so the list neither scrolls nor clicks; the
        // flag is cleared when the gesture ends.
        if (mConsumeGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mConsumeGesture = false;
            }
            return true;
        }
        // When no child took the down, later moves skip onInterceptTouchEvent and arrive here
        // directly, so the swipe must also be detected on this path.
        if (!mSwiping && action == MotionEvent.ACTION_MOVE) {
            checkStartSwipe(ev);
        }
        if (mSwiping) {
            float dx = ev.getX() - mDownX;
            // The open distance is recomputed on every event from the row's current back views.
            float offset = getOpenOffset(mTouchedFront);
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Example: in SWIPE_MODE_LEFT with an offset of 120 px, dx = -200 becomes -120
                    // and dx = +50 becomes 0.
                    mTouchedFront.setTranslationX(clampTranslation(dx, offset));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float translation = mTouchedFront.getTranslationX();
                    // On an up past half the offset the row snaps open in the drag direction;
                    // otherwise it snaps back, and a cancel always snaps back. With offset 120, a
                    // translation of -70 opens to -120 and -50 closes.
                    if (action == MotionEvent.ACTION_UP && Math.abs(translation) > offset / 2) {
                        openItem(mTouchedFront, translation < 0 ? -offset : offset);
                    } else {
                        mTouchedFront.animate().translationX(0).setDuration(ANIMATION_TIME).start();
                    }
                    mSwiping = false;
                    mTouchedFront = null;
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        // 同一次按下可能先经过 onInterceptTouchEvent 再到 onTouchEvent, 只处理一次
        if (mSwiping || ev.getDownTime() == mHandledDownTime) {
            return;
        }
        mHandledDownTime = ev.getDownTime();
        mDownX = ev.getX();
        mDownY = ev.getY();
        // Clearing these stops a close-only flag or touched front from the previous gesture from
        // carrying into this one.
        mConsumeGesture = false;
        mTouchedFront = null;
        // findRowAt matches the row's layout bounds, so it finds the row even when the point lies
        // on a back view exposed by a translated front.
        View row = findRowAt((int) ev.getX(), (int) ev.getY());
        if (mOpenedFront != null) {
            // 点在已打开项露出的后置视图上时交给它处理, 否则只关闭已打开的项
            boolean onOpenedRow = row != null && isAncestor(row, mOpenedFront);
            if (!onOpenedRow || isOnView(mOpenedFront, ev)) {
                closeOpenedItems();
                mConsumeGesture = true;
            }
            // Returning here leaves mTouchedFront null, so the gesture that closes an open row can
            // never start a new swipe.
            return;
        }
        // A row with no descendant of id front leaves mTouchedFront null, so that row never
        // swipes.
        if (row != null && mSwipeMode != SWIPE_MODE_NONE) {
            mTouchedFront = row.findViewById(R.id.front);
        }
    }

    /**
     * Called on moves from both touch paths; it returns true for the whole swipe, so the intercept
     * keeps claiming the gesture.
     */
    private boolean checkStartSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        if (mTouchedFront == null || mConsumeGesture) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Example: slop 8 px in SWIPE_MODE_LEFT; dx = -20 with dy = 6 starts a swipe, while dx =
        // -20 with dy = 25 is left to vertical scrolling.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && isDirectionAllowed(dx)) {
            mSwiping = true;
            // Stops ancestor views from intercepting the rest of this drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // 取消列表本身对本次手势的处理 (按下状态, 点击)
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // Calling the base onTouchEvent skips this class's override, so the cancel clears the
            // list's pressed state and pending click without re-entering the swipe logic.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    private boolean isDirectionAllowed(float dx) {
        switch (mSwipeMode) {
            case SWIPE_MODE_BOTH:
                return true;
            case SWIPE_MODE_LEFT:
                return dx < 0;
            case SWIPE_MODE_RIGHT:
                return dx > 0;
            default:
                return false;
        }
    }

    private float clampTranslation(float dx, float offset) {
        // Ranges: LEFT gives -offset to 0, RIGHT gives 0 to offset, BOTH gives -offset to offset,
        // and any other mode pins the translation at 0.
        float min = (mSwipeMode == SWIPE_MODE_LEFT || mSwipeMode == SWIPE_MODE_BOTH) ? -offset : 0;
        float max = (mSwipeMode == SWIPE_MODE_RIGHT || mSwipeMode == SWIPE_MODE_BOTH) ? offset : 0;
        return Math.max(min, Math.min(max, dx));
    }

    private void openItem(View front, float translation) {
        front.animate().cancel();
        front.animate().translationX(translation).setDuration(ANIMATION_TIME).start();
        // Recording the row as open makes the next down close it before anything else happens.
        mOpenedFront = front;
    }

    /**
     * 滑开的距离: 前置视图的兄弟视图中 (逐层向下找) 最宽且窄于整行的宽度, 没有时为 80dp
     */
    private float getOpenOffset(View front) {
        // The front's width stands for the row width; a back view at least that wide is searched
        // through rather than used.
        int rowWidth = front.getWidth();
        int width = 0;
        if (front.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) front.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View sibling = parent.getChildAt(i);
                if (sibling != front && sibling.getVisibility() == View.VISIBLE) {
                    width = Math.max(width, backWidth(sibling, rowWidth));
                }
            }
        }
        // Example: at density 2.0 the fallback is 80 * 2.0 + 0.5 = 160.5, which truncates to 160
        // px.
        if (width <= 0) {
            width = (int) (DEFAULT_OFFSET_DP * getResources().getDisplayMetrics().density + 0.5f);
        }
        return width;
    }

    private int backWidth(View view, int rowWidth) {
        // On each branch the first view that is wider than zero and narrower than the row gives
        // the width; other views are searched through their visible children, and the largest
        // result wins. Hidden children are skipped, so hiding a button shrinks the offset.
        if (view.getWidth() > 0 && view.getWidth() < rowWidth) {
            return view.getWidth();
        }
        int width = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    width = Math.max(width, backWidth(child, rowWidth));
                }
            }
        }
        return width;
    }

    private View findRowAt(int x, int y) {
        // Only attached child views are checked, so the result is null when the point falls
        // between or below rows.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom() && x >= child.getLeft() && x < child.getRight()) {
                return child;
            }
        }
        return null;
    }

    private static boolean isAncestor(View ancestor, View view) {
        View v = view;
        while (v != null) {
            if (v == ancestor) {
                return true;
            }
            // The climb stops when a parent is not a View, as at the view root.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return false;
    }

    /**
     * 触摸点是否落在 view (含平移) 上
     */
    private boolean isOnView(View view, MotionEvent ev) {
        int[] listPos = new int[2];
        int[] viewPos = new int[2];
        getLocationOnScreen(listPos);
        view.getLocationOnScreen(viewPos);
        // Moves the list-relative touch point into screen coordinates so it can be compared with
        // the view's on-screen box.
        float x = ev.getX() + listPos[0];
        float y = ev.getY() + listPos[1];
        return x >= viewPos[0] && x < viewPos[0] + view.getWidth()
                && y >= viewPos[1] && y < viewPos[1] + view.getHeight();
    }
}
