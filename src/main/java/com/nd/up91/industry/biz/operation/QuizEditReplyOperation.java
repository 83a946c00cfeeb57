/*
 * Changes the text of a quiz reply through QuizReplyOperDao's update and hands back the outcome
 * under "message". The reply id and new content travel from createRequest to execute under the
 * keys "id" and "content", so both sides must use the same names. The DAO is built with the
 * Context it is given, and a null from update is turned into "false".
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
import com.nd.up91.industry.biz.dao.QuizReplyOperDao;
import com.nd.up91.industry.biz.model.QuizCreate;

public class QuizEditReplyOperation extends BaseOperation{
    static {
        OperationRegistry.registerOperation(REQUEST_POST_QUIZ_REPLY_EDIT, QuizEditReplyOperation.class);
    }

    public static Request createRequest(String id, String content) {
        // Delegates with Priority.HIGH as the default priority.
        return createRequest(id, content, Priority.HIGH);
    }

    public static Request createRequest(String id, String content, Priority priority) {

        Request request = new Request(REQUEST_POST_QUIZ_REPLY_EDIT);
        request.setPriority(priority);
        request.put("id", id);
        request.put("content", content);

        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        String id = request.getString("id");
        String content = request.getString("content");
        QuizReplyOperDao dao = new QuizReplyOperDao(context);
        // The reply id, not a quiz id, identifies the record here.
        QuizCreate quizCreate = dao.update(id, content);
        Bundle result = new Bundle();
        // "message" holds either getResult from the DAO or "false", never nothing.
        if (quizCreate!=null) {
            result.putString("message", quizCreate.getResult());
        } else {
            result.putString("message", "false");
        }

        return result;
    }
}
