/*
 * Background task that renews the user's access token by handing the app's client id and secret to
 * the AuthClient singleton and returning the string its renewal gives back.
 */
package com.nd.hy.android.auth.task;

import android.content.Context;

import com.nd.hy.android.auth.auth.AuthClient;

/**
 * 用用户的 refresh token 刷新用户的 AccessToken, 结果由 AuthClient 保存
 */
public class UserRefreshAccessTokenTask extends BaseTask<String> {

    private final Context context;
    private final int appClientId;
    private final String appClientSecret;

    public UserRefreshAccessTokenTask(Context context, int appClientId, String appClientSecret) {
        // Only the application context is kept, so the task holds no Activity however long it
        // runs; a null context fails here with a NullPointerException.
        this.context = context.getApplicationContext();
        this.appClientId = appClientId;
        this.appClientSecret = appClientSecret;
    }

    @Override
    public String call() throws Exception {
        return AuthClient.INSTANCE.renewal(context, appClientId, appClientSecret);
    }
}
