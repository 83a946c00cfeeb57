package com.nd.hy.android.auth.exception;

import com.nd.hy.android.auth.module.PicVerifyCodeResult;

/**
 * 登录异常
 */
public class AuthLoginException extends Exception {

    private int code;

    //错误详情
    private String detail;

    //状态消息
    private String message;

    private PicVerifyCodeResult picVerifyCodeResult;

    /**
     * Creates a new instance of this exception.
     */
    public AuthLoginException() {
        super();
    }

    public AuthLoginException(int errorCode, String detail, String message, PicVerifyCodeResult picVerifyCodeResult) {
        // Throwable's message becomes the detail. getMessage is overridden to return the separate
        // status message instead.
        super(detail);
        this.code = errorCode;
        this.detail = detail;
        this.message = message;
        this.picVerifyCodeResult = picVerifyCodeResult;
    }

    public AuthLoginException(int errorCode, String detail, String message) {
        super(detail);
        this.code = errorCode;
        this.detail = detail;
        this.message = message;
    }

    /**
     * Creates a new instance of this exception.
     *
     * @param detail the detail message.
     */
    public AuthLoginException(String detail, Throwable cause) {
        super(detail, cause);
    }

    /**
     * Creates a new instance of this exception.
     *
     * @param cause the cause of this exception.
     */
    public AuthLoginException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the status field, not the text passed to super. It is null for the no-arg,
     * cause-only and detail-and-cause constructors, and the code is then 0.
     */
    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public PicVerifyCodeResult getPicVerifyCodeResult() {
        return picVerifyCodeResult;
    }
}
