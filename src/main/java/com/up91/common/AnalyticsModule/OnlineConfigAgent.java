/*
 * Wraps the MobclickAgent online-parameter calls and holds the parameter keys and status strings
 * that callers pass to and compare against getConfigParams.
 */
package com.up91.common.AnalyticsModule;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public class OnlineConfigAgent {

	/**
	 * 启用友盟在线参数系统
	 *
	 * @param context
	 */
	public static void updateOnlineConfig(Context context){
		MobclickAgent.updateOnlineConfig(context);
	}

	/**
	 * 设置在线参数功能处理类。
	 *
	 * @param listener
	 *            用户自定义的在线参数功能处理类。
	 */
	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener){
		MobclickAgent.setOnlineConfigureListener(listener);
	}

	/**
	 * 取在线参数。
	 *
	 * @param context
	 * @param key
	 *            指定key值，获取key对应的在线参数
	 * @return String
	 */
	public static String getConfigParams(Context context, String key){
		// The SDK returns the value for the key as a String.
		return MobclickAgent.getConfigParams(context, key);
	}

	//备注：需要在线配置的参数在下面添加，并把增加的key添加进友盟的在线配置平台中
	public static final String PARAM_FORCE_UPDATE_MIN_VERSION = "force_update_min_version";
	public static final String PARAM_FORCE_UPDATE_MSG = "force_update_message";
	public static final String PARAM_AFFICHE_SHOW = "affiche_show";
	public static final String PARAM_AFFICHE_TYPE = "affiche_type";
	public static final String PARAM_AFFICHE_MSG = "affiche_message";

	//备注：在线参数的状态参数变量，在下面添加
	public static final String STATUS_ON = "1";
	public static final String STATUS_OFF = "0";

}
