package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.dao.MyQuizReplyDao;
import com.nd.up91.industry.biz.model.QuizReply;

/**
 * Loads one page of replies to a quiz and writes it to local storage.
 */
public class GetMyQuizReplyOperation extends BaseOperation {

	static {
		OperationRegistry.registerOperation(REQUEST_GET_MYQUIZS_REPLY,
				GetMyQuizReplyOperation.class);
	}

	public static Request createRequest(int quizId, int pageIndex, int pageSize) {
		final Request request = new Request(REQUEST_GET_MYQUIZS_REPLY);

		request.put("quizId", quizId);
		request.put("pageSize", pageSize);
		request.put("pageIndex", pageIndex);

		return request;
	}

	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {

		final int quizId = request.getInt("quizId");
		final int pageIndex = request.getInt("pageIndex");
		final int pageSize = request.getInt("pageSize");

		MyQuizReplyDao dao = new MyQuizReplyDao(quizId, pageIndex, pageSize);

		QuizReply reply = dao.remoteList();


		// 把请求到的数据刷新本地
		// A page-0 load is sent twice at once (the detail's own call and the refresh listener that
		// setRefreshing fires); clearing and inserting stay together so the two don't interleave.
		if(null != reply) synchronized (MyQuizReplyDao.class) {
			if (null != reply.getReplyList()
					&& reply.getReplyList().size() > 0 ) {
				if (pageIndex == 0) {
					//清除本地缓存。
					dao.clearData(context);
				}
			}

			// Page 0 always clears local replies, even when the reply list is empty.
			if (pageIndex == 0) {
				dao.clearData(context);
			}

			dao.updateList(context, reply.getReplyList());
		}

		final Bundle data = new Bundle();
		// reply may be null here; it then counts as having no reply.
		data.putBoolean("hasReply", reply != null && reply.getHasReply());
		return data;
	}
}
