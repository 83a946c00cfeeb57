/*
 * Downloads the catalog list of one course in one training and stores it. execute asks a
 * CatalogDao built for the two ids for the remote list, passes that list to updateList, and
 * reports how many items came back.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Priority;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.dao.CatalogDao;
import com.nd.up91.industry.biz.model.Catalog;

import java.util.List;

public class GetCatalogListOperation extends BaseOperation {

	static {
		OperationRegistry.registerOperation(REQUEST_GET_CATALOG_LIST,
				GetCatalogListOperation.class);
	}

	/**
	 * Requests built without an explicit priority use Priority.HIGH.
	 */
	public static Request createRequest(String trainId, String courseId) {
		return createRequest(trainId, courseId, Priority.HIGH);
	}

	public static Request createRequest(String trainId, String courseId,
			Priority priority) {
		final Request request = new Request(REQUEST_GET_CATALOG_LIST);
		request.setPriority(priority);
		request.put("courseId", courseId);
		request.put("trainId", trainId);
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		String trainId = request.getString("trainId");
		String courseId = request.getString("courseId");
		final CatalogDao dao = new CatalogDao(trainId, courseId);
		List<Catalog> list = dao.remoteList();
		dao.updateList(context, list);
		final Bundle bundle = new Bundle();
		// msgCount is the list size, or 0 when the remote call gave null. A null list is still
		// passed to updateList first.
		bundle.putInt("msgCount", list == null ? 0 : list.size());
		return bundle;
	}

}
