/*
 * Base adapter for a looping ViewPager: with at least two real pages, it adds a copy of the last
 * real page before the first and a copy of the first after the last. getItem maps each inner
 * position to a real one before calling the subclass's getRealItem. AbsPageChangeListener reports
 * real positions and, once scrolling stops on a copy, moves the pager through IViewPagerProvider
 * to the matching real page, so swipes past either end wrap around.
 */
package com.nd.up91.industry.view.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 该抽象类实现了轮播的逻辑，子类只需要正常实现 FragmentPagerAdapter 的抽象方法即可，
 * 轮播需用 ViewPager.OnPageChangeListener 搭配使用。 该类不适用 FragmentStatePagerAdapter。
 * 参考：{@code LoopFragmentViewPagerWrapper}
 */
public abstract class LoopFragmentPagerAdapter extends FragmentPagerAdapter {

    public LoopFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        // Final, so subclasses deal only in real positions and cannot skip the mapping.
        return getRealItem(toRealPosition(position));
    }

    @Override
    public final int getCount() {
        // Fewer than two real pages get no copies and do not loop; for example, 3 real pages give
        // 5 inner pages.
        return getRealCount() < 2 ? getRealCount() : getRealCount() + 2;
    }

    public abstract Fragment getRealItem(int position);

    public abstract int getRealCount();

    /**
     * 转换为真实序号
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        // Shifts by one and wraps: with 3 real pages, inner 0,1,2,3,4 map to real 2,0,1,2,0.
        // Adding realCount - 1 instead of subtracting 1 keeps inner 0 from going negative.
        return realCount == 0 ? 0 : (position + realCount - 1) % realCount;
    }

    /**
     * 转换为ViewPager内序号
     */
    public int toInnerPosition(int position) {
        // Inverse of toRealPosition for real pages, with no offset when getCount added no copies.
        return getRealCount() < 2 ? position : (position + 1);
    }

    public interface IViewPagerProvider {
        int getCurrentItem();

        void setCurrentItem(int position);
    }

    /**
     * 抽象的 ViewPager.OnPageChangeListener。 onCustomPageSelected 会收到真实序号，只有真正变换时才会调用。
     * 实现了滑动到虚假的 item 时跳转到真实的item.
     */
    public static abstract class AbsPageChangeListener implements
            ViewPager.OnPageChangeListener {
        protected final LoopFragmentPagerAdapter mAdapter;
        protected final IViewPagerProvider mVpProvider;
        /**
         * -1 matches no real position, so the first selection is always reported.
         */
        private int lastSelected = -1;

        public AbsPageChangeListener(LoopFragmentPagerAdapter wrapper, IViewPagerProvider provider) {
            mAdapter = wrapper;
            mVpProvider = provider;
        }

        @Override
        public final void onPageSelected(int positionInViewPager) {
            int position = mAdapter.toRealPosition(positionInViewPager);

            // The jump from a copy to its real page selects the same real position again; with 3
            // pages, inner 4 and then inner 1 both give real 0, and this check keeps that to one
            // callback.
            if (position != lastSelected) { // 只有变化的时候才调用
                lastSelected = position;
                onCustomPageSelected(position);
            }
        }

        public abstract void onCustomPageSelected(int position);

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                resetItem(mVpProvider.getCurrentItem());
            }
        }

        protected void resetItem(int position) {
            int count = mAdapter.getRealCount();
            // With fewer than two pages there are no copies to jump from.
            if (count >= 2) {
                if (position == 0) { // 第一个：虚假item
                    mVpProvider.setCurrentItem(count); // 跳转到真实的最后一个
                } else if (position == count + 1) { // 最后一个：虚假item
                    mVpProvider.setCurrentItem(1); // 跳转到真实的第一个
                }
            }
        }
    }

    public static class SimplePageChangeListener extends AbsPageChangeListener {
        public SimplePageChangeListener(LoopFragmentPagerAdapter wrapper, IViewPagerProvider provider) {
            super(wrapper, provider);
        }

        @Override
        public void onCustomPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

}
