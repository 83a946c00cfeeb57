/*
 * Holds one login outcome in two independent string fields. Nothing prevents both or neither from
 * being set, so readers should test accessToken first.
 */
package com.nd.hy.android.auth.wrapper;

/**
 * 登录结果: 成功时 accessToken 不为空; 失败时 message 为错误信息
 */
public class AuthEntity {

    private String accessToken;
    private String message;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
