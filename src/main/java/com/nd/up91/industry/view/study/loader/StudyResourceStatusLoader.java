/*
 * Loads the user's study status for each resource of one course in one train and mirrors the rows
 * into a caller-owned map keyed by each status's id. The user, train and course ids come from the
 * loader's argument bundle. Each completed load replaces the whole map and posts a list-changed
 * event so the course list can redraw with the new statuses.
 */
package com.nd.up91.industry.view.study.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.Map;

public class StudyResourceStatusLoader implements
		LoaderManager.LoaderCallbacks<Cursor> {
	
	private final Map<String, UserResourceStatus> resourceStatusMap;

	public StudyResourceStatusLoader(final Map<String, UserResourceStatus> map) {
		this.resourceStatusMap = map;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where = SelectionUtil.getSelectionByColumns(
				IndustryEduContent.DBResourceStatus.Columns.USER_ID.getName(),
				IndustryEduContent.DBResourceStatus.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBResourceStatus.Columns.COURSE_ID.getName());
		String userId = args.getString("userId");
		String trainid = args.getString("trainId");
		// The three selection values follow the column order above: user, then train, then course.
		String courseId = args.getString("courseId");

		return new CursorLoader(App.getApplication(), IndustryEduContent.DBResourceStatus.CONTENT_URI,
				IndustryEduContent.DBResourceStatus.PROJECTION, where,
				new String[] { userId, trainid, courseId }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if(resourceStatusMap != null){
			// Old entries are removed before refilling, so a status deleted from the table does
			// not linger; a repeated id keeps the last row.
			resourceStatusMap.clear();
			if(data!=null && data.moveToFirst()){
				//将Cursor转化成DTO
				do {
					UserResourceStatus status = UserResourceStatus.fromCursor(data);
					resourceStatusMap.put(status.getId(), status);
				} while (data.moveToNext());
			}
			
			EventBus.postEvent("studyCourseNotifyListChanged");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Emptied on reset so the map stops showing data from a load the framework has dropped.
		resourceStatusMap.clear();
	}

}
