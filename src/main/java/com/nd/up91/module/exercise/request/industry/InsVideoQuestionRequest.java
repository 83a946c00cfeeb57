/*
 * Fetches the questions used in video exercises for a list of question ids. It parses the response
 * with its own public list-of-Question token and uses the serial videoquestionlist path. Unlike
 * the plain question-list request, it does not text-format the parsed questions.
 */
package com.nd.up91.module.exercise.request.industry;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.connect.Params;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.component.connect.listener.SuccessListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.domain.model.Question;
import com.nd.up91.module.exercise.request.base.EntityRequest;

import java.util.List;

/**
 * 包装视频练习的试题请求
 */
public class InsVideoQuestionRequest extends EntityRequest<List<Question>>
{
    /**
     * The response type given to EntityRequest. It is public, so other code can parse the same
     * list shape with it.
     */
    public static final TypeToken<List<Question>> LIST_TYPE_TOKEN = new TypeToken<List<Question>>()
    {
    };

    /**
     * 视频获取题目列表接口
     * @param pQuestionIds 要获取的题目ID列表
     */
    public InsVideoQuestionRequest(ExerciseRequire require, List<Integer> pQuestionIds, SuccessListener<List<Question>> listener, FailListener pErrorListener)
    {
        super(require, LIST_TYPE_TOKEN, listener, pErrorListener);
        this.genParams(pQuestionIds);
    }

    private void genParams(List<Integer> questionIds)
    {
        // A null id list leaves the parameters unset. Each id is then put under the repeated key
        // qIds, and elements must be non-null.
        if (questionIds == null) {
            return;
        }

        Params params = new Params();
        for (Integer pid : questionIds) {
            params.put("qIds", pid.intValue());
        }
        this.setParams(params);
    }

    @Override
    protected String getCommand()
    {
        return "/v3/%s/%s/%s/serial/videoquestionlist";
    }
}
