/*
 * Checked exception holding a server's non-zero result code and message; a null message is
 * replaced by a fixed default text, so getMessage never returns null.
 */
package com.nd.up91.module.exercise.request.base;

class BizError extends Exception {

    private int code;
    private String message;

    private final static String DEFAULT_MESSAGE = "操作失败，请重试";

    public BizError(String message) {
        this(-1, message);
    }

    public BizError(int code, String message) {
        this.code = code;
        this.message = message == null ? DEFAULT_MESSAGE : message;
    }


    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
