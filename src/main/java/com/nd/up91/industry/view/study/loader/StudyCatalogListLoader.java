/*
 * Loads the catalog rows of one course in the current train through a CursorLoader, turns each row
 * into display wrappers and publishes them on the event bus. When loading finishes, it posts the
 * wrapper list only if some catalog ids were collected. It always posts the id list, so a listener
 * can go on to load resource statuses for those catalogs.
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
import com.nd.up91.industry.biz.model.Catalog;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.dto.CatalogWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StudyCatalogListLoader implements LoaderManager.LoaderCallbacks<Cursor> {
	
	private String mCourseId;

	public StudyCatalogListLoader(String courseId) {
		mCourseId = courseId;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String where = SelectionUtil.getSelectionByColumns(
				IndustryEduContent.DBCatalog.Columns.TRAIN_ID.getName(),
				IndustryEduContent.DBCatalog.Columns.COURSE_ID.getName());
		// The current train is read when the loader is created, and the two selection values must
		// follow the column order above: train id, then course id.
		String trainid = TrainDao.getCurrTrain().getId();
		
		return new CursorLoader(App.getApplication(), IndustryEduContent.DBCatalog.CONTENT_URI,
				IndustryEduContent.DBCatalog.PROJECTION, where,
				new String[] { trainid, mCourseId }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		List<CatalogWrapper> cataLogList = new ArrayList<CatalogWrapper>();
		ArrayList<String> ids = new ArrayList<String>();
		
		if(data!=null && data.moveToFirst()){
			//将Cursor转化成DTO
			int index=0;
			do {
				Catalog catalog = Catalog.fromCursor(data);
				catalog.appendCatalogIds(ids);
				// index++ passes the row position, 0 for the first row, and then advances it, so
				// the wrappers follow the cursor's order.
				Collection<CatalogWrapper> catalogWappers = CatalogWrapper.convertCatalogForShow(null, catalog, 1, index++).values();
				cataLogList.addAll(catalogWappers);
			} while (data.moveToNext());
		}
		
		// No ids means no rows, so the list event is skipped, but the status event below still
		// fires, with an empty list.
		if(!ids.isEmpty()){
			//更新课程目录
			EventBus.postEvent("studyCourseNotifyListChanged", cataLogList);
		}
		//加载资源状态
		EventBus.postEvent("studyCourseLoadResStatus", ids);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

}
