/*
 * Loads one page of notes for a train, course and user and writes it to the local store through
 * NoteDao. Page 0 replaces the stored notes and later pages add to them. The total count carried
 * by the fetched Note is returned under notelisttotal.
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
import com.nd.up91.industry.biz.dao.NoteDao;
import com.nd.up91.industry.biz.model.Note;

public class GetNoteListOperation extends BaseOperation {
	static {
		OperationRegistry.registerOperation(REQUEST_GET_NOTE_LIST,
				GetNoteListOperation.class);
	}

	public static Request createRequest(String trainId, String courseId,
			String userId, int pageIndex, int pageSize) {
		// Defaults to high priority.
		return createRequest(trainId, courseId, userId,pageIndex, pageSize,
				Priority.HIGH);
	}

	public static Request createRequest(String trainId, String courseId,
			String userId, int pageIndex, int pageSize, Priority priority) {
		final Request request = new Request(REQUEST_GET_NOTE_LIST);
		request.setPriority(priority);
		request.put("trainId", trainId);
		request.put("courseId", courseId);
		request.put("userId",userId);
		request.put("pageIndex", pageIndex);
		request.put("pageSize", pageSize);
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {
		final String trainId = request.getString("trainId");
		final String courseId = request.getString("courseId");
		final String userId = request.getString("userId");
		final int pageIndex = request.getInt("pageIndex");
		final int pageSize = request.getInt("pageSize");

		NoteDao dao = new NoteDao(trainId, courseId, userId);
		// Paging is passed per call rather than to the constructor, so the DAO is keyed only by
		// train, course and user.
		Note note = dao.remoteNoteList(pageIndex, pageSize);

		// 把请求到的数据刷新本地
		if(pageIndex == 0){
			dao.clearAndInsertData(context,note);
		}else{
			dao.saveList(context, note);
		}

		final Bundle data = new Bundle();
		// The value comes from the fetched Note object's total count, not from counting rows
		// written here.
		data.putInt("notelisttotal", note.getTotalCount());
		return data;
	}
}
