/*
 * Login form checks: each returns a user-facing message when its input is null or empty, and null
 * when it passes.
 */
package com.nd.up91.industry.view.login;

import org.apache.commons.lang3.StringUtils;

public class AccountValidator {
	public static String validLoginUsername(String username) {
		if (StringUtils.isEmpty(username)) {
			return "请输入帐号";
		}
		return null;
	}

	public static String validLoginPassword(String password) {
		if (StringUtils.isEmpty(password)) {
			return "请输入密码";
		}
		return null;
	}
}
