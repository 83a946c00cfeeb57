/*
 * Feeds a looping ViewPager with one CourseStudyFragment per course of the current train, all
 * sharing one resourceId. A flag array with one entry per course makes remoteItem post its fetch
 * events at most once per position until clearRemoteList or setData resets the flags.
 */
package com.nd.up91.industry.view.course.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.view.widget.ControlScrollViewPager;
import com.nd.up91.industry.view.widget.LoopFragmentPagerAdapter;

import java.util.List;

/**
 * 课程ViewPager适配器
 */
class CoursePagerAdapter extends LoopFragmentPagerAdapter {
	private String resourceId;
	private List<Course> data;
	/**
	 * One flag per course, sized by setData; null when there is no data, which makes remoteItem do
	 * nothing.
	 */
	private boolean[] hasRemoteList;
	private ControlScrollViewPager mViewPager;

	public CoursePagerAdapter(ControlScrollViewPager vp, FragmentManager fm, List<Course> data, String resourceId) {
		super(fm);
		mViewPager = vp;
		this.resourceId = resourceId;
		setData(data);
	}
	
	/**
	 * 使用hasRemoteList数组标志每个位置是否已获取过数据，避免重复获取
	 * @param position
	 */
	public void remoteItem(int position) {
		// The check and the set happen under one lock, so two calls for the same position post the
		// events only once.
		synchronized (this) {
			if (hasRemoteList != null
					&& position >= 0
					&& position < hasRemoteList.length
					&& !hasRemote(position)) {
				EventBus.postEvent("onRemoteData", position);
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
			// A fresh array of the same length resets every flag to false.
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
		// Swiping is enabled only with two or more courses.
		mViewPager.setScrollable((data == null || data.size() <= 1) ? false : true);
	}

	@Override
	public Fragment getRealItem(int position) {
		return CourseStudyFragment.newInstance(TrainDao.getCurrTrain().getId(), data.get(position), position, resourceId);
	}
	
	@Override
	public int getRealCount() {
		return data == null ? 0 : data.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page whenever the data set changes.
		return POSITION_NONE;
	}
}
