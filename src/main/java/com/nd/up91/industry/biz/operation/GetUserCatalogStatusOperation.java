/*
 * Requests completion status for a set of catalogs in one course of one training and writes it
 * into local storage. createRequest stores the ids. execute reads them back, lets CatalogStatusDao
 * fetch the statuses for the given catalog ids, and then updates the local copy. No bundle is
 * returned, so callers read the results from storage.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.dao.CatalogStatusDao;
import com.nd.up91.industry.biz.model.UserResourceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户的目录完成率
 */
public class GetUserCatalogStatusOperation extends BaseOperation
{
	static
	{
		OperationRegistry.registerOperation(REQUEST_GET_USER_CATALOG_STATUS, GetUserCatalogStatusOperation.class);
	}
	
	public static Request createRequest(long userId, String trainId, String courseId, ArrayList<String> catalogIds)
	{
		Request request = new Request(REQUEST_GET_USER_CATALOG_STATUS);
		request.put("courseId", courseId);
		request.put("trainId", trainId);
		request.put("catalogIds", catalogIds);
		// The user id travels as a string and is read back with getString, so both sides must keep
		// that type.
		request.put("userId", String.valueOf(userId));
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException
	{
		String trainId = request.getString("trainId");
		String courseId = request.getString("courseId");
		String userId = request.getString("userId");
		// The list was put as an ArrayList, so it comes back as a Serializable and is cast back.
		List<String> catalogIds = (ArrayList<String>)request.getSerializable("catalogIds");
		
		CatalogStatusDao dao = new CatalogStatusDao(userId, trainId, courseId);
		List<UserResourceStatus> statuses = dao.remoteList(catalogIds);
		// The fetch comes first; if remoteList throws, the exception leaves execute and nothing is
		// written locally.
		dao.updateList(context, statuses);
		return null;
	}

}
