/*
 * Looping ViewPager adapter that wraps another FragmentPagerAdapter instead of being subclassed.
 * Whenever there are pages, it adds a copy of the last real page at inner 0 and a copy of the
 * first at the end, even for a single page. Its AbsPageChangeListener works like the one in
 * LoopFragmentPagerAdapter: it reports real positions once per change and, when scrolling settles
 * on a copy, moves the pager to the matching real page.
 */
package com.nd.up91.industry.view.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 该类作为FragmentPagerAdapter的包装类，实现了轮播的逻辑，子类只需要正常实现
 * FragmentPagerAdapter 的抽象方法即可，轮播需用 AbsPageChangeListener 搭配使用。
 * 该类不适用 FragmentStatePagerAdapter。
 */
public class LoopFragmentViewPagerWrapper extends FragmentPagerAdapter {

	private final FragmentPagerAdapter mAdapter;
	
	public LoopFragmentViewPagerWrapper(FragmentManager fm, FragmentPagerAdapter adapter) {
		super(fm);
		mAdapter = adapter;
	}
	
	@Override
	public Fragment getItem(int position) {
		// The wrapped adapter sees only real positions; with 3 pages, inner 0 and 4 ask it for
		// real 2 and 0.
		return mAdapter.getItem(toRealPosition(position));
	}

	@Override
	public int getCount() {
		// Adds two end pages, even with one real page, unlike
		// LoopFragmentPagerAdapter. With zero real pages there are no pages.
		int realCount = mAdapter.getCount();
		return realCount == 0 ? 0 : realCount + 2;
	}

	public int getRealCount() {
		return mAdapter.getCount();
	}

	/**
	 * 转换为真实序号
	 */
	public int toRealPosition(int position) {
		int realCount = getRealCount();
		// Same shift-and-wrap as LoopFragmentPagerAdapter; with 1 real page, inner 0, 1 and 2 all
		// map to 0.
		return realCount == 0 ? 0 : (position + realCount - 1) % realCount;
	}

	/**
	 * 转换为ViewPager内序号
	 */
	public int toInnerPosition(int position) {
		// Always +1 because getCount always puts a copy at inner 0 when there are pages.
		return position + 1;
	}
	
	public interface IViewPagerProvider {
		int getCurrentItem();
		void setCurrentItem(int position);
	}

	/**
	 * 抽象的 ViewPager.OnPageChangeListener。
	 * onCustomPageSelected 会收到真实序号，只有真正变换时才会调用。
	 * 实现了滑动到虚假的 item 时跳转到真实的item.
	 */
	public static abstract class AbsPageChangeListener implements ViewPager.OnPageChangeListener {

		protected final LoopFragmentViewPagerWrapper mWrapper;
		protected final IViewPagerProvider mVpProvider;
		/**
		 * -1 matches no real position, so the first selection is always reported.
		 */
		private int lastSelected = -1;
		
		public AbsPageChangeListener(LoopFragmentViewPagerWrapper wrapper, IViewPagerProvider provider) {
			mWrapper = wrapper;
			mVpProvider = provider;
		}
		
		@Override
		public final void onPageSelected(int positionInViewPager) {
			int position = mWrapper.toRealPosition(positionInViewPager);
			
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
			int count = mWrapper.getRealCount();
			// There is no two-page guard, since copies exist even for one page: with 1 page,
			// settling on inner 0 or inner 2 both jump to inner 1.
			if (position == 0){ // 第一个：虚假item
				mVpProvider.setCurrentItem(count); // 跳转到真实的最后一个
			} else if (position == count + 1) { // 最后一个：虚假item
				mVpProvider.setCurrentItem(1); // 跳转到真实的第一个
			}
		}
	}
	
	public static class SimplePageChangeListener extends AbsPageChangeListener {
		public SimplePageChangeListener(LoopFragmentViewPagerWrapper wrapper, IViewPagerProvider provider) {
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
