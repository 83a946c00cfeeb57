/*
 * Holds only the callback fired with the AccessGrantResult once a user access token is obtained;
 * the class itself cannot be instantiated.
 */
package com.nd.hy.android.auth.task;

import com.nd.hy.android.auth.module.AccessGrantResult;

/**
 * 用户 AccessToken 任务; 这里只用到获取成功的回调接口
 */
public final class UserAccessTokenTask {

    private UserAccessTokenTask() {
    }

    /**
     * 获取到用户 AccessToken 后的回调
     */
    public interface OnUserAccessTokenSuccessListener {

        void onUserAccessTokenSuccess(AccessGrantResult accessGrantResult);
    }
}
