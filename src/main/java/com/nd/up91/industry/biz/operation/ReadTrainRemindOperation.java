/*
 * Marks a training reminder message as read, first on the server and then in the local database.
 * createRequest stores the int message id under "message_id"; execute sends it as the "id"
 * parameter of a GET on the READ_TRAIN_REMIND_MESSAGE command and parses the reply into
 * ReadMessage through typeToken. Only a true Result leads to TrainDao.updateDBtrainRemind for the
 * current user, and that same flag comes back as "is_success".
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
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.data.connect.AppClient;

public class ReadTrainRemindOperation extends BaseOperation {
    static {
        OperationRegistry.registerOperation(READ_REMIND_MESSAGE,ReadTrainRemindOperation.class);
    }

    public static Request createRequest(int messageId){
        Request request = new Request(READ_REMIND_MESSAGE);
        request.put("message_id",messageId);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        // The id was put as an int, so it must be read with getInt under the same key.
        int messageId = request.getInt("message_id");

        //read train remind message
        String command = String.format(Protocol.Commands.READ_TRAIN_REMIND_MESSAGE);
        ReqWrapper req = new ReqWrapper().setCommand(command);
        req.setMethod(Method.GET);
        Params params = new Params();
        params.put("id",messageId);
        req.setParams(params);
        ReadMessage result = (ReadMessage) AppClient.INSTANCE.doRequest(req,typeToken);

        // The local record changes only after the server confirms, so a false Result leaves the
        // database as it was.
        if (result.isResult()){
            // The user id is read at execution time, so the update applies to whoever is signed in
            // when the operation runs.
            long userId = AuthProvider.INSTANCE.getUserId();
            TrainDao.updateDBtrainRemind(context,userId,messageId);
        }

        Bundle extras = new Bundle();
        extras.putBoolean("is_success",result.isResult());
        return extras;
    }

    /**
     * The anonymous subclass keeps the generic type ReadMessage at runtime so the client can
     * deserialize the reply into it.
     */
    private final TypeToken typeToken = new TypeToken<ReadMessage>() {};

    class ReadMessage{
        /**
         * Maps the reply's "Result" JSON field; if the field is missing, the boolean stays at its
         * default false.
         */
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
