/*
 * Loads the exam list for one train and user from the server, stores it through ExamDao, and
 * returns how many exams still need the user's attention. The fetch runs before the write, so if
 * remoteList throws, the stored list is left unchanged.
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
import com.nd.up91.industry.biz.dao.ExamDao;
import com.nd.up91.industry.biz.model.Exam;

import java.util.List;

public class GetExamInfoOperation extends BaseOperation {
    static {
        OperationRegistry.registerOperation(REQUEST_GET_EXAM_LIST, GetExamInfoOperation.class);
    }

    public static Request createRequest(String trainId, String userId) {
        // Defaults to normal priority.
        return  createRequest(trainId, userId, Priority.NORMAL);
    }

    public static Request createRequest(String trainId, String userId, Priority priority) {
        final Request request = new Request(REQUEST_GET_EXAM_LIST);
        request.setPriority(priority);
        request.put("trainId", trainId);
        request.put("userId",userId);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        String trainId = request.getString("trainId");
        String userId = request.getString("userId");
        final ExamDao dao = new ExamDao(trainId,userId);
        final List<Exam> examList = dao.remoteList();

        dao.updateList(context,examList);
        final Bundle bundle = new Bundle();
        bundle.putInt("msgCount", getNeedNotifyCount(examList));
        return bundle;
    }

    /**
     * Counts exams whose exam status is not 3 and whose user status is not 9 or that still have
     * resits left. For example, an exam with status 1, user status 9 and 0 resits is not counted,
     * but the same exam with 1 resit is. A null or empty list gives 0.
     */
    public int getNeedNotifyCount(List<Exam> list) {
        int count = 0;
        if (list != null && list.size() > 0) {
            for (Exam exam : list) {
                // 考试未结束，且用户未处于状态 9 或仍可补考
                if (exam.getExamStatus() != 3 && (exam.getUserExamStatus() != 9 || exam.getCanResitTimes() > 0)) {
                    count++;
                }
            }
        }
        return count;
    }
}
