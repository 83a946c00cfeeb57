/*
 * Posts new content against a quiz id through QuizPursureCreateDao's create and returns the
 * outcome under "message". createRequest stores "quizId" and "content", which execute reads back
 * under the same keys.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.dao.QuizPursureCreateDao;
import com.nd.up91.industry.biz.model.QuizCreate;

public class QuizPursureCreateOperation extends BaseOperation{
    static {
        OperationRegistry.registerOperation(REQUEST_POST_QUIZ_PURSURE_CREATE, QuizPursureCreateOperation.class);
    }

    /**
     * Only this single factory exists and it sets no priority on the request.
     */
    public static Request createRequest(String quizId, String content) {
        Request request = new Request(REQUEST_POST_QUIZ_PURSURE_CREATE);
        request.put("quizId", quizId);
        request.put("content", content);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        String quizId = request.getString("quizId");
        String content = request.getString("content");
        // This DAO is built without the Context.
        QuizPursureCreateDao dao = new QuizPursureCreateDao();
        QuizCreate quizCreate = dao.create(quizId,content);
        Bundle result = new Bundle();
        // A null from create is reported as the string "false" instead of leaving "message" unset.
        if (quizCreate!=null) {
            result.putString("message", quizCreate.getResult());
        } else {
            result.putString("message", "false");
        }

        return result;
    }
}
