/*
 * Runs the client credentials request as a task. call delegates to AuthClient.INSTANCE.clientAuth
 * and returns its string result, and any exception thrown there passes through unchanged.
 */
package com.nd.hy.android.auth.task;

import android.content.Context;

import com.nd.hy.android.auth.auth.AuthClient;

/**
 * 以 client_credentials 方式获取应用 (无账号) 的 AccessToken, 结果由 AuthClient 保存
 */
public class ClientAccessTokenTask extends BaseTask<String> {

    private final Context context;
    private final int appClientId;
    private final String appClientSecret;

    public ClientAccessTokenTask(Context context, int appClientId, String appClientSecret) {
        // Keeps the application context rather than the context passed in.
        this.context = context.getApplicationContext();
        this.appClientId = appClientId;
        this.appClientSecret = appClientSecret;
    }

    @Override
    public String call() throws Exception {
        return AuthClient.INSTANCE.clientAuth(context, appClientId, appClientSecret);
    }
}
