/*
 * Submits a new note for a course catalog entry, checking the content on the client first and
 * returning the server's create response without touching the local database.
 */
package com.nd.up91.industry.biz.dao;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol.Commands;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.NoteCreate;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.helper.PostContentValidator;

public class NoteCreateDao {
    /**
     * The validator runs before any request is built, so any failure it raises stops the call with
     * nothing sent; the request is flagged to work offline.
     */
    public NoteCreate create(String trainId, String courseId, String catalogId, String content) throws BizException {
        // 提交前客户端进行校验
        PostContentValidator.INSTANCE.checkEditContent(content);
        String cmd = String.format(Commands.COURSE_NOTE_ADD, trainId, courseId);
        ReqWrapper req = new ReqWrapper().setCommand(cmd);
        req.setWorkOffline(true);
        req.addParam("catalogId", catalogId);
        req.addParam("content", content);
        NoteCreate noteCreate = AppClient.INSTANCE.doRequest(req, NoteCreate.class);
        return noteCreate;
    }
}
