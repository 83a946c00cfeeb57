/*
 * Wraps auth platform responses that Jackson binds into code, message, detail and data.
 * checkResultCode turns a non-zero code into an AuthLoginException, taking a picture challenge
 * from data when it holds one.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.nd.hy.android.auth.exception.AuthLoginException;

/**
 * 统一认证平台返回的数据外壳: {"code":0,"message":"","detail":"","data":{...}}, code 为 0 表示成功
 *
 * @param <T> data 的类型
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class BaseResultEntry<T> {

    public static final int CODE_SUCCESS = 0;

    private int code;
    private String message;
    private String detail;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * code 不为 0 时抛出异常; 若返回中带有图片验证码 (session_id + image), 一并放入异常
     *
     * @throws AuthLoginException 服务端返回错误
     */
    public void checkResultCode() throws AuthLoginException {
        if (code == CODE_SUCCESS) {
            return;
        }
        PicVerifyCodeResult picVerify = null;
        // The challenge comes either from data that already is one, or from a failed grant that
        // carries both a session id and an image; otherwise it stays null.
        if (data instanceof PicVerifyCodeResult) {
            picVerify = (PicVerifyCodeResult) data;
        } else if (data instanceof AccessGrantResult) {
            AccessGrantResult grant = (AccessGrantResult) data;
            if (grant.getSessionId() != null && grant.getImage() != null) {
                picVerify = new PicVerifyCodeResult();
                picVerify.setSessionId(grant.getSessionId());
                picVerify.setImage(grant.getImage());
            }
        }
        // detail is preferred as the error text, and message is also passed on separately; with
        // detail null, message fills both.
        String errorDetail = detail != null ? detail : message;
        throw new AuthLoginException(code, errorDetail, message, picVerify);
    }
}
