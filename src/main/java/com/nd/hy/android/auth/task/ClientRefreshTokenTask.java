/*
 * Refreshes the client token. It reads the stored client refresh token through HyAuthProvider and
 * falls back to AuthClient.clientAuth when none is stored. Otherwise it sends a refresh_token
 * grant through HyAuthModule and stores the returned grant back through the same provider.
 */
package com.nd.hy.android.auth.task;

import android.content.Context;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.auth.HyAuthProvider;
import com.nd.hy.android.auth.module.AccessGrantResult;
import com.nd.hy.android.auth.module.BaseResultEntry;
import com.nd.hy.android.auth.utils.DeviceTypeUtil;
import com.nd.hy.android.auth.wrapper.AccessTokenRequestWrapper;

/**
 * 用应用的 refresh token 刷新应用的 AccessToken; 没有 refresh token 时重新以 client_credentials 获取
 */
public class ClientRefreshTokenTask extends BaseTask<String> {

    private final Context context;
    private final int appClientId;
    private final String appClientSecret;

    public ClientRefreshTokenTask(Context context, int appClientId, String appClientSecret) {
        this.context = context.getApplicationContext();
        this.appClientId = appClientId;
        this.appClientSecret = appClientSecret;
    }

    @Override
    public String call() throws Exception {
        HyAuthProvider provider = new HyAuthProvider(context);
        String refreshToken = provider.getClientRefreshToken();
        // An empty string counts as missing, so a cleared token also leads to a full client
        // credentials request.
        if (refreshToken == null || refreshToken.length() == 0) {
            return AuthClient.INSTANCE.clientAuth(context, appClientId, appClientSecret);
        }
        AccessTokenRequestWrapper requestParam = new AccessTokenRequestWrapper();
        requestParam.setGrantType("refresh_token");
        requestParam.setRefreshToken(refreshToken);
        requestParam.setResponseType("token");
        requestParam.setClientId(appClientId);
        requestParam.setClientSecret(appClientSecret);
        //设置平台: 3002 平板, 3001 手机
        requestParam.setTerminalCode(DeviceTypeUtil.isTablit(context) ? 3002 : 3001);

        // The result code is not checked here; a response with null data makes call return null
        // and leaves the stored grant unchanged.
        BaseResultEntry<AccessGrantResult> result = HyAuthModule.getOauthTokenByRefreshToken(requestParam);
        AccessGrantResult data = result.getData();
        if (data == null) {
            return null;
        }
        // Saving before returning means later reads through HyAuthProvider see the new token even
        // if the caller ignores the return value.
        provider.setClientAccessGrant(data);
        return data.getAccessToken();
    }
}
