/*
 * Wraps another PagerAdapter in an infinite pager for courses and keeps one flag per course. With
 * these flags, remoteItem posts its fetch events only once per position until clearRemoteList or
 * setData resets them.
 */
package com.nd.up91.industry.view.course.home;

import android.support.v4.view.PagerAdapter;

import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.view.widget.ControlScrollViewPager;
import com.nd.up91.industry.view.widget.imbryk.viewPager.InfinitePagerAdapter;

import java.util.List;

/**
 * 课程ViewPager适配器
 */
class CoursePagerAdapterV2 extends InfinitePagerAdapter {
	private List<Course> data;
	/**
	 * Sized by setData to the course count; null turns remoteItem into a no-op.
	 */
	private boolean[] hasRemoteList;
	private ControlScrollViewPager mViewPager;

	public CoursePagerAdapterV2(ControlScrollViewPager vp, PagerAdapter adapter, List<Course> data) {
		super(vp, adapter);
		mViewPager = vp;
		setData(data);
	}
	
	/**
	 * 使用hasRemoteList数组标志每个位置是否已获取过数据，避免重复获取
	 * @param position
	 */
	public void remoteItem(int position) {
		// Lock held so the check and the flag set happen together; repeat calls for a position
		// post nothing.
		synchronized (this) {
			if (hasRemoteList != null
					&& position >= 0
					&& position < hasRemoteList.length
					&& !hasRemote(position)) {
				// Sticky, so a page whose fragment the pager creates after this call still fetches.
				EventBus.postEventSticky("onRemoteData", position);
				EventBus.postEvent("onRemoteCourseHour");
				setHasRemote(position);
			}
		}
	}
	
	/**
	 * 重置所有标志
	 */
	public void clearRemoteList() {
		if (hasRemoteList != null) {
			// Every flag reset to false, keeping the length.
			hasRemoteList = new boolean[hasRemoteList.length];
		}
	}
	
	private void setHasRemote(int position) {
		if (hasRemoteList != null) {
			hasRemoteList[position] = true;
		}
	}
	
	private boolean hasRemote(int position) {
		// A null array counts as already fetched.
		return hasRemoteList == null ? true : hasRemoteList[position];
	}

	/**
	 * 设置数据
	 * @param data
	 */
	public void setData(List<Course> data) {
		this.data = data;
		if (data != null) {
			hasRemoteList = new boolean[data.size()];
		} else {
			hasRemoteList = null;
		}
		// Swiping is allowed only when there are at least two courses.
		mViewPager.setScrollable((data == null || data.size() <= 1) ? false : true);
	}
}
