/*
 * Fetches one page of sign-up trainings, filtered by type and keyword, from the server, stores it
 * locally, and returns it. createRequest packs the type id, keyword, page size and page index, and
 * execute reads them back, calls remoteList, then updateSignUp with a refresh flag taken from the
 * page index. The list goes back in the Bundle as a Serializable.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.dao.TrainSignDao;
import com.nd.up91.industry.biz.model.TrainSign;

import java.io.Serializable;
import java.util.List;

public class SignUpTrainListOperation extends BaseOperation {

    static {
        OperationRegistry.registerOperation(TRAIN_SIGN_UP_LIST,SignUpTrainListOperation.class);
    }

    public static Request createRequest(int trainTypeId,String searchKey,int pageSize,int pageIndex){
        // The request type is looked up through the registry rather than the constant; calling
        // this static method first initializes the class, so the static block has already
        // registered it.
        Request req = new Request(OperationRegistry.getTypeByClass(SignUpTrainListOperation.class));
        req.put("train_type_id",trainTypeId);
        req.put("key_word",searchKey);
        req.put("pageIndex",pageIndex);
        req.put("pageSize",pageSize);
        return req;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        int trainTypeId = request.getInt("train_type_id");
        String searchKey = request.getString("key_word");
        int pageSize = request.getInt("pageSize");
        int pageIndex = request.getInt("pageIndex");

        TrainSignDao trainSignDao = new TrainSignDao();
        final List<TrainSign> trainSignList = trainSignDao.remoteList(trainTypeId, searchKey, pageSize, pageIndex);
        final boolean isRefresh;
        // Page index 0 counts as a refresh and any other index as loading more; for example
        // pageIndex 2 gives isRefresh false, which updateSignUp then receives.
        if (pageIndex == 0){
            isRefresh = true;
        } else {
            isRefresh = false;
        }
        trainSignDao.updateSignUp(trainSignList,isRefresh);

        Bundle bundle = new Bundle();
        // The cast only works if the list object from remoteList is Serializable at runtime;
        // otherwise it throws ClassCastException.
        bundle.putSerializable("train_sign_up_list",(Serializable)trainSignList);
        return bundle;
    }


}
