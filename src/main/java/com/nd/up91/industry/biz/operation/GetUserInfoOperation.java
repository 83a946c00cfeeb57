/*
 * Loads a user's profile through IndustryService and hands it back in a bundle under "userInfo".
 * Both createRequest overloads end in the string-id form, which also enables memory caching for
 * the request. execute reads the id and returns whatever catchUserInfo yields.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.biz.model.AucSyncEntry;
import com.nd.up91.industry.biz.model.User;
import com.nd.up91.industry.biz.service.IndustryService;

/**
 * 获取用户信息
 *
 */
public class GetUserInfoOperation extends BaseOperation {

    static {
        OperationRegistry.registerOperation(
                REQUEST_GET_USER_INFO, GetUserInfoOperation.class);
    }

    private static final TypeToken typeToken = new TypeToken<User>() {};

    private static final TypeToken entryToken = new TypeToken<AucSyncEntry>() {};

    /**
     * Converts the numeric id to a string; isCare is not stored in the request, so it does not
     * change what execute does.
     */
    public static Request createRequest(long userId, boolean isCare) {
        return createRequest(String.valueOf(userId));
    }

    public static Request createRequest(String userId) {
        final Request request = new Request(REQUEST_GET_USER_INFO);
        request.put("userId", userId);
        // Memory caching is enabled for user lookups, so an identical request need not reach the
        // server again, unlike login.
        request.setMemoryCacheEnabled(true);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException,
            DataException, CustomRequestException {
        String userId = request.getString("userId");
        User user = IndustryService.catchUserInfo(userId);
        Bundle bundle = new Bundle();
        // The user is stored as a Serializable; a null result is stored as null under the same
        // key.
        bundle.putSerializable("userInfo", user);
        return bundle;
    }

}
