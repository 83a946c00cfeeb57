package com.nd.up91.industry.biz.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Upserts per-user resource status rows, keyed by user, train, course and resource id.
 */
public class CatalogStatusDao {
	private String mUserId;
	private String mTrainId;
	private String mCourseId;
	
	public CatalogStatusDao(String userId, String trainId, String courseId) {
		mUserId = userId;
		mTrainId = trainId;
		mCourseId = courseId;
	}
	
	/**
	 * 从服务器获取课程状态信息
	 * @throws BizException 
	 * @return 资源状态列表
	 */
	public List<UserResourceStatus> remoteList(List<String> ids) throws BizException {
		String cmd = String.format(Protocol.Commands.CATALOG_USER_STATUS, mTrainId, mCourseId);
		
		ReqWrapper req = new ReqWrapper().setCommand(cmd)
		.addParam("videoType", Config.VIDEO_TYPE)
		.addParam("videoQuality", Config.VIDEO_QUALITY)
		.addParam("documentType", Config.DOCUMENT_TYPE);
		
        // Each id is added as a separate "catalogIds" param; a null ids list throws, and an empty
        // one sends no ids.
        for (String id : ids) {
			req.addParam("catalogIds", id);
		}
		
		return (List<UserResourceStatus>)AppClient.INSTANCE.doRequest(req, UserResourceStatus.LIST_TYPE_TOKEN);
	}


	/**
	 * 更新本地数据库状态
	 */
	public void updateList(Context context, List<UserResourceStatus> list) {
        ContentResolver resolver = context.getContentResolver();
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBResourceStatus.Columns.USER_ID.getName(),
        		IndustryEduContent.DBResourceStatus.Columns.TRAIN_ID.getName(),
        		IndustryEduContent.DBResourceStatus.Columns.COURSE_ID.getName(),
        		IndustryEduContent.DBResourceStatus.Columns.RESOURCE_ID.getName());
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Each item costs one query now, but the writes run together later in one applyBatch call.
		for (int i = 0; i < list.size(); i++) {
			UserResourceStatus item = list.get(i);
			// A null op means the query cursor was null; that item is skipped, not inserted.
			ContentProviderOperation op = saveOrUpdateOperation(resolver, selection, item);
			if (op != null) {
				operations.add(op);
			}
		}
		
		DaoHelper.applyOperations(context, operations);
		
	}
		

	private ContentProviderOperation saveOrUpdateOperation(ContentResolver resolver, 
			String selection, UserResourceStatus item) {
		
		ContentProviderOperation operation = null;
		// Order must match the selection columns: user, train, course, resource id.
		String[] whereArgs = new String[] { mUserId, mTrainId, mCourseId, item.getId() };
		
		Cursor c = resolver.query(IndustryEduContent.DBResourceStatus.CONTENT_URI, 
				null,
				selection,
				whereArgs,
				null);
		if (c != null) {
			try {
				ContentProviderOperation.Builder builder = null;
				// Existence is checked when the batch is built, so a row inserted meanwhile by
				// someone else can be inserted twice.
				if (c.moveToFirst()) {
					builder = ContentProviderOperation.newUpdate(
							IndustryEduContent.DBResourceStatus.CONTENT_URI).withSelection(selection,
							whereArgs);
				} else {
					builder = ContentProviderOperation
							.newInsert(IndustryEduContent.DBResourceStatus.CONTENT_URI);
				}

				operation = builder.withValues(
						item.toContentValues(mUserId, mTrainId, mCourseId)).build();
			} finally {
				c.close();
			}
		}

		return operation;
	}


}
