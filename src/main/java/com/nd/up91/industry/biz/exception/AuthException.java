/*
 * Authentication failure with a fixed re-login message and, through BizException, code -1.
 */
package com.nd.up91.industry.biz.exception;

/**
 * 用户鉴权未通过或登录已经失效
 */
public class AuthException extends BizException{
	private static final String MSG = "未登录或身份已过期，请重新登录";

	public AuthException(){
		super(MSG);
	}
}
