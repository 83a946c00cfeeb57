/*
 * Shows a frameless, full-screen dialog that pages through course study tips chosen by a
 * CourseHourSetting. newInstance stores the setting in the arguments. bindView reads it back,
 * builds up to three pages (video, reader, exercise) into three parallel lists, and enables one
 * dot per page. A ViewPager adapter then inflates a page for each list entry, and the dots track
 * the current page while scrolling. Dismissing the dialog sets the course tip state in
 * CourseTipRef to false.
 */
package com.nd.up91.industry.view.course.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.industry.biz.model.CourseHourSetting;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程－学习提示页面 <br>
 * 页面参数：{@link CourseHourSetting}
 * 
 */
public class CourseTipFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener {
	public static final String COURSE_HOUR = "courseHour";
	/**
	 * Read from the arguments in recoverData; initVisiablePage needs it, so recoverData must run
	 * first.
	 */
	private CourseHourSetting mCourseHourSetting;

	@InjectView(id = R.id.img_cancle)
	private ImageView mImgCancle;
	@InjectView(id = R.id.vp_course_tip)
	private ViewPager mVgCourseTip;
	@InjectView(id=R.id.ly_dot_group_pages)
	private LinearLayout mLyDotGroup;
	/**
	 * One dot per tip page, taken in order from the children of the dot group; that layout needs
	 * at least as many children as pages.
	 */
	private ImageView[] dots;

	/**
	 * 声明课程学习提示集合：贴士标题
	 */
	private List<Integer> tipTitleList = new ArrayList<Integer>();
	/**
	 * 声明课程学习提示集合：贴士
	 */
	private List<String> tipList = new ArrayList<String>();
	/**
	 * 声明课程学习提示集合：贴士图片
	 */
	private List<Integer> tipImage = new ArrayList<Integer>();

	public static CourseTipFragment newInstance(CourseHourSetting courseHourSetting) {
		CourseTipFragment fragment = new CourseTipFragment();
		Bundle b = new Bundle();
		b.putSerializable(COURSE_HOUR, courseHourSetting);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, com.nd.up91.ui.R.style.Transparent_full_screen);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_course_tip, null);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		// The setting must be read before initDots builds the pages, and the adapter must be set
		// after that, since getCount reads the size of the title list.
		recoverData();
		initDots();
		mVgCourseTip.setAdapter(new CourseTipAdapter());
		mVgCourseTip.setOnPageChangeListener(this);
		mImgCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mLyDotGroup.setVisibility(View.VISIBLE);
	}

	private void recoverData() {
		mCourseHourSetting = (CourseHourSetting) getArguments().getSerializable(COURSE_HOUR);
	}

	/**
	 * Page i combines entry i of the image, title and text lists, which initVisiablePage fills
	 * together so they stay the same length.
	 */
	private class CourseTipAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tipTitleList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mInflater.inflate(R.layout.include_tip_page, null);
			((ImageView) view.findViewById(R.id.img_tip_type)).setImageResource(tipImage.get(position));
			((TextView) view.findViewById(R.id.tv_tip_type)).setText(tipTitleList.get(position));
			((TextView) view.findViewById(R.id.tv_tip_content)).setText(tipList.get(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned, since isViewFromObject treats page
			// and key as one object.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Disables the dot for the page being scrolled and enables all the others, e.g. with three
	 * pages and position 1, dots[1] is disabled while 0 and 2 are enabled.
	 */
	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		for (int i = 0; i < tipImage.size(); i++) {
			if (position == i) {
				dots[i].setEnabled(false);
			} else {
				dots[i].setEnabled(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	private void initDots() {
		// The pages are built first, so the dot array is sized to the final page count.
		initVisiablePage();
		dots = new ImageView[tipImage.size()];
		for (int i = 0; i < tipImage.size(); i++) {
			dots[i] = (ImageView) mLyDotGroup.getChildAt(i);
			dots[i].setVisibility(View.VISIBLE);
			dots[i].setEnabled(true);
		}
	}

	/**
	 * The pages are added in the order video, reader, exercise, which fixes their order in the
	 * pager. A flag must equal the string "true", so, for example, hasVideo "true" with videoLimit
	 * 0 adds no video page.
	 */
	protected void initVisiablePage() {
		float videoLimit = mCourseHourSetting.getVideoLimit();
		float docLimit = mCourseHourSetting.getDocLimit();
		float practiceLimit = mCourseHourSetting.getPracticeLimit();
		float practiceToClassHour = mCourseHourSetting.getPracticeToClassHour();
		/**
		 * 显示课程学习提示视频页面 满足两个条件：
		 * 1、是否开启课程视频学时HasVideo字段为true 
		 * 2、课时视频的单课学时设置不为0
		 */
		if (mCourseHourSetting.getHasVideo().equals("true") && videoLimit != 0) {
			tipTitleList.add(R.string.tip_title_video);
			tipList.add(getResources().getString(R.string.tip_video));
			tipImage.add(R.drawable.course_tip_video);
		}
		/**
		 * 显示课程学习提示阅读页面 满足两个条件：
		 * 1、是否开启资源段学时DocNeedMin字段为true 
		 * 2、课时资料的单课学时设置不为0
		 */
		if (mCourseHourSetting.getDocNeedMin().equals("true") && docLimit != 0) {
			tipTitleList.add(R.string.tip_title_reader);
			tipList.add(getResources().getString(R.string.tip_reader));
			tipImage.add(R.drawable.course_tip_pdf);
		}
		/**
		 * 显示课程学习提示答题页面 满足两个条件：
		 * 1、（练习对应抵扣课时）/（作业转换学时比例）不等于0
		 * 2、（练习所需课时）不等于0
		 */
		if (practiceToClassHour != 0 && practiceLimit != 0) {
			tipTitleList.add(R.string.tip_title_exercise);
			// The exercise text is filled with the practice total and the practice-to-class-hour
			// value, in that order.
			tipList.add(String.format(getResources().getString(R.string.tip_exercise), mCourseHourSetting.getPracticeTotal(), mCourseHourSetting.getPracticeToClassHour()));
			tipImage.add(R.drawable.course_tip_exercise);
		}
	}

	/**
	 * 关闭时更新课程提示状态
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Sets the course tip state for this activity to false in CourseTipRef whenever the dialog
		// closes, by the close icon or otherwise.
		CourseTipRef.setCourseTipState(getActivity(), false);
	}
}
