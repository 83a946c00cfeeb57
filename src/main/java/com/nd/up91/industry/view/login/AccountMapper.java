/*
 * Process-wide singleton that remembers, in a shared-preferences cache named "last_account", the
 * account string stored for each login code.
 */
package com.nd.up91.industry.view.login;

import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;

public enum AccountMapper {
	MAPPER;
	
	private static final String CACHE_TAG = "last_account";
	private final SharedPrefCache<String, String> ACCOUNT_CACHE
		= new SharedPrefCache<String, String>(App.getApplication(), CACHE_TAG, String.class);
	
	public void put(String loginCode, String account) {
		ACCOUNT_CACHE.put(loginCode, account);
	}
	
	public String get(String loginCode) {
		return ACCOUNT_CACHE.get(loginCode);
	}

}
