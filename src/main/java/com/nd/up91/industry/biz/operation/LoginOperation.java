/*
 * Logs a user in through AuthProvider and returns the access token and the server message.
 * createRequest stores the username, password and verify code with caching off. execute reads them
 * back and passes them to getBundleAfterRequest, which adds the current session id and the
 * configured solution before calling login. The two fields of the returned AuthEntity are then
 * copied into a bundle.
 */
package com.nd.up91.industry.biz.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.hy.android.auth.wrapper.AuthEntity;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.exception.ConnectionException;
import com.nd.up91.core.datadroid.exception.CustomRequestException;
import com.nd.up91.core.datadroid.exception.DataException;
import com.nd.up91.core.datadroid.requestmanager.OperationRegistry;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;

public class LoginOperation extends BaseOperation
{
    private final int REFLEXTION_TYPE = 5001;
    static
    {
        OperationRegistry.registerOperation(REQUEST_LOGIN, LoginOperation.class);
    }

    public static Request createRequest(String username, String password, String verifyCode)
    {
        final Request request = new Request(OperationRegistry.getTypeByClass(LoginOperation.class));
        request.put("verifyCode", verifyCode);
        request.put("username", username);
        request.put("password", password);
        // Memory caching stays off so an identical username, password and code combination always
        // logs in again.
        request.setMemoryCacheEnabled(false);
        return request;
    }

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException,
            DataException, CustomRequestException
    {
        String verifyCode = request.getString("verifyCode");
        String username = request.getString("username");
        String password = request.getString("password");

        // The helper takes verifyCode, password, username in that order, which differs from the
        // order in createRequest; keep the arguments aligned when editing either signature.
        return getBundleAfterRequest(context, verifyCode, password, username);
    }

    private Bundle getBundleAfterRequest(Context context, String verifyCode, String password, String username)
            throws CustomRequestException, ConnectionException, DataException
    {
        // The session id is read from AuthProvider at call time, so login uses whatever session
        // the provider holds at that moment.
        String sessionId = AuthProvider.INSTANCE.getUserSessionId();
        // Any exception from login propagates out of execute, and no bundle is built.
        AuthEntity authEntity = AuthProvider.INSTANCE.login(username, password, verifyCode, sessionId, Config.getSolution());
        Bundle result = new Bundle();
        // Both values are copied as given; a missing token or message is stored as null.
        result.putString("token", authEntity.getAccessToken());
        result.putString("message", authEntity.getMessage());
        return result;
    }
}
