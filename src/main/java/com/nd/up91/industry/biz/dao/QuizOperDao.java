/*
 * Creates, edits and deletes questions on the server, and mirrors edits and deletions into the
 * local quiz-list table through the Context given at construction. Each server call comes first,
 * and since doRequest can throw BizException, the local table changes only after the request
 * returns without throwing. Edits and deletions share their commands with reply operations and
 * send isReply false to mark the target as a question. Creation writes nothing locally.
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
import com.nd.up91.industry.data.provider.IndustryEduContent.DBQuizList;
import com.nd.up91.industry.data.provider.util.SelectionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 问答操作Dao:创建、编辑、删除
 */
public class QuizOperDao {

    /**
     * Source of the ContentResolver used for the local quiz-list writes in update and delete.
     */
    private Context mContext;

    public QuizOperDao(Context context) {
        mContext = context;
    }

    // 创建问答
    public QuizCreate create(String trainId, String courseId, String catalogId, String content) throws BizException {
        PostContentValidator.INSTANCE.checkEditContent(content);

        String command = String.format(Protocol.Commands.DISABUSE_SUBMIT, trainId, courseId);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        // Create and update mark their requests for offline work; delete does not.
        req.setWorkOffline(true);
        req.addParam("catalogId", catalogId);
        req.addParam("content", content);

        return AppClient.INSTANCE.doRequest(req, QuizCreate.class);
    }

    // 编辑问答
    public QuizCreate update(String quizId, String content) throws BizException {
        PostContentValidator.INSTANCE.checkEditContent(content);

        String command = String.format(Protocol.Commands.DISABUSE_UPDATE);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.setWorkOffline(true);
        req.addParam("id", quizId);
        req.addParam("content", content);
        req.addParam("isReply", false);

        QuizCreate quizCreate = AppClient.INSTANCE.doRequest(req, QuizCreate.class);
        // The local copy is refreshed only after the server request has returned without throwing,
        // and the server reply is then handed back unchanged.
        updateQuiz(quizId, content);
        return quizCreate;
    }

    /**
     * Sets new content on the row whose quiz id matches, and stamps its create-time column with
     * the current local time formatted as year-month-day hours:minutes:seconds. If no row matches,
     * nothing changes.
     */
    private void updateQuiz(String quizId, String content) {
        ContentResolver appCr = mContext.getContentResolver();
        String selection = SelectionUtil.getSelectionByColumns(DBQuizList.Columns.QUIZ_ID.getName());

        ContentValues values = new ContentValues();
        values.put(DBQuizList.Columns.CONTENT.getName(), content);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put(DBQuizList.Columns.CREATE_TIME.getName(), df.format(new Date()));
        appCr.update(DBQuizList.CONTENT_URI, values, selection, new String[] { quizId });
    }

    // 删除问答
    public QuizCreate delete(String quizId) throws BizException {
        String command = String.format(Protocol.Commands.DISABUSE_DELETE);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.addParam("id", quizId);
        req.addParam("isReply", false);

        QuizCreate quizCreate = AppClient.INSTANCE.doRequest(req, QuizCreate.class);

        ContentResolver appCr = mContext.getContentResolver();
        String selection = SelectionUtil.getSelectionByColumns(DBQuizList.Columns.QUIZ_ID.getName());

        // Removes the local row by quiz id once the server call has returned. If no row matches,
        // nothing is deleted and no error is raised.
        appCr.delete(DBQuizList.CONTENT_URI, selection, new String[] { quizId });

        return quizCreate;
    }

}
