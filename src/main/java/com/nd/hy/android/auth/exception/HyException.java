/*
 * Checked exception for auth module failures, with an optional message.
 */
package com.nd.hy.android.auth.exception;

/**
 * 统一认证模块的异常
 */
public class HyException extends Exception {

    public HyException() {
        super();
    }

    public HyException(String message) {
        super(message);
    }
}
