/*
 * Wraps another PagerAdapter so a ViewPager can swipe endlessly: with n > 1 real pages it reports
 * n * 1000 positions and forwards page calls with the position reduced modulo n, while the other
 * calls pass through unchanged. A change in the wrapped adapter reaches the pager through the
 * superclass notify, and this class's own notifyDataSetChanged goes back to the wrapped adapter,
 * which relays it. AbsPageChangeListener reports only real-index changes and, once scrolling stops
 * near either end, hands its provider the current real index so the pager can move back to the
 * same page nearer the middle.
 */
package com.nd.up91.industry.view.widget.imbryk.viewPager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.industry.view.widget.ControlScrollViewPager;

/**
 * 无限循环的 PagerAdapter 包装: 真实页数 n 大于 1 时对外报告 n * LOOPS 页,
 * ViewPager 中的位置 p 对应真实(虚拟)序号 p % n, 交给被包装的适配器处理。
 * 真实页数为 2 时相邻两页会是同一页, 调用方需把数据补成 4 页。
 * ControlScrollViewPager 的 get/setCurrentItem 以真实序号工作, 并从中部开始。
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private static final int LOOPS = 1000;

    private final PagerAdapter mAdapter;

    public InfinitePagerAdapter(ControlScrollViewPager viewPager, PagerAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The superclass method is called because this class's override forwards to the
                // wrapped adapter, whose observer would call it again without end.
                InfinitePagerAdapter.super.notifyDataSetChanged();
            }
        });
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        // Zero or one page is not repeated, so a single page cannot be swiped; 5 pages give 5000
        // positions.
        return real > 1 ? real * LOOPS : real;
    }

    /**
     * ViewPager 中的位置转为真实序号; 对真实序号调用结果不变
     */
    public int toVirtualPosition(int position) {
        int real = getRealCount();
        // The zero check avoids a modulo by zero; 2503 with 5 pages gives 3.
        return real == 0 ? 0 : position % real;
    }

    /**
     * 中部、与真实第 0 页对齐的位置
     */
    public int getMiddleBase() {
        int real = getRealCount();
        if (real <= 1) {
            return 0;
        }
        // Aligned down to a multiple of real so it shows real page 0: 5 pages give count 5000,
        // middle 2500, base 2500.
        int middle = getCount() / 2;
        return middle - middle % real;
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, toVirtualPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, toVirtualPosition(position), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mAdapter.setPrimaryItem(container, toVirtualPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Objects come from the wrapped adapter, so they are passed on unchanged.
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        return mAdapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mAdapter.getPageTitle(toVirtualPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        mAdapter.restoreState(state, loader);
    }

    /**
     * 提供 ViewPager 当前(真实)序号的读写
     */
    public interface IViewPagerProvider {
        int getCurrentItem();

        void setCurrentItem(int position);
    }

    /**
     * 页面选中监听: 真实序号变化时才调用 onCustomPageSelected (参数为 ViewPager 中的位置,
     * 可用 toVirtualPosition 转换); 滑到两端附近时停下后跳回中部的同一页。
     */
    public static abstract class AbsPageChangeListener implements ViewPager.OnPageChangeListener {

        protected final InfinitePagerAdapter mAdapter;
        protected final IViewPagerProvider mVpProvider;
        /**
         * Last reported real index; -1 makes the first selection always report.
         */
        private int lastSelected = -1;
        /**
         * Raw pager position, checked when scrolling goes idle.
         */
        private int lastPosition = -1;

        public AbsPageChangeListener(InfinitePagerAdapter adapter, IViewPagerProvider provider) {
            mAdapter = adapter;
            mVpProvider = provider;
        }

        @Override
        public final void onPageSelected(int position) {
            lastPosition = position;
            int virtual = mAdapter.toVirtualPosition(position);
            // Jumping back toward the middle lands on the same real index, so it does not report
            // the page again; e.g. 4 pages, position 3 then 2003 both give 3.
            if (virtual != lastSelected) {
                lastSelected = virtual;
                onCustomPageSelected(position);
            }
        }

        public abstract void onCustomPageSelected(int position);

        @Override
        public void onPageScrollStateChanged(int state) {
            // Waiting for IDLE keeps the jump from interrupting a swipe in progress.
            if (state != ViewPager.SCROLL_STATE_IDLE || lastPosition < 0) {
                return;
            }
            int real = mAdapter.getRealCount();
            int count = mAdapter.getCount();
            // Triggers in the first or last loop: with 4 pages and count 4000, positions 0 to 3
            // and 3996 to 3999.
            if (real > 1 && (lastPosition < real || lastPosition >= count - real)) {
                mVpProvider.setCurrentItem(mAdapter.toVirtualPosition(lastPosition));
            }
        }
    }
}
