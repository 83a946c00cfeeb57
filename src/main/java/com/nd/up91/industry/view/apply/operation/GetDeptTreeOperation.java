/*
 * Loads the department type tree from the server as a list of DeptType and returns it in a Bundle
 * under getDeptTypeTree. The request needs no parameters. execute sends a fixed command and parses
 * the reply through LIST_TYPE_TOKEN rather than a plain class, because the reply is a list.
 */
package com.nd.up91.industry.view.apply.operation;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.view.apply.model.DeptType;

import java.util.ArrayList;

public class GetDeptTreeOperation extends BaseOperation {
    public static Request createRequest() {
        Request request = new Request(OperationRegistry.getTypeByClass(GetDeptTreeOperation.class));
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        ReqWrapper req = new  ReqWrapper().setCommand(Protocol.Commands.GET_DEPARTMENT_TYPE_TREE);
        // Passing the token instead of ArrayList.class keeps the element type, so the entries are
        // parsed as DeptType objects.
        ArrayList<DeptType> getResult = AppClient.INSTANCE.doRequest(req, LIST_TYPE_TOKEN);

        //将获取数据 放入一个Bundle中 并返回
        Bundle bundle = new Bundle();
        bundle.putSerializable("getDeptTypeTree", getResult);
        return bundle;
    }

    static {
        OperationRegistry.registerOperation(REQUEST_POST_GET_DEPT_TREE, GetDeptTreeOperation.class);
    }

    /**
     * The anonymous subclass captures the full generic type ArrayList<DeptType>, which erasure
     * would otherwise lose. It is declared after the static block but is still set during class
     * initialization, before any execute call.
     */
    public static final TypeToken<ArrayList<DeptType>> LIST_TYPE_TOKEN = new TypeToken<ArrayList<DeptType>>(){};
}
