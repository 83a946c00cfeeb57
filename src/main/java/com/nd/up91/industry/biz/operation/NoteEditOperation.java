/*
 * Sends edited text for an existing note and reports the server's result. Requests default to HIGH
 * priority; the five-argument createRequest lets callers pick another. execute hands the ids and
 * text to NoteOperDao.edit and puts either its result string or "false" into "message".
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
import com.nd.up91.industry.biz.dao.NoteOperDao;
import com.nd.up91.industry.biz.model.NoteEdit;

public class NoteEditOperation extends BaseOperation
{
	static
	{
		OperationRegistry.registerOperation(REQUEST_POST_NOTE_EDIT, NoteEditOperation.class);
	}
	
	public static Request createRequest(String trainId, String courseId, String noteId, String content)
	{
		// Delegating this way keeps HIGH as the default priority for note edits.
		return createRequest(trainId, courseId, noteId, content, Priority.HIGH);
	}
	
	public static Request createRequest(String trainId, String courseId, String noteId, String content, Priority priority)
	{
		Request request = new Request(REQUEST_POST_NOTE_EDIT);
		// The given Priority, including the HIGH default, is stored on the request before the
		// values are added.
		request.setPriority(priority);
		request.put("trainId", trainId);
		request.put("courseId", courseId);
		request.put("noteId", noteId);
		request.put("content", content);
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException 
	{
		String trainId = request.getString("trainId");
		String courseId = request.getString("courseId");
		String noteId = request.getString("noteId");
		String content = request.getString("content");
		
		// NoteOperDao is built with the Context that execute receives.
		NoteOperDao dao = new NoteOperDao(context);
		NoteEdit notedit = dao.edit(trainId, courseId, noteId, content);

        Bundle bundle = new Bundle();
		// The receiver always finds "message": the DAO's result when edit returned an object,
		// otherwise "false".
		if (notedit != null)
		     bundle.putString("message", notedit.getResult());
        else
             bundle.putString("message", "false");
        return bundle;
	}

}
