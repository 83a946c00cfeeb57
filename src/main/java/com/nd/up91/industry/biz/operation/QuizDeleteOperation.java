/*
 * Deletes a quiz by its id and reports the result. Requests default to HIGH priority. execute
 * calls QuizOperDao.delete and writes its result, or "false" when delete returns null, to
 * "message".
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
import com.nd.up91.industry.biz.dao.QuizOperDao;
import com.nd.up91.industry.biz.model.QuizCreate;

public class QuizDeleteOperation extends BaseOperation
{
	static
	{
		OperationRegistry.registerOperation(REQUEST_POST_QUIZ_DELETE, QuizDeleteOperation.class);
	}
	
	public static Request createRequest(String quizId)
	{
		// HIGH is used unless the caller passes a priority.
		return createRequest(quizId, Priority.HIGH);
	}
	
	public static Request createRequest(String quizId, Priority priority)
	{
		Request request = new Request(REQUEST_POST_QUIZ_DELETE);
		request.setPriority(priority);
		request.put("quizId", quizId);
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException 
	{
		String quizId = request.getString("quizId");
		QuizOperDao dao = new QuizOperDao(context);
		// Delete returns the same QuizCreate type as creation, so both report their outcome
		// through getResult.
		QuizCreate quizOperCreate = dao.delete(quizId);

        Bundle bundle = new Bundle();
		// A null return is reported as "false", so "message" is always present.
		if (quizOperCreate != null)
		     bundle.putString("message", quizOperCreate.getResult());
        else
             bundle.putString("message", "false");
        return bundle;
	}

}
