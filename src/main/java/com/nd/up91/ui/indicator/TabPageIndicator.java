/*
 * Horizontal scrolling tab strip bound to a ViewPager. setViewPager makes this view the pager's
 * page-change listener and builds one equal-width TextView tab per page title, and tapping a tab
 * sets the pager's page. Each page selection restyles every tab, scrolls the selected tab toward
 * the centre and redraws a coloured bar under it. setViewPager must run before
 * notifyDataSetChanged, which reads the pager, and any later adapter change needs another
 * notifyDataSetChanged call to rebuild the tabs.
 */
package com.nd.up91.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的页签条: 每页一个标题(PagerAdapter.getPageTitle), 点击切页, 当前页高亮并带下划线。
 * 绑定后 ViewPager 的页面变化经本控件转发给 setOnPageChangeListener 设置的监听。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Text colours for unselected and selected tabs, and the selected colour also paints the bar.
     */
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF3598DB;

    private final LinearLayout mTabLayout;
    private final Paint mIndicatorPaint = new Paint();
    /**
     * Bar height and tab side padding are 3 dp and 12 dp converted to pixels, so at density 2.0
     * they are 6 px and 24 px.
     */
    private final int mIndicatorHeight;
    private final int mTabPadding;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the highlighted tab, which onDraw reads to place the bar.
     */
    private int mSelectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the strip's width when the tabs together are narrower than the
        // strip.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = Math.round(3 * density);
        mTabPadding = Math.round(12 * density);
        mIndicatorPaint.setColor(COLOR_SELECTED);
        // Lets onDraw run for this container so the bar gets painted.
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again returns early without rebuilding the tabs.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the previously bound pager so its page changes stop reaching this
            // view.
            mViewPager.setOnPageChangeListener(null);
        }
        // Titles and counts come from the adapter, so a pager without one is rejected before this
        // view binds to it.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        // This replaces any listener already on the pager, so other code should listen through
        // this view's setOnPageChangeListener.
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * 按适配器重建页签
     */
    public void notifyDataSetChanged() {
        // Old tabs are removed first, so repeated calls do not duplicate them.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab rather than a missing one, which keeps tab i matched
            // to page i.
            addTab(i, title == null ? "" : title);
        }
        // Re-applies the pager's current page so the highlight and bar match the rebuilt tabs.
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager then reports onPageSelected, and that callback moves the highlight, so
                // the click itself restyles nothing.
                mViewPager.setCurrentItem(index);
            }
        });
        // Width 0 with weight 1 splits the row's width equally among the tabs.
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void setCurrentItem(int item) {
        // Every tab is restyled, not just the old and new ones, so no stale highlight remains.
        mSelectedIndex = item;
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        // An index with no tab, such as 0 when there are no pages, only clears styles, and no
        // scroll is posted.
        if (item >= 0 && item < count) {
            final View tab = mTabLayout.getChildAt(item);
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the tab positions are read after layout, and the offset centres
                    // the tab. For example, tab left 300, tab width 100 and strip width 400 scroll
                    // to 300 - 150 = 150.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No bar is drawn while the index has no tab, for example before any pages exist.
        if (mSelectedIndex < 0 || mSelectedIndex >= mTabLayout.getChildCount()) {
            return;
        }
        View tab = mTabLayout.getChildAt(mSelectedIndex);
        int bottom = getHeight();
        // The bar spans the tab's left and right edges across the bottom mIndicatorHeight pixels
        // of this view.
        canvas.drawRect(tab.getLeft(), bottom - mIndicatorHeight, tab.getRight(), bottom, mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll and state events are only forwarded, so the bar jumps on selection instead of
        // following the swipe.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Restyles the tabs before forwarding, so the outside listener already sees the new
        // highlight.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
