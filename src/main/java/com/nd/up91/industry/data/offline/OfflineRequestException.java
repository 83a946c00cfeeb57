/*
 * A BizException that reports a request was saved offline to be submitted after sync; it always
 * carries code -1000.
 */
package com.nd.up91.industry.data.offline;

import com.nd.up91.industry.biz.exception.BizException;

public class OfflineRequestException extends BizException{
    public static final String DEFAULT_MESSAGE = "数据保存成功，将在同步后提交";
    public static final int OFFLINE_CODE = -1000;

    public OfflineRequestException() {
        this(DEFAULT_MESSAGE);
    }

    public OfflineRequestException(String message) {
        super(OFFLINE_CODE, message);
    }
}
