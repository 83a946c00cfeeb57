package com.up91.common.AnalyticsModule;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class DebugReportAgent {
	
	/**
	 * 
		发布调试用
		使用方法：在相关的Activity OnPause方法中 调用
			DebugReportAgent.accessTimeDuration(this, getClass().getSimpleName(), "access", System.currentTimeMillis() - startTime);
		结合如下方法：在相关的Activity OnResume方法中 调用
			startTime = System.currentTimeMillis();
	 * @param context
	 * @param event_id
	 * @param label
	 * @param millis
	 */
	public static void accessTimeDuration(Context context, String event_id, String label, long millis){
		// Nothing is sent or logged unless DEBUG_REPORT_MODE is on, which is read from the
		// "debugInfo" meta-data at start.
		if (ReportConfig.DEBUG_REPORT_MODE) {
			MobclickAgent.onEventDuration(context, event_id, label, millis);
			if (ReportConfig.LOCAL_DEBUG_REPORT_MODE) {
				Log.d("Analytics", "onEventDuration "+ event_id + "," + label + "," + millis);
			}
		}
	}
	

}
