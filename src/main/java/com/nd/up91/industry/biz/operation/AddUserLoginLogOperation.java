/*
 * Records a login for one training. createRequest packs the train id into a Request under
 * ADD_USER_LOGIN_LOG, and the framework finds this class through the static registration below and
 * later runs execute with that Request. execute puts the train id into the ADD_USER_LOGIN_LOG
 * command template and sends a GET through AppClient. The reply is parsed as ReadMessage.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.datadroid.base.Method;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.Params;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.data.connect.AppClient;

public class AddUserLoginLogOperation extends BaseOperation {

    static {
        // Ties the ADD_USER_LOGIN_LOG code to this class when the class is loaded, so requests
        // built by createRequest are handed to execute.
        OperationRegistry.registerOperation(ADD_USER_LOGIN_LOG, AddUserLoginLogOperation.class);
    }

    private final TypeToken typeToken = new TypeToken<ReadMessage>(){};

    public static Request createRequest(String trainId){
        Request request = new Request(ADD_USER_LOGIN_LOG);
        request.put("trainId", trainId);
        return  request;
    }


    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        String trainId = request.getString("trainId");
        String commands = String.format(Protocol.Commands.ADD_USER_LOGIN_LOG, trainId);

        final ReqWrapper req = new ReqWrapper().setCommand(commands);
        req.setMethod(Method.GET);

        Params params = new Params();
        params.put("terminalType","1");  //终端类型

        req.setParams(params);

        // The parsed ReadMessage is dropped and execute returns null, so the Result flag is not
        // checked here and callers get no bundle.
        AppClient.INSTANCE.doRequest(req, typeToken);

        return null;
    }


    /**
     * Gson fills result from the reply's "Result" field through the SerializedName annotation.
     */
    class ReadMessage {
        @SerializedName("Result")
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
