/*
 * Fetches the current user's train list, writes it to the local store through TrainDao, and
 * returns the list along with a flag saying whether it has items. A request built with
 * isForUnsignedChanged true routes the write through the updateList overload that takes the flag;
 * otherwise the three-argument overload is used. A user id of 0 aborts with AuthException before
 * the fetch.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.nd.up91.core.datadroid.base.Priority;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.exception.AuthException;
import com.nd.up91.industry.biz.model.Train;

import java.util.ArrayList;
import java.util.List;

public class GetTrainListOperation extends BaseOperation {
	static {
		OperationRegistry.registerOperation(REQUEST_GET_TRAIN_LIST, GetTrainListOperation.class);
	}

	public static Request createRequest() {
		// Uses high priority, and the flag is false.
		return createRequest(Priority.HIGH);
	}

	public static Request createRequest(Priority priority) {

		final Request request = new Request(REQUEST_GET_TRAIN_LIST);
		request.setPriority(priority);
		request.setMemoryCacheEnabled(true);
		request.put("is_for_unsigned_changed", false);
		return request;
	}

	/**
	 * Like the priority variant, but fixed at high priority, with the flag set by the caller.
	 */
	public static Request createRequest(boolean isForUnsignedChanged) {

		final Request request = new Request(REQUEST_GET_TRAIN_LIST);
		request.setPriority(Priority.HIGH);
		request.setMemoryCacheEnabled(true);
		request.put("is_for_unsigned_changed", isForUnsignedChanged);
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
		// Requests built by the other two factories store false here, so only this flag decides
		// which updateList overload runs.
		boolean isForUnsignedChanged = request.getBoolean("is_for_unsigned_changed");

		final long userId = AuthProvider.INSTANCE.getUserId();
		if (userId == 0) { // 没登录
			throw new AuthException();
		}
		
		final TrainDao trainDao = new TrainDao();
		List<Train> listData = trainDao.remoteList();
		if (isForUnsignedChanged) {
            trainDao.updateList(context, userId, listData, isForUnsignedChanged);
        } else {
            trainDao.updateList(context, userId, listData);
        }

		final Bundle data = new Bundle();
        data.putBoolean("hasData", listData != null && listData.size() > 0);
        // The cast lets the list go into the bundle as parcelables; it requires the parsed list to
        // be an ArrayList of Parcelable trains.
        data.putParcelableArrayList("allTrains", (ArrayList<? extends Parcelable>) listData);

        return data;
	}
}
