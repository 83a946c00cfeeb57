/*
 * Fetches full questions for a list of question ids. The constructor passes the shared
 * list-of-Question type token from ExerciseDao as the response type and adds the ids as
 * parameters. After the base class parses the body, each question is text-formatted before the
 * list is returned.
 */
package com.nd.up91.module.exercise.request.industry;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.dao.ExerciseDao;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

/**
 * 根据questionId列表得到题目列表
 */
public class InsExerciseQuestionsRequest extends EntityRequest<List<Question>>
{
    public InsExerciseQuestionsRequest(ExerciseRequire require, List<Integer> questionIds, SuccessListener<List<Question>> listener,
                                       FailListener errorListener)
    {
        super(require, ExerciseDao.LIST_QUESTION_TYPE_TOKEN, listener, errorListener);

        genParams(questionIds);
    }

    @Override
    protected String getCommand()
    {
        return "/v3/%s/%s/%s/exercise/questionlist";
    }

    private void genParams(List<Integer> errorQuesIds)
    {
        // When the id list is null, setParams is never called, so the request keeps whatever
        // parameters the base class gives it.
        if (null == errorQuesIds) {
            return;
        }

        Params params = new Params();
        for (Integer pid : errorQuesIds) {
            // Each id is put under the same key, qIds, one put per id. For ids 3 and 7 that is two
            // puts. Elements must be non-null because intValue is called on each one.
            params.put("qIds", pid.intValue());
        }
        this.setParams(params);
    }

    @Override
    protected List<Question> parseResponseBody(byte[] response) throws VolleyError
    {
        // The base class does the parsing. textFormat then runs on every question before the list
        // reaches the success listener, and an empty list is returned unchanged.
        List<Question> questions = super.parseResponseBody(response);
        for (Question q : questions) {
            q.textFormat();
        }
        return questions;
    }
}
