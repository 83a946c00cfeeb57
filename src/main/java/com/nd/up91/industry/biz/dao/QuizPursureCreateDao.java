/*
 * Sends a follow-up question attached to an existing quiz id, after checking its content with
 * PostContentValidator, and returns the server reply as a QuizCreate. Unlike the other quiz
 * requests that set the flag, this one turns offline work off. Nothing is written to the local
 * database.
 */
package com.nd.up91.industry.biz.dao;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.QuizCreate;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.helper.PostContentValidator;

/**
 * 追问创建Dao
 */
public class QuizPursureCreateDao {

    // 创建追问
    public QuizCreate create(String quizId, String content) throws BizException {
        PostContentValidator.INSTANCE.checkEditContent(content);

        String command = String.format(Protocol.Commands.DISABUSE_PURSUE_CREATE);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.addParam("quizId", quizId);
        req.addParam("content", content);
        req.setWorkOffline(false);

        return AppClient.INSTANCE.doRequest(req, QuizCreate.class);
    }

}
