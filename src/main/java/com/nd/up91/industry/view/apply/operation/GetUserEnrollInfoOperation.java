/*
 * Loads the user's last enrollment for a target and returns a LastEnrollInfoResult in a Bundle
 * under LastEnrollInfo. createRequest saves the id under targetId. execute reads it back, formats
 * it into the get command, sends the request and parses the reply. The class registers itself in
 * its static block the first time it is initialized.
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
import com.nd.up91.industry.view.apply.result.LastEnrollInfoResult;

public class GetUserEnrollInfoOperation extends BaseOperation {
    public static Request createRequest(String targetId) {
        Request request = new Request(OperationRegistry.getTypeByClass(GetUserEnrollInfoOperation.class));
        // This must match the key that execute reads back.
        request.put("targetId", targetId);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        String targetId = request.getString("targetId");

        //构建网络get请求
        String command = String.format(Protocol.Commands.USER_ENROLL_INFO_GET, targetId);
        ReqWrapper req = new  ReqWrapper().setCommand(command);

        //执行http 并解析成json
        LastEnrollInfoResult getResult = AppClient.INSTANCE.doRequest(req, LastEnrollInfoResult.class);

        //将获取数据 放入一个Bundle中 并返回
        Bundle bundle = new Bundle();
        // Unlike the keys in the other operations, this one starts with a capital letter, and
        // receivers must use it exactly.
        bundle.putSerializable("LastEnrollInfo", getResult);
        return bundle;
    }

    static {
        OperationRegistry.registerOperation(REQUEST_POST_GET_USER_RENROLL_INFO, GetUserEnrollInfoOperation.class);
    }
}
