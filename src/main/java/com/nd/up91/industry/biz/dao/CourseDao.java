package com.nd.up91.industry.biz.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.List;

public class CourseDao {
	
	private Context mContext;
	
	public CourseDao(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * 根据课程Id, 从本地获取课程信息
	 * @param courseId
	 * @return
	 */
	public Course query(String courseId) {
		Course course = null;
		ContentResolver resolver = mContext.getContentResolver();
		String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourse.Columns.COURSE_ID.getName());
        String[] selectionArgs = new String[] {courseId};
        Cursor c = resolver.query(
        		IndustryEduContent.DBCourse.CONTENT_URI,
			    IndustryEduContent.DBCourse.PROJECTION,
				selection,
				selectionArgs, null);
		if (c != null) {
			try {
				// Returns at most the first matching row; the loop body runs once at most because
				// it returns.
				while (c.moveToFirst()) {
					return Course.fromCursor(c);
				}
			} finally {
				c.close();
			}

		}
		// Null when the cursor is null or no row matches.
		return course;
	}
	
	/**
	 * 从本地获取当前用户在指定培训下的课程列表
	 * @param trainId
	 * @return
	 */
	public List<Course> queryCouserList(String trainId) {
		ContentResolver resolver = mContext.getContentResolver();
		// Scoped to the signed-in user, so rows cached for another user are not returned.
		String userId = String.valueOf(AuthProvider.INSTANCE.getUserId());
		
		String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourse.Columns.USER_ID.getName(),IndustryEduContent.DBCourse.Columns.TRAIN_ID.getName());
        String[] selectionArgs = new String[] {userId,trainId};
        Cursor c = resolver.query(
        		IndustryEduContent.DBCourse.CONTENT_URI,
			    IndustryEduContent.DBCourse.PROJECTION,
				selection,
				selectionArgs, null);
		if (c != null) {
			// convertListAndClose closes the cursor, so no finally block is needed here.
			return Course.convertListAndClose(c);
		}
		return null;
	}

}
