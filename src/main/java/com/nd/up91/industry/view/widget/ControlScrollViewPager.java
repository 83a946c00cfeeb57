/*
 * A ViewPager whose swipe handling can be switched off and which, given an InfinitePagerAdapter,
 * translates page numbers so callers only see real indices. setAdapter jumps without animation to
 * the middle loop, getCurrentItem reduces the pager position modulo the real count, and both
 * setCurrentItem overloads map a real index into the loop nearest the current position through
 * toPagerItem. With any other adapter every call passes straight through.
 */
package com.nd.up91.industry.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nd.up91.industry.view.widget.imbryk.viewPager.InfinitePagerAdapter;

/**
 * 可关闭手势翻页的 ViewPager。
 * 适配器为 InfinitePagerAdapter 时, getCurrentItem/setCurrentItem 使用真实序号,
 * 并把页面放在循环的中部, 以便向两边都能滑动。
 */
public class ControlScrollViewPager extends ViewPager {

    private boolean mScrollable = true;

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both hooks while disabled means the pager neither steals touches
        // from its children nor scrolls itself; children still receive events.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            // super is called because this class's own setCurrentItem would treat the value as a
            // real index, while the middle base is already a pager position.
            super.setCurrentItem(((InfinitePagerAdapter) adapter).getMiddleBase(), false);
        }
    }

    @Override
    public int getCurrentItem() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            // Example: 5 real pages and pager position 2503 give 3.
            return ((InfinitePagerAdapter) adapter).toVirtualPosition(super.getCurrentItem());
        }
        return super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toPagerItem(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toPagerItem(item), smoothScroll);
    }

    /**
     * 真实序号(小于真实页数)转为循环中离当前位置最近一轮里的位置; 当前位置靠近两端时改用中部。
     * 已是 ViewPager 位置(不小于真实页数, 如键盘翻页)的原样返回。
     */
    private int toPagerItem(int item) {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof InfinitePagerAdapter)) {
            return item;
        }
        InfinitePagerAdapter infinite = (InfinitePagerAdapter) adapter;
        int real = infinite.getRealCount();
        // With one page the count equals the real count, so no mapping is needed.
        if (real <= 1 || item < 0 || item >= real) {
            return item;
        }
        int current = super.getCurrentItem();
        // base is the start of the current loop: pager at 2503 with 5 real pages gives 2500, so
        // item 1 becomes 2501 and the move stays within that loop.
        int base = current - current % real;
        // Inside the first loop or the last two loops the target falls back to the middle base,
        // leaving room to keep swiping both ways.
        if (base < real || base + real >= infinite.getCount() - real) {
            base = infinite.getMiddleBase();
        }
        return base + item;
    }
}
