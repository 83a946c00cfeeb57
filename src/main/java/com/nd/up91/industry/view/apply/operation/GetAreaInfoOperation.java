/*
 * Fetches the full area data, meaning the province, city and district lists, and returns it as an
 * AreaInfoResult in a Bundle under getAreaInfo. It works like the version check: a Request with no
 * parameters, typed by looking up this class, a fixed command, and a static block that registers
 * the class the first time it is initialized.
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
import com.nd.up91.industry.view.apply.result.AreaInfoResult;

public class GetAreaInfoOperation extends BaseOperation {
    public static Request createRequest() {
        Request request = new Request(OperationRegistry.getTypeByClass(GetAreaInfoOperation.class));
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        //构建网络get请求
        ReqWrapper req = new  ReqWrapper().setCommand(Protocol.Commands.GET_AREA_INFO);

        //执行http 并解析成json
        AreaInfoResult getResult = AppClient.INSTANCE.doRequest(req, AreaInfoResult.class);

        //将获取数据 放入一个Bundle中 并返回
        Bundle bundle = new Bundle();
        // The result is stored as a Serializable, so the receiver reads the key getAreaInfo and
        // casts the value back to AreaInfoResult.
        bundle.putSerializable("getAreaInfo", getResult);
        return bundle;
    }

    static {
        // Runs once when the class is initialized, and a call to createRequest triggers that
        // before the type lookup.
        OperationRegistry.registerOperation(REQUEST_POST_GET_AREA_INFO, GetAreaInfoOperation.class);
    }
}
