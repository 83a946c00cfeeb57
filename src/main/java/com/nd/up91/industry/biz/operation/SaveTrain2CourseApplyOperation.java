/*
 * Saves the courses a user picked for a training target on the server. createRequest stores the
 * target id and the selected items under "targetId" and "apply_course_ids", uses HIGH priority
 * unless told otherwise, and turns on the request's memory cache flag. execute builds the command
 * from targetId and the current access token, posts the selected items as the body, and parses the
 * reply into Train2CourseApplyResult, whose success flag and message are copied into the Bundle.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Priority;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.JsonReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.model.Train2CourseApplyResult;
import com.nd.up91.industry.data.connect.AppClient;

public class SaveTrain2CourseApplyOperation extends BaseOperation {

    static {
        OperationRegistry.registerOperation(REQUEST_SAVE_TRAIN_TO_COURSE_APPLY_LIST,SaveTrain2CourseApplyOperation.class);
    }

    public static Request createRequest(String targetId,String selectedItem){
        // Priority.HIGH is the default when no priority is passed.
        return createRequest(targetId,selectedItem, Priority.HIGH);
    }

    public static Request createRequest(String targetId,String selectedItem,Priority priority){
        Request request = new Request(REQUEST_SAVE_TRAIN_TO_COURSE_APPLY_LIST);

        request.put("targetId",targetId);
        // The selection is stored under "apply_course_ids", and execute must read it back with the
        // same key.
        request.put("apply_course_ids",selectedItem);
        request.setPriority(priority);
        request.setMemoryCacheEnabled(true);

        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {

        Bundle result = new Bundle();
        String applyItems = request.getString("apply_course_ids");
        String targetId = request.getString("targetId");

        JsonReqWrapper reqWrapper = new JsonReqWrapper();
        // The format string takes targetId first and the access token second; the token is read
        // when execute runs, not when the request is built.
        reqWrapper.setCommand(
                String.format(Protocol.Commands.TRAIN_TO_COURSE_APPLY_SAVE_LIST,targetId, AuthProvider.INSTANCE.getUserAccessToken()));

        // The selection string is posted as it is, so the caller must already have it serialized
        // in the form the server expects.
        reqWrapper.setPostText(applyItems);

        Train2CourseApplyResult train2CourseApplyResult = AppClient.INSTANCE.doRequest(reqWrapper,Train2CourseApplyResult.TRAIN_2_COURSE_APPLY_RESULT_TYPE_TOKEN);

        // Both the success flag and the message are returned, so a caller can show the server's
        // text on either outcome.
        result.putBoolean("train_2_course_apply_result_is_successed",train2CourseApplyResult.isSaveResultSuccessed());
        result.putString("train_2_course_apply_result_message",train2CourseApplyResult.getMessage());
        return result;
    }
}
