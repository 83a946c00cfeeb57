/*
 * Fetches the course-application list for a target within a train, stores it through
 * Train2CourseApplyDao, and hands the items back in the result bundle. A logged-in user is
 * required: a user id of 0 stops the call with AuthException before any network work. The DAO is
 * keyed by target, train and user, and the same keys are passed again when the entry is written.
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
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.Train2CourseApplyDao;
import com.nd.up91.industry.biz.exception.AuthException;
import com.nd.up91.industry.biz.model.Train2CourseApplyEntry;
import com.nd.up91.industry.biz.model.Train2CourseApplyItem;

import java.util.ArrayList;
import java.util.List;

public class GetTrain2CourseApplyListOperation extends BaseOperation {
    static {
        OperationRegistry.registerOperation(REQUEST_GET_TRAIN_TO_COURSE_APPLY_LIST, GetTrain2CourseApplyListOperation.class);
    }

    public static Request createRequest(String targetId, String trainId){
        // Defaults to high priority.
        return createRequest(targetId, trainId, Priority.HIGH);
    }

    public static Request createRequest(String targetId, String trainId, Priority priority) {

        final Request request = new Request(REQUEST_GET_TRAIN_TO_COURSE_APPLY_LIST);
        request.put("trainId", trainId);
        request.put("targetId", targetId);
        request.setPriority(priority);
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        String trainId = request.getString("trainId");
        String targetId = request.getString("targetId");

        final long userId = AuthProvider.INSTANCE.getUserId();
        if (userId == 0) { // 没登录
            throw new AuthException();
        }

        // The user id becomes a decimal string by concatenation; for example, 42 becomes "42".
        final Train2CourseApplyDao dao = new Train2CourseApplyDao(targetId, trainId,  userId + "", context);
        Train2CourseApplyEntry trainEntry= dao.remoteEntryList();
        // The item list is taken before the write, and the same list object is returned to the
        // caller.
        final List<Train2CourseApplyItem> listData = trainEntry.getItems();
        dao.updateEntry(context, trainEntry, userId + "", trainId, targetId);

        final Bundle data = new Bundle();
        //放标识有无数据
        data.putBoolean("hasData", listData != null && listData.size() > 0);
        //放置列表的数据。
        data.putParcelableArrayList("all_train_2_apply_course_list", (ArrayList<Train2CourseApplyItem>) listData);

        return data;
    }
}
