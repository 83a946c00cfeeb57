package com.nd.up91.industry.biz.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.model.CourseHourSetting;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.List;

public enum CourseHourSettingDao {
	INSTANCE;
	public int updateList(Context context, String trainId, List<CourseHourSetting> courseHourSettingList) {
		int count = 0;
		// A null list writes nothing and returns 0.
		if (courseHourSettingList == null) return count;
		String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourseHourTips.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBCourseHourTips.Columns.COURSE_ID.getName());
		ContentValues values = null;
		for (CourseHourSetting courseHourSetting : courseHourSettingList) {
			try{
				values = courseHourSetting.toContentValues();
				updateOperation(context,IndustryEduContent.DBCourseHourTips.CONTENT_URI,
						IndustryEduContent.DBCourseHourTips.PROJECTION,
						selection, 
						new String[]{trainId, courseHourSetting.getCourseId()}, 
						values);
				// Counts only items whose write threw nothing; a null cursor still counts because
				// updateOperation then does nothing.
				count++;
			}catch(Exception e) {
				Ln.e(e);
			}
		}
		return count;
	}

	public void update(Context context, String trainId, CourseHourSetting courseHourSetting) {
		if (null == courseHourSetting) return ;
		String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourseHourTips.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBCourseHourTips.Columns.COURSE_ID.getName());
		ContentValues values = null;
		try{
			values = courseHourSetting.toContentValues();
			updateOperation(context,IndustryEduContent.DBCourseHourTips.CONTENT_URI,
					IndustryEduContent.DBCourseHourTips.PROJECTION,
					selection, 
					new String[]{trainId, courseHourSetting.getCourseId()}, 
					values);
		}catch(Exception e) {
			Ln.e(e);
		}
	}
	
	public void updateOperation(Context context,
			Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			ContentValues values) {
		ContentResolver resolver = context.getContentResolver();
		// Query-then-write upsert; not atomic, so two callers can both insert the same
		// train/course row.
		Cursor c = resolver.query(uri, projection, selection, selectionArgs, null);
		// A null cursor means nothing is written at all.
		if (c != null) {
			try {
				if(c.moveToFirst()) {
					resolver.update(uri, values, selection, selectionArgs);
				}else {
					resolver.insert(uri, values);
				}
			}finally {
				c.close();
			}
		}
	}

	public void delete(Context context, String trainId, String courseId) {
		String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourseHourTips.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBCourseHourTips.Columns.COURSE_ID.getName());
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(IndustryEduContent.DBCourseHourTips.CONTENT_URI, selection,
				new String[] { trainId, courseId });
	}

	public CourseHourSetting query(Context context, String trainId, String courseId) {
		String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourseHourTips.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBCourseHourTips.Columns.COURSE_ID.getName());
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(IndustryEduContent.DBCourseHourTips.CONTENT_URI,
				null, 
				selection, 
				new String[] { trainId, courseId }, 
				null);
		if (c != null) {
			try {
				if(c.moveToFirst()) {
					CourseHourSetting courseHourSetting = new CourseHourSetting();
					courseHourSetting.FromContentValues(c);
					return courseHourSetting;
				}
			}finally {
				c.close();
			}
		}
		return null;
	}

}
