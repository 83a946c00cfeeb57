/*
 * Fetches the registration fields a training needs and returns them as a GetRegFieldsResult under
 * getRegFields. createRequest stores the given id under the key trainId, and execute reads that
 * same key back to build the command, so the two must stay in step.
 */
package com.nd.up91.industry.view.apply.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.view.apply.result.GetRegFieldsResult;

public class GetRegFieldOperation extends BaseOperation {
    public static Request createRequest(String targetId) {
        Request request = new Request(OperationRegistry.getTypeByClass(GetRegFieldOperation.class));
        // The parameter is named targetId but is stored under trainId, which is the key execute
        // reads.
        request.put("trainId", targetId);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        String trainId = request.getString("trainId");
        // The id fills both format arguments. For a template with two placeholders, an id of 42
        // puts 42 in each slot.
        String command = String.format(Protocol.Commands.GET_REG_FIELDS, trainId, trainId);
        ReqWrapper req = new  ReqWrapper().setCommand(command);
        GetRegFieldsResult getResult = AppClient.INSTANCE.doRequest(req, GetRegFieldsResult.class);

        //将获取数据 放入一个Bundle中 并返回
        Bundle bundle = new Bundle();
        bundle.putSerializable("getRegFields", getResult);
        return bundle;
    }

    static {
        OperationRegistry.registerOperation(REQUEST_POST_GET_REG_FIELDS, GetRegFieldOperation.class);
    }
}
