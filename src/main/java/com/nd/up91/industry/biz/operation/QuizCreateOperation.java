/*
 * Creates a quiz entry with the given content on a catalog of a training course and reports the
 * server's result. createRequest packs the four values without setting a priority. execute passes
 * them to QuizOperDao.create and reports getResult, or "false", under "message".
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.dao.QuizOperDao;
import com.nd.up91.industry.biz.model.QuizCreate;

public class QuizCreateOperation extends BaseOperation
{
	static
	{
		OperationRegistry.registerOperation(REQUEST_POST_QUIZ_CREATE, QuizCreateOperation.class);
	}
	
	public static Request createRequest(String trainId, String courseId, String catalogId, String content)
	{
		// No priority is set, so the request keeps whatever default Request has.
		Request request = new Request(REQUEST_POST_QUIZ_CREATE);
		request.put("trainId", trainId);
		request.put("courseId", courseId);
		request.put("catalogId", catalogId);
		request.put("content", content);
		return request;
	}

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException 
	{
		String trainId = request.getString("trainId");
		String courseId = request.getString("courseId");
		String catalogId = request.getString("catalogId");
		String content = request.getString("content");
		
		// The DAO is built with the Context that execute receives.
		QuizOperDao dao = new QuizOperDao(context);
		QuizCreate quizCreate = dao.create(trainId, courseId, catalogId, content);

        Bundle bundle = new Bundle();
		// A non-null QuizCreate yields its result string; null yields "false".
		if (quizCreate != null)
		     bundle.putString("message", quizCreate.getResult());
        else
             bundle.putString("message", "false");
        return bundle;
	}

}
