/*
 * Submits a new question for a catalogue entry of a course in a train, after checking its content
 * with PostContentValidator. The request is marked for offline work, and the server reply comes
 * back as a QuizCreate. It builds the same request as QuizOperDao.create.
 */
package com.nd.up91.industry.biz.dao;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.QuizCreate;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.helper.PostContentValidator;

public class QuizCreateDao {

    // 创建问答
    public QuizCreate create(String trainId, String courseId, String catalogId, String content) throws BizException {
        PostContentValidator.INSTANCE.checkEditContent(content);

        String command = String.format(Protocol.Commands.DISABUSE_SUBMIT, trainId, courseId);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.setWorkOffline(true);
        req.addParam("catalogId", catalogId);
        req.addParam("content", content);

        return AppClient.INSTANCE.doRequest(req, QuizCreate.class);
    }

}
