/*
 * Stores, updates and removes queued offline requests in the offline-request table, keyed by each
 * entry's row id. insert turns a request into a new row for a user. updateList rewrites the given
 * entries' rows in one batch. deleteList removes them with a single IN-style selection.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.data.offline.OfflineRequestEntry;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBOfflineRequest;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineRequestDao {
	
	/**
	 * A null or empty list returns before any batch is built. Each row gets its entry's update
	 * values with the argument false.
	 */
	public static void updateList(Context context, List<OfflineRequestEntry> list) {
		if(list == null || list.isEmpty()) {
			return;
		}
		
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (OfflineRequestEntry entry : list) {
			
			// Each update targets the entry's own row by its id.
			ContentProviderOperation op = ContentProviderOperation.newUpdate(DBOfflineRequest.CONTENT_URI).withSelection(DBOfflineRequest.Columns.ID.getName() + "=?", new String[]{String.valueOf(entry.getId())}).withValues(entry.toUpdateContentValues(false)).build();
            ops.add(op);
		}
		
		if(!ops.isEmpty()) {
			DaoHelper.applyOperations(context, ops);
		}
	}
	
	public static void insert(Context context, String userId, ReqWrapper subReq) {
		ContentResolver cr = context.getContentResolver();
		cr.insert(DBOfflineRequest.CONTENT_URI, OfflineRequestEntry.convertRequestToValues(userId, subReq));
	}
	
	public static void deleteList(Context context, List<OfflineRequestEntry> requestList) {
		
		List<String> idList = new ArrayList<String>();
		
		for (OfflineRequestEntry entry : requestList) {
			// An id of 0 is skipped, so such entries are not deleted; for ids 3, 0 and 7, only "3"
			// and "7" are kept and the selection gets two placeholders.
			if(entry.getId() != 0) {
				idList.add(String.valueOf(entry.getId()));
			}
		}
		
		// When no id remains, no delete is issued at all.
		if(!idList.isEmpty()) {
			ContentResolver cr = context.getContentResolver();
			String[] idArray = new String[idList.size()];
			cr.delete(DBOfflineRequest.CONTENT_URI, SelectionUtil.getSelectionInArray(DBOfflineRequest.Columns.ID.getName(), idList.size()), idList.toArray(idArray));
		}
		
	}
	
}
