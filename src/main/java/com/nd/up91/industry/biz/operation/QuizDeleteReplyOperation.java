/*
 * Deletes a quiz reply through QuizReplyOperDao and reports the outcome as a string. createRequest
 * packs the reply id into a Request under the "id" key, and execute, run later for the registered
 * request type, reads that same key back, so the key name must match in both places.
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

public class QuizDeleteReplyOperation extends BaseOperation{
    static {
        // Runs when the class is initialized, binding this request type to this operation class.
        OperationRegistry.registerOperation(REQUEST_POST_QUIZ_REPLY_DELETE, QuizDeleteReplyOperation.class);
    }

    public static Request createRequest(String id) {
        // Callers that give no priority get Priority.HIGH.
        return createRequest(id, Priority.HIGH);
    }

    public static Request createRequest(String id, Priority priority) {

        Request request = new Request(REQUEST_POST_QUIZ_REPLY_DELETE);
        request.setPriority(priority);
        request.put("id", id);

        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        String id = request.getString("id");
        QuizReplyOperDao quizReplyOperDao = new QuizReplyOperDao(context);
        QuizCreate quizCreate = quizReplyOperDao.delete(id);
        Bundle result = new Bundle();
        // A null from delete is reported as the literal "false", so "message" is set on both paths
        // and callers never find the key absent.
        if (quizCreate!=null) {
            result.putString("message", quizCreate.getResult());
        } else {
            result.putString("message", "false");
        }

        return result;
    }
}
