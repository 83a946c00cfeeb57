/*
 * Keeps one login record (id card, password, token, token lifetime in seconds and creation time in
 * milliseconds) and decides from it whether the token can still be used online or offline. The
 * four-argument constructor and renewTime stamp the current time, and both checks measure from
 * that stamp. loadOldRecord reads the record kept under key "Last" in a shared-preferences cache.
 */
package com.nd.up91.industry.biz.domain;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 用于本地的从文件记录登录状态
 *
 */
public class UserLog implements Serializable{
	private static final long serialVersionUID=1L;
	
	@SerializedName("IdCard")
	private String idCard;

	@SerializedName("password")
	private String password;
	
	@SerializedName("token")
	private String token;

	/**
	 * token的有效期，单位为秒
	 */
	@SerializedName("expire")
	private int expire;
	
	@SerializedName("time")
	private long time;

	private static SharedPrefCache<String, UserLog> sCacheLog = new SharedPrefCache<String,UserLog>(App.getApplication(),"UserLogDao", UserLog.class);
	
	public UserLog() {
		super();
	}

	public UserLog(String id,String password, String token,int expire) {
		super();
		this.idCard = id;
		this.password = password;
		this.token = token;
		this.expire = expire;
		this.time=System.currentTimeMillis();
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	public String getIdCard() {
		return idCard;
	}
	

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
     * 查询最后的一次登录记录
     * 
     * @return 返回一个当前保存在存储中的最后一次登录用户的登录信息,
     *         如果无最后登录信息则返回null
     */
    public static UserLog loadOldRecord(){
    	return sCacheLog.get("Last");
    }
    
    /**
     * 判断token是否仍然有效
     * @return true 为未过期，false 为过期或无token
     */
    public boolean isTokenExpires() {
    	// Returns true while the token is still usable. No token gives false, and a negative
    	// expire counts as never expiring.
    	if (StringUtils.isEmpty(token)) {
    		return false;
    	}
    	if (expire < 0) {
    		return true;
    	}
    	
    	long aheadTime = 5 * 60 * 1000;	// 用当前时间预读5分钟
    	// Five minutes come off the lifetime. For example, expire 7200 with time T gives a
    	// deadline of T + 7,200,000 - 300,000 = T + 6,900,000 ms, so the result is true only for
    	// the first 115 minutes. The 1000L keeps the product in long arithmetic.
    	long expireTime = time + expire * 1000L - aheadTime;	// expire 的单位是秒,需要转化成毫秒
    	
    	long result = expireTime - System.currentTimeMillis();
    	return result > 0 ? true : false;
    }

    /**
     * 更新登录记录的时间
     */
    public void renewTime() {
    	time = System.currentTimeMillis();
    }
    
    
    /**
     * 验证是否仍在离线有效登录时间内，离线状态为3天
     * @return true 为仍有效，false 为已过期或无token
     */
    public boolean isInOfflineValidLoginTime() {
    	if (StringUtils.isEmpty(token)) {
    		return false;
    	}
    	if (expire < 0) {
    		return true;
    	}
    	// The token's own lifetime is ignored here apart from its sign. The record stays valid for
    	// 259,200,000 ms (3 days) after time, a value that still fits in an int.
    	long aheadTime = 3 * 24 * 60 * 60 * 1000; //以3天为离线模式下的token过期时间
    	long expireTime = time + aheadTime;
    	
    	long result = expireTime - System.currentTimeMillis();
    	return result > 0 ? true : false;
    }
}
