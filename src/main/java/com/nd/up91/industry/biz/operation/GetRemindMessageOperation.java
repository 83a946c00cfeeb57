/*
 * Fetches one page of train reminder messages with a GET request and saves them to the local
 * reminder table for the current user. The request carries a refresh type: REFRESH wipes the
 * stored reminders and all train tasks before saving the page, LOADMORE only appends, and any
 * other value stores nothing. The per-user task cache is cleared on every run, whatever the type.
 * The result only says whether the fetched page had any items.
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
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Protocol;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.dao.TrainTaskDao;
import com.nd.up91.industry.biz.model.TrainRemind;
import com.nd.up91.industry.data.connect.AppClient;
import com.nd.up91.industry.util.ShowTaskUtil;

//消息提醒
public class GetRemindMessageOperation extends BaseOperation {

    static {
        OperationRegistry.registerOperation(GET_PAGINATION_REMIND_MESSAGE, GetRemindMessageOperation.class);
    }

    /**
     * Request type that replaces the stored reminders with the fetched page.
     */
    public static final int REFRESH = 1;

    /**
     * Request type that appends the fetched page to what is already stored.
     */
    public static final int LOADMORE = 2;

    public static final String REFRESH_TYPE = "refresh_type";

    public static Request createRequest(final int pageIndex, int pageSize, int requestType) {
        final Request request = new Request(GET_PAGINATION_REMIND_MESSAGE);
        request.put("pageIndex", pageIndex);
        request.put("pageSize", pageSize);
        request.put(REFRESH_TYPE, requestType);
        return request;
    }

    /**
     * Holds the type for Gson so the response is parsed as a single TrainRemind object.
     */
    private final TypeToken typeToken = new TypeToken<TrainRemind>() {
    };
    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException {

        int pageIndex = request.getInt("pageIndex");
        int pageSize = request.getInt("pageSize");
        int requestType = request.getInt(REFRESH_TYPE);

        // No format arguments are passed here; the paging values go into query parameters instead.
        final String command = String.format(Protocol.Commands.GET_TRAIN_REMIND_MESSAGE);
        Params params = new Params();
        params.put("pageSize",pageSize);
        params.put("pageIndex",pageIndex);

        final ReqWrapper reqWrapper = new ReqWrapper().setCommand(command);
        reqWrapper.setMethod(Method.GET);
        reqWrapper.setParams(params);
        TrainRemind trainRemind = (TrainRemind) AppClient.INSTANCE.doRequest(reqWrapper, typeToken);

        // The user id comes from the current login, not from the request, so saved reminders
        // belong to whoever is logged in when execute runs.
        final long userId = AuthProvider.INSTANCE.getUserId();
        ShowTaskUtil.clearCurUserTaskCache();
        switch (requestType) {
            case REFRESH:
                // Clearing reminders and tasks before saving means that, after a refresh, the
                // stored reminders are the ones just fetched.
                TrainDao.cleanDBTrainRemind(context, userId);
                TrainTaskDao taskDao = new TrainTaskDao();
                taskDao.clearAllTask();
                TrainDao.saveDBTrainRemind(context, trainRemind.getItems(), userId);
                break;

            case LOADMORE:
                TrainDao.saveDBTrainRemind(context, trainRemind.getItems(), userId);
                break;

            default:
                break;
        }

        final Bundle data = new Bundle();

        // hasData is false for a null or empty item list; for example, a load-more page with zero
        // items returns false.
        data.putBoolean("hasData", trainRemind.getItems() != null && trainRemind.getItems().size() > 0);

        return data;
    }
}
