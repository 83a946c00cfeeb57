/*
 * Asks the server for the version number of the area data and returns it as an
 * AreaInfoVersionResult in a Bundle under the key getAreaInfoVersion. createRequest builds a
 * Request whose type is looked up by this class. The static block registers the class under
 * REQUEST_POST_CHECK_AREA_INFO_VERSION when the class is first initialized. Calling createRequest
 * triggers that initialization before its own body runs, so the lookup comes after the
 * registration.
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
import com.nd.up91.industry.view.apply.result.AreaInfoVersionResult;

public class CheckAreaInfoDataVersionOperation extends BaseOperation{

    public static Request createRequest() {
        Request request = new Request(OperationRegistry.getTypeByClass(CheckAreaInfoDataVersionOperation.class));
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        //构建网络get请求
        ReqWrapper req = new  ReqWrapper().setCommand(Protocol.Commands.GET_AREA_INFO_VERSION);

        //执行http 并解析成json
        AreaInfoVersionResult getResult = AppClient.INSTANCE.doRequest(req, AreaInfoVersionResult.class);

        //将获取数据 放入一个Bundle中 并返回
        Bundle bundle = new Bundle();
        // execute ignores the incoming Request and Context because the command takes no
        // parameters; receivers must read the result back under this exact key and cast it to
        // AreaInfoVersionResult.
        bundle.putSerializable("getAreaInfoVersion", getResult);
        return bundle;
    }

    static {
        OperationRegistry.registerOperation(REQUEST_POST_CHECK_AREA_INFO_VERSION, CheckAreaInfoDataVersionOperation.class);
    }
}
