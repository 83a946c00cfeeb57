/*
 * Sends a user's enrollment form for a training and returns only the resulting status string,
 * under EnrollStatus. createRequest packs the training id and an Enrollmodel into the Request.
 * execute builds the command from the id and the current user's access token, adds the id as a
 * parameter, attaches the model as a JSON body and posts it. Registration happens in the static
 * block.
 */
package com.nd.up91.industry.view.apply.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.JsonReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.view.apply.model.Enrollmodel;
import com.nd.up91.industry.view.apply.model.SaveUserEnrollInfoRequest;
import com.nd.up91.industry.view.apply.result.SaveuserenrollinfoResult;
import com.nd.up91.module.exercise.base.util.GsonUtils;

import java.util.HashMap;

public class SaveUserEnrollInfoOperation extends BaseOperation{

    public static Request createRequest(String trainId, Enrollmodel enrollmodel) {
        Request request = new Request(OperationRegistry.getTypeByClass(SaveUserEnrollInfoOperation.class));
        request.put("trainId", trainId);
        request.put("EnrollModel", enrollmodel);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException,
            CustomRequestException {
        String trainId = request.getString("trainId");

        // The token is read when execute runs, so the command uses whoever is signed in at that
        // moment, not when the request was created.
        String command = String.format(Protocol.Commands.USER_ENROLL_INFO_SAVE, trainId, AuthProvider.INSTANCE.getUserAccessToken());
        // The model travels in the Request as a Serializable. It may be null, and then no body is
        // attached.
        Enrollmodel enrollmodel = (Enrollmodel)request.getSerializable("EnrollModel");
        JsonReqWrapper req = new JsonReqWrapper();
        req.setCommand(command).addParam("trainId", trainId);

        setEnrollModelData(req, enrollmodel);
        //执行http 并解析成json
        SaveuserenrollinfoResult saveResult = AppClient.INSTANCE.doRequest(req, SaveuserenrollinfoResult.class);

        //将获取数据 放入一个Bundle中 并返回
        Bundle bundle = new Bundle();
        // Only the status string is kept, and the rest of the reply is dropped.
        bundle.putString("EnrollStatus", saveResult.getEnrollStatus());
        return bundle;
    }

    // Attaches the enroll model as a JSON body, if one was given
    private void setEnrollModelData(JsonReqWrapper req, Enrollmodel enrollmodel){
        // With a null model no header or body is set, and the request goes out with just the
        // command and the trainId parameter.
        if(enrollmodel != null){
            SaveUserEnrollInfoRequest sur = new SaveUserEnrollInfoRequest(enrollmodel);

            // A fresh header map is built on each call, holding the single entry that marks the
            // body as JSON.
            HashMap<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/json");
            req.setHeaders(header);
            String postText = GsonUtils.convertString(sur);
            Ln.d("postText:\n" + postText);
            req.setPostText(postText);
        }
    }

    static {
        OperationRegistry.registerOperation(REQUEST_POST_SAVE_USER_RENROLL_INFO, SaveUserEnrollInfoOperation.class);
    }
}
