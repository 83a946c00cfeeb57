/*
 * Holds four mutable static switches that the report agents read on each call.
 * initReportConfigOnStart replaces the field defaults with values from the app's manifest
 * meta-data and its debuggable flag. It then applies the local debug switch to the Umeng analytics
 * and update SDKs.
 */
package com.up91.common.AnalyticsModule;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateConfig;

/**
 * 1. 开发版 全部为true 日志个数 
 * <br>2. beta版 除了DEBUG_REPORT_MODE日志随注释情况而定外，其余都为true 日志个数 
 * <br>3. 发布版 DEBUG_REPORT_MODE 全部为false 日志个数
 */
public class ReportConfig {
	//错误报告模式 （正式版为true，日志为友盟后台）-- 配合友盟日志打印
	public static boolean ERROR_REPORT_MODE = true;
	//Debug报告模式 （日志为友盟后台）
	public static boolean DEBUG_REPORT_MODE = false;
	//本地Debug调试用 （日志输出到本地LogCat）
	public static boolean LOCAL_DEBUG_REPORT_MODE = true;
	//统计开关
	public static boolean ANALYTICS_REPORT_MODE = true;
	
	/**
	 * 该方法 用于为一次会话设置多长时间时间间隔的暂停
	 * @param millisecond 时间间隔，以毫秒为单位
	 */
	public static void setSessionContinueMillis(long millisecond){				
		MobclickAgent.setSessionContinueMillis(millisecond);
	}
	
	/**
	 * 初始化日志初始值 配合友盟日志打印
	 */
	public static void initReportConfigOnStart(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// 0x2 is ApplicationInfo.FLAG_DEBUGGABLE, so Logcat echoing follows whether the
			// installed app is debuggable.
			LOCAL_DEBUG_REPORT_MODE = (appInfo.flags & 0x2) != 0;
			// Bundle.getBoolean returns false for an absent key, so a missing meta-data entry
			// turns that switch off.
			DEBUG_REPORT_MODE = appInfo.metaData.getBoolean("debugInfo");
			ERROR_REPORT_MODE = appInfo.metaData.getBoolean("errorReport");
			ANALYTICS_REPORT_MODE = appInfo.metaData.getBoolean("analyticsReport");
			
		}catch (PackageManager.NameNotFoundException e) {
			Log.e("ReportConfig", "initReportConfigOnStart error");
			// These restore the same values as the field initializers.
			ERROR_REPORT_MODE = true;
			DEBUG_REPORT_MODE = false;
			LOCAL_DEBUG_REPORT_MODE = true;
			ANALYTICS_REPORT_MODE = true;
		}
		
		// This runs on both the success and the failure path, so SDK debug logging always matches
		// the final LOCAL_DEBUG_REPORT_MODE.
		MobclickAgent.setDebugMode(LOCAL_DEBUG_REPORT_MODE);
		UpdateConfig.setDebug(LOCAL_DEBUG_REPORT_MODE);
	}	

}
