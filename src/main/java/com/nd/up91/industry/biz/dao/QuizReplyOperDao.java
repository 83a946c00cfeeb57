/*
 * Edits and deletes replies on the server and mirrors each change into the local reply table
 * through the stored Context. The requests use the same update and delete commands as question
 * operations but set isReply true. Local writes run only after doRequest returns, so a
 * BizException leaves the table untouched.
 */
package com.nd.up91.industry.biz.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.exception.BizException;
import com.nd.up91.industry.biz.model.QuizCreate;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.data.helper.PostContentValidator;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBQuizReply;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 问答回复的操作Dao:编辑、删除
 */
public class QuizReplyOperDao {

    /**
     * Provides the ContentResolver for the local reply-table writes in update and delete.
     */
    private Context mContext;

    public QuizReplyOperDao(Context context) {
        mContext = context;
    }

    // 编辑问答回复
    public QuizCreate update(String replyId, String content) throws BizException {
        PostContentValidator.INSTANCE.checkEditContent(content);

        String command = String.format(Protocol.Commands.DISABUSE_UPDATE);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.addParam("id", replyId);
        req.addParam("content", content);
        req.addParam("isReply", true);
        // Update marks its request for offline work; delete below does not.
        req.setWorkOffline(true);

        QuizCreate quizReplyCreate = AppClient.INSTANCE.doRequest(req, QuizCreate.class);
        updateReply(replyId, content);
        return quizReplyCreate;
    }

    /**
     * Sets new content on the row matching the reply id, and stamps its reply-time column with the
     * current local time formatted as year-month-day hours:minutes:seconds. If no row matches,
     * nothing changes.
     */
    private void updateReply(String replyId, String content) {
        // 更新数据库
        ContentResolver appCr = mContext.getContentResolver();
        String selection = SelectionUtil.getSelectionByColumns(DBQuizReply.Columns.REPLY_ID.getName());

        ContentValues values = new ContentValues();
        values.put(DBQuizReply.Columns.CONTENT.getName(), content);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put(DBQuizReply.Columns.REPLY_TIME.getName(), df.format(new Date()));
        appCr.update(DBQuizReply.CONTENT_URI, values, selection, new String[] { replyId });
    }

    // 删除问答回复
    public QuizCreate delete(String replyId) throws BizException {
        String command = String.format(Protocol.Commands.DISABUSE_DELETE);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.addParam("id", replyId);
        req.addParam("isReply", true);

        QuizCreate quizReplyCreate = AppClient.INSTANCE.doRequest(req, QuizCreate.class);

        // 数据库里删除
        ContentResolver appCr = mContext.getContentResolver();
        String selection = SelectionUtil.getSelectionByColumns(DBQuizReply.Columns.REPLY_ID.getName());

        // Removes the local row matching the reply id, and only after the server request returned
        // without an exception.
        appCr.delete(DBQuizReply.CONTENT_URI, selection, new String[] { replyId });

        return quizReplyCreate;
    }

}
