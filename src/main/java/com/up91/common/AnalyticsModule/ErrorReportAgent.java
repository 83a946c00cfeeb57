/*
 * Forwards error-report events to MobclickAgent, but only while ReportConfig.ERROR_REPORT_MODE is
 * true, and echoes some of them to Logcat when LOCAL_DEBUG_REPORT_MODE is true. The key/value
 * overload builds a HashMap and hands it to the Map overload, so the error-mode switch is checked
 * there. Both flags are read on every call, so values changed later by
 * ReportConfig.initReportConfigOnStart apply at once.
 */
package com.up91.common.AnalyticsModule;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ErrorReportAgent {
	public static void onEvent(Context context, String event_id) {
		if (ReportConfig.ERROR_REPORT_MODE) {
			MobclickAgent.onEvent(context, event_id);
		}
	}

	/**
	 * @param event_id
	 *            统计事件名称
	 * @param label
	 *            事件的标签属性
	 */
	public static void onEvent(Context context, String event_id, String label) {
		if (ReportConfig.ERROR_REPORT_MODE) {
			MobclickAgent.onEvent(context, event_id, label);
			if (ReportConfig.LOCAL_DEBUG_REPORT_MODE) {
				Log.d("Analytics", "onEvent " + event_id + "," + label);
			}
		}
	}

	/**
	 * 
	 * @param context
	 * @param event_id
	 * @param params
	 *            传递一组key/value形式的参数，参数的类型必须都是String型
	 */
	public static void onEvent(Context context, String event_id,
			Map<String, String> params) {
		if (ReportConfig.ERROR_REPORT_MODE) {
			// Maps that are not a HashMap are copied into one.
			HashMap<String, String> map = (params == null || params instanceof HashMap)
					? (HashMap<String, String>) params
					: new HashMap<String, String>(params);
			// A null params map reaches MobclickAgent unchanged as null.
			MobclickAgent.onEvent(context, event_id, map);
		}
	}

	/**
	 * @param context
	 * @param event_id
	 * @param key
	 * @param value
	 * @param otherKeyValue
	 *            其余的key/value参数，按key、value依次排列
	 */
	public static void onEvent(Context context, String event_id, String key,
			String value, String... otherKeyValue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);

		// Extra pairs are added only when at least two extra strings are given. The loop stops at
		// i + 1 < length, so an odd trailing key is dropped: {"a","1","b"} adds a=1 and ignores b.
		if (null != otherKeyValue && otherKeyValue.length >> 1 > 0) {
			// A repeated key overwrites its earlier value, including the first key and value
			// passed in.
			for (int i = 0; i + 1 < otherKeyValue.length; i += 2) {
				params.put(otherKeyValue[i], otherKeyValue[i + 1]);
			}
		}

		// Sending depends on ERROR_REPORT_MODE inside this call, but the log below checks only
		// LOCAL_DEBUG_REPORT_MODE, so it prints even when nothing was sent.
		onEvent(context, event_id, params);
		if (ReportConfig.LOCAL_DEBUG_REPORT_MODE) {
			Log.d("Analytics", "onEventKeyValue " + event_id + "," + key
					+ "," + value);
		}
	}

	/**
	 * @param event_id
	 *            统计事件名称
	 * @param label
	 *            事件的标签属性
	 * @param millis
	 *            统计事件的持续时长
	 */
	public static void onEventDuration(Context context, String event_id,
			String label, long millis) {
		if (ReportConfig.ERROR_REPORT_MODE) {
			MobclickAgent.onEventDuration(context, event_id, label, millis);
			if (ReportConfig.LOCAL_DEBUG_REPORT_MODE) {
				Log.d("Analytics", "onEventDuration " + event_id + "," + label
						+ "," + millis);
			}
		}
	}
}
