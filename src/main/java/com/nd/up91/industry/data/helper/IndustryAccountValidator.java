/*
 * Checks login fields for null or empty text; each check either returns true or throws a
 * BizException with its own code and prompt.
 */
package com.nd.up91.industry.data.helper;

import com.nd.up91.industry.biz.exception.BizException;

import org.apache.commons.lang3.StringUtils;

public class IndustryAccountValidator {

    public static boolean validLoginUserName(String userName) throws BizException {
        if (StringUtils.isEmpty(userName)) throw new BizException(400001, "请输入帐号");

        return true;
    }

    public static boolean validLoginPassWord(String passWord) throws BizException {
        if (StringUtils.isEmpty(passWord)) throw new BizException(400002, "请输入密码");

        return true;
    }
}
