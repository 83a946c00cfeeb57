/*
 * Reads the download records of one train and course, whose ids come in the loader's argument
 * bundle. It fills a caller-owned map keyed by resource type plus resource id, which is the same
 * map type ResDownloadStatusTask reads. After each refill it posts a bus event so a listener can
 * work out download progress from the map.
 */
package com.nd.up91.industry.view.study.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.study.util.RuleUtils;

import java.util.Map;

public class StudyResourceDownloadIdsLoader implements
		LoaderManager.LoaderCallbacks<Cursor> {
	
	private final Map<String, DownloadInfo> resourceDownloadIdMap;

	public StudyResourceDownloadIdsLoader(final Map<String, DownloadInfo> map) {
		this.resourceDownloadIdMap = map;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where = SelectionUtil.getSelectionByColumns(
				IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBDownloadInfo.Columns.COURSE_ID.getName());
		// args must not be null and should carry both keys; a missing key gives null as that
		// selection value.
		String trainid = args.getString("trainId");
		String courseId = args.getString("courseId");

		return new CursorLoader(App.getApplication(), IndustryEduContent.DBDownloadInfo.CONTENT_URI,
				IndustryEduContent.DBDownloadInfo.PROJECTION, where,
				new String[] { trainid, courseId }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// With a null map nothing is filled and no event is posted.
		if(resourceDownloadIdMap != null){
			// Cleared before refilling so records removed from the table also leave the map; two
			// rows with the same key keep only the later one.
			resourceDownloadIdMap.clear();
			if(data!=null && data.moveToFirst()){
				//将Cursor转化成DTO
				do {
					DownloadInfo downloadInfo = DownloadInfo.fromCursor(data);
					String key = RuleUtils.generateResourceKey(downloadInfo.getResourceType(), downloadInfo.getResourceId());
					resourceDownloadIdMap.put(key, downloadInfo);
				} while (data.moveToNext());
			}
			
			// Posted even when no rows came back, so listeners also learn that the map is now
			// empty.
			EventBus.postEvent("studyCourseDownloadStatusChanged");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

}
