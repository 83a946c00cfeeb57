/*
 * Fetches the train type list for the app id in Config and hands it to TrainTypeDao for storage.
 * The result bundle holds only the list size, and it is null when the server returned no list, so
 * callers should check for null before reading it.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Priority;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.request.ReqWrapper;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.dao.TrainTypeDao;
import com.nd.up91.industry.biz.model.TrainType;
import com.nd.up91.industry.data.connect.AppClient;

import java.util.List;

public class GetTrainTypeOperation extends BaseOperation {
    static {
        OperationRegistry.registerOperation(GET_TRAIN_TYPE_LIST, GetTrainTypeOperation.class);
    }

    public static Request createRequest(){
        // Defaults to high priority.
        return createRequest(Priority.HIGH);
    }

    public static Request createRequest(Priority priority) {
        final Request request = new Request(GET_TRAIN_TYPE_LIST);
        request.setPriority(priority);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException,
            DataException, CustomRequestException {
        // The app id fills the command's format slot, so the types fetched depend on the
        // configured app.
        final String command = String.format(Protocol.Commands.GET_TRAIN_TYPE_LIST, Config.APP_ID);
        final ReqWrapper req = new ReqWrapper().setCommand(command);
        List<TrainType> trainTypeList= (List<TrainType>) AppClient.INSTANCE.doRequest(req, TrainType.TRAIN_TYPE_LIST_TOKEN);
        // The list is passed to the DAO before the null check below, so a null list reaches it as
        // well.
        TrainTypeDao.setTrainTypeList(context, trainTypeList);

        Bundle bundle = null;
        if(trainTypeList != null) {
            bundle = new Bundle();
            // putSerializable boxes the int size to an Integer; for example, 5 types store Integer
            // 5 under key_size.
            bundle.putSerializable("key_size", trainTypeList.size());
        }

        return bundle;
    }
}
