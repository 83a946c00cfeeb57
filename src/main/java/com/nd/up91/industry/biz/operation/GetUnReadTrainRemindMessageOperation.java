/*
 * Fetches the newest unread training remind messages from the server, stores them locally for the
 * logged-in user and reports how many arrived. createRequest packs the wanted count under
 * "msgCount". execute reads it back, sends it as the "top" parameter of a GET command and saves
 * the parsed list through TrainDao. It then returns the number of messages received.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.datadroid.base.Method;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.Params;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.TrainRemindMsg;
import com.nd.up91.industry.data.connect.AppClient;

import java.util.List;

/**
 * 最新的培训调度信息
 *
 */
public class GetUnReadTrainRemindMessageOperation extends BaseOperation {

    static {
        // Maps the request type to this class, so requests built with GET_UNREAD_REMIND_MESSAGE
        // are dispatched to this execute.
        OperationRegistry.registerOperation(
                GET_UNREAD_REMIND_MESSAGE, GetUnReadTrainRemindMessageOperation.class);
    }

    public static Request createRequest(int msgCount) {
    	final Request request = new Request(GET_UNREAD_REMIND_MESSAGE);
    	request.put("msgCount", msgCount);
    	return request;
    }
    
    /**
     * The anonymous subclass keeps the generic List<TrainRemindMsg> type at runtime, so Gson can
     * parse the JSON array into that list.
     */
    private final TypeToken typeToken = new TypeToken<List<TrainRemindMsg>>(){};

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException,
            DataException, CustomRequestException {
        int msgCount = request.getInt("msgCount");
        // Only the app id fills the command template; the count travels separately as a parameter.
        String command = String.format(Protocol.Commands.GET_UNREAD_REMIND_MESSAGE, Config.APP_ID);
        ReqWrapper reqWrapper = new ReqWrapper();
        reqWrapper.setCommand(command);
        Params params = new Params();
        params.put("top", msgCount);
        reqWrapper.setParams(params);
        reqWrapper.setMethod(Method.GET);
        List<TrainRemindMsg> trainRemindMessage = (List<TrainRemindMsg>) AppClient.INSTANCE.doRequest(reqWrapper, typeToken);
        // The list is stored under the current user id before the count is reported.
        TrainDao.saveDBTrainRemind(context, trainRemindMessage, AuthProvider.INSTANCE.getUserId());
        Bundle bundle = new Bundle();
        // The count is the number of messages returned, not the number asked for: asking for 10
        // and receiving 3 gives 3, and a null or empty list gives 0.
        bundle.putInt("msgCount", trainRemindMessage == null || trainRemindMessage.isEmpty() ? 0 : trainRemindMessage.size());
        return bundle;
    }

}
