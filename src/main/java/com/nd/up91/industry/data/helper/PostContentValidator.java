/*
 * Enum singleton that rejects post content matching a pattern, reporting it as a boolean, a
 * null-or-message string, or a thrown BizException.
 */
package com.nd.up91.industry.data.helper;

import com.nd.up91.industry.biz.exception.BizException;

public enum PostContentValidator {
    INSTANCE;

    private static final String ERROR_INFO = "内容包含特殊字符或无效文本";
    private static final String REGEX = "[^<]*<\\S+";


    public void checkEditContent(String html) throws BizException{
        if(!isValid(html)){
            throw new BizException(ERROR_INFO);
        }
    }

    public boolean isValid(String html){
        // The whole string must match, so "hi<b>" is invalid while "hi<b> x" passes.
        return !html.matches(REGEX);
    }

    public String getErrorIfInvalid(String html){
        return isValid(html) ? null : ERROR_INFO;
    }
}
