/*
 * Request exception with a business code and its own message. A null message becomes the default
 * retry prompt, and the one-argument constructor uses code -1.
 */
package com.nd.up91.industry.biz.exception;

import com.nd.up91.core.datadroid.exception.CustomRequestException;

/**
 * 业务异常类
 *
 */
public class BizException extends CustomRequestException {
	private static final String DEFAULT_MESSAGE = "操作失败，请重试";
    private int code;

    private String message;

    public BizException(String message) {
        this(-1, message);
    }

    public BizException(int code, String message) {
        super();
        this.code = code;
        this.message = (message == null)?DEFAULT_MESSAGE:message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this class's field, because the superclass is built without a message.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
