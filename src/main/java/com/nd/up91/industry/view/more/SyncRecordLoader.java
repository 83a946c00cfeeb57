/*
 * Loads the current user's offline request rows with a CursorLoader and passes them, converted to
 * OfflineRequestEntry objects, to an update listener. onCreateLoader filters the rows by the user
 * id column, and onLoadFinished converts every row. The log is started when the load begins and
 * ended when the results are delivered.
 */
package com.nd.up91.industry.view.more;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.nd.up91.core.log.FormatLog;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.data.offline.OfflineRequestEntry;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.IUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class SyncRecordLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private FormatLogHelper mLogger = new FormatLogHelper(this);

	private IUpdateListener<List<OfflineRequestEntry>> mUpdateListener;
	private Context mContext;
	public SyncRecordLoader(Context context, IUpdateListener<List<OfflineRequestEntry>> updateListener){
		mContext = context;
		mUpdateListener = updateListener;
	}
	
	private int loadId;
	
	public int getLoadId() {
		return loadId;
	}

	public void setLoadId(int loadId) {
		this.loadId = loadId;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	    mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
		long userId = AuthProvider.INSTANCE.getUserId();
		// The selection is built on the user id column and takes the current user id as its only
		// argument, with no sort order.
		return new CursorLoader(mContext , IndustryEduContent.DBOfflineRequest.CONTENT_URI, 
				IndustryEduContent.DBOfflineRequest.PROJECTION, 
				SelectionUtil.getSelectionByColumns(IndustryEduContent.DBOfflineRequest.Columns.USER_ID.getName()),
				new String[]{String.valueOf(userId)},
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		List<OfflineRequestEntry> list = new ArrayList<OfflineRequestEntry>();
		// A null or empty cursor gives an empty list, which is still delivered.
		if(data != null && data.moveToFirst()){
			do{
				list.add(OfflineRequestEntry.fromCursor(data));
			}while(data.moveToNext());
		}
		
		if(mUpdateListener != null)
			mUpdateListener.onUpdate(list);
        // Closes the log opened in onCreateLoader and then removes it.
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

}
