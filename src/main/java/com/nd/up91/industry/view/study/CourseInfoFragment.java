/*
 * Fills the course header panel with name, image, type icon, study time against total time and a
 * percentage progress bar each time the studyCourseInfoShow event arrives. CourseActivity shows or
 * hides the continue button through resetLastStudyRecord; tapping that button posts
 * "startLastRecord", which the activity handles by reopening the recorded resource. The header's
 * right area opens a CourseTipFragment dialog.
 */
package com.nd.up91.industry.view.study;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.ImageFetcherUtil;
import com.nd.up91.industry.view.base.BaseFragment;
import com.nd.up91.industry.view.course.home.CourseTipFragment;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.study.util.StudyRecord;
import com.nd.up91.ui.widget.CustomHeaderFragment;

/**
 * @desc 课程学习信息界面
 */
public class CourseInfoFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	@InjectView(id = R.id.iv_course_study_pic)
	private ImageView mIvCourseStudyPic;
	@InjectView(id = R.id.iv_course_study_type)
	private ImageView mIvCourseStudyType;
	@InjectView(id = R.id.tv_course_study_status)
	private TextView mTvCourseStudyStatus;
	@InjectView(id = R.id.tv_course_study_continue)
	private TextView mTvCourseStudyContinue;
	@InjectView(id = R.id.pb_course_study_progress)
	private ProgressBar mPbCourseStudyProgress;

	@InjectView(id = R.id.fg_course_header)
	private CustomHeaderFragment mFrgHeader;

	public CourseInfoFragment() {

	}

	public static CourseInfoFragment newInstance() {
		CourseInfoFragment frg = new CourseInfoFragment();
		return frg;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_course_study, null);
	}

	@Override
	protected void bindView(View com, Bundle savedInstanceState) {
		// A max of 100 makes the progress below a whole percentage.
		mPbCourseStudyProgress.setMax(100);
		mTvCourseStudyContinue.setOnClickListener(this);
		HeaderHelper.setGrayStyle(mFrgHeader, false);
		mFrgHeader.setCenterText(R.string.course_study);
	}

	@ReceiveEvents(name = "studyCourseInfoShow")
	private void showCourseInfo(Course course) {
		mFrgHeader.setCenterText(course.getName());
		// 课程学习状态
		String time = ViewUtil.getFloatStringTwoDecimals(course.getStudyTime());
		String totalTime = ViewUtil.getFloatString(course.getTotalTime());
		mTvCourseStudyStatus.setText(getString(R.string.course_time_progress,
				time, totalTime));
		// 课程学习进度
		mPbCourseStudyProgress
				.setProgress((int) (course.getStudyTime() * 100.0F / course
						.getTotalTime()));
		// 加载图片
		if (course.getImageUrl() != null) {
			ImageFetcherUtil.with(App.getApplication())
					.load(course.getImageUrl()).
					fade(200).
					into(mIvCourseStudyPic);
		}
		
		// The course type is used as a drawable level, so a level-list drawable can show a
		// different icon for each type.
		mIvCourseStudyType.setImageLevel(course.getType());
	}

    void resetLastStudyRecord(StudyRecord record) {
		// Package-private; CourseActivity calls it after loading the last study record, and a null
		// record hides the button.
		mTvCourseStudyContinue.setVisibility((record != null ? View.VISIBLE : View.GONE));
	}

	@Override
	public void onClick(View v) {
		if (v == mTvCourseStudyContinue) {
			EventBus.postEvent("startLastRecord");
		}else
		{
			switch (v.getId()) {
			case com.nd.up91.ui.R.id.area_header_right:
				// The builder is passed to safeShowDialogFragment, which decides whether to build
				// the dialog and shows it under its class name as the tag.
				ViewUtil.safeShowDialogFragment(getFragmentManager(), new ViewUtil.IDialogBuilder<DialogFragment>() {
					@Override
					public DialogFragment build() {
						return new CourseTipFragment();
					}
				}, CourseTipFragment.class.getSimpleName());
				break;

			default:
				break;
			}
		}
	}
}
