/*
 * Queries the course row that matches the current train and a given course id, and posts it as a
 * Course on the event bus for the screen to show. Only the first row of the cursor is used.
 */
package com.nd.up91.industry.view.study.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

public class StudyCourseInfoLoader implements LoaderManager.LoaderCallbacks<Cursor> {
	
	private String mCourseId;

	public StudyCourseInfoLoader(String courseId) {
		mCourseId = courseId;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where = SelectionUtil.getSelectionByColumns(
				IndustryEduContent.DBCourse.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBCourse.Columns.COURSE_ID.getName());
		// The selection values follow the column order passed above: train id first, then course
		// id.
		String trainid = TrainDao.getCurrTrain().getId();
		
		return new CursorLoader(App.getApplication(), IndustryEduContent.DBCourse.CONTENT_URI,
				IndustryEduContent.DBCourse.PROJECTION, where,
				new String[] { trainid, mCourseId }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Course course;
		// With no cursor or no rows, no event is posted at all, so listeners get no signal for a
		// missing course.
		if(data!=null && data.moveToFirst()){
			course = Course.fromCursor(data);
			//发送消息，设置课程信息
			EventBus.postEvent("studyCourseInfoShow", course);
		}
	}

	/**
	 * No cursor data is kept, so there is nothing to release on reset.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

}
