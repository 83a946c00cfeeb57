/*
 * Fetches the detail of one train and stores it for the current user through TrainDetailDao,
 * returning no result bundle, so callers must read the stored detail.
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
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDetailDao;
import com.nd.up91.industry.biz.model.TrainDetail;

public class GetTrainDetailOperation extends BaseOperation {
	static {
		OperationRegistry.registerOperation(REQUEST_GET_TRAIN_DETAIL, GetTrainDetailOperation.class);
	}
	
	public static Request createRequest(String trainId) {
		// Defaults to high priority.
		return createRequest(trainId, Priority.HIGH);
	}
	
	public static Request createRequest(String trainId, Priority priority) {
		final Request request = new Request(REQUEST_GET_TRAIN_DETAIL);
		request.setPriority(priority);
		request.put("trainId", trainId);
		request.setMemoryCacheEnabled(true);
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		final String trainId = request.getString("trainId");


        final TrainDetailDao dao = new TrainDetailDao();
        final TrainDetail trainDetail = dao.remoteTrainDetail(trainId);
        // The user id is read at execution time from the current login, so the detail is stored
        // under whichever user is logged in when execute runs.
        dao.updateTrainDetail(context, AuthProvider.INSTANCE.getUserId(), trainDetail);
		return null;
	}
}
