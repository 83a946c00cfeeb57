/*
 * Business exception for an invalid session, always with code 20005 and the caller's message.
 */
package com.nd.up91.industry.biz.exception;

/**
 * session 失效
 */
public class SessionInvalidException extends BizException {
    public static final int CODE = 20005;

    public SessionInvalidException(String message) {
        super(CODE, message);
    }
}
