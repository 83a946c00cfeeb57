/*
 * Replaces a quiz's content through QuizOperDao and returns the outcome under "message" in a
 * Bundle. createRequest stores the quiz id and new text under "quizId" and "content", and execute
 * reads those same keys back before calling update, so the key names here and in execute must stay
 * in step.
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

public class QuizEditOperation extends BaseOperation{
    static {
        // Registration happens when the class is initialized, so the class must be loaded before a
        // request of this type can be matched to it.
        OperationRegistry.registerOperation(REQUEST_POST_QUIZ_EDIT, QuizEditOperation.class);
    }

    public static Request createRequest(String quizId, String content) {
        // Without an explicit priority the request is queued as Priority.HIGH.
        return createRequest(quizId, content, Priority.HIGH);
    }

    public static Request createRequest(String quizId, String content, Priority priority) {

        Request request = new Request(REQUEST_POST_QUIZ_EDIT);
        request.setPriority(priority);
        request.put("quizId", quizId);
        request.put("content", content);

        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        String quizId = request.getString("quizId");
        String content = request.getString("content");
        QuizOperDao dao = new QuizOperDao(context);
        QuizCreate quizCreate = dao.update(quizId,content);
        Bundle result = new Bundle();
        // A non-null result passes its getResult text through unchanged; a null one becomes the
        // literal "false", so the caller always reads one string.
        if (quizCreate!=null) {
            result.putString("message", quizCreate.getResult());
        } else {
            result.putString("message", "false");
        }

        return result;
    }
}
