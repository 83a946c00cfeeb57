/*
 * Loads one page of the user's quiz entries for a train, course and quiz type, and stores that
 * page locally through MyQuizListDao. The paging values travel in the request and are passed
 * unchanged to the DAO, which makes the remote call. No result bundle is returned, so callers see
 * the data only through the local store.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.dao.MyQuizListDao;
import com.nd.up91.industry.biz.model.QuizInfo;

//我的困惑 质疑
public class GetMyQuizListOperation extends BaseOperation {

    static {
        OperationRegistry.registerOperation(REQUEST_GET_MYQUIZS_LIST, GetMyQuizListOperation.class);
    }

    /**
     * A pageIndex of 0 is treated by execute as a fresh load that replaces what is stored.
     */
    public static Request createRequest(final String trainId, final String userId, final String courseId, final int quizType, final int pageIndex, final int pageSize) {
        final Request request = new Request(REQUEST_GET_MYQUIZS_LIST);
        request.put("trainId", trainId);
        request.put("courseId", courseId);
        request.put("pageIndex", pageIndex);
        request.put("userId", userId);
        request.put("pageSize", pageSize);
        request.put("quizType", quizType);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        String trainId = request.getString("trainId");
        String courseId = request.getString("courseId");
        int pageIndex = request.getInt("pageIndex");
        int pageSize = request.getInt("pageSize");
        int quizType = request.getInt("quizType");

        // The DAO holds every query value, so the same instance serves both the remote fetch and
        // the local write that follows.
        final MyQuizListDao quizListDao = new MyQuizListDao(trainId, courseId, quizType, pageIndex, pageSize);

        QuizInfo quizInfo = quizListDao.remoteList();

        // Page 0 clears the stored list before inserting, and later pages add to what is stored.
        // quizInfo is null-checked on every page before the stored list is touched.
        if (pageIndex == 0) {
            if (quizInfo != null) {
                quizListDao.clearAndInsertList(context, quizInfo.getQuizList());
            }
        } else {
            if (quizInfo != null) {
                quizListDao.updateList(context, quizInfo.getQuizList());
            }
        }

        // Returning null gives callers no result data, so they must read the stored list.
        return null;
    }
}
