/*
 * Times spans between begin and end calls that share an event id, keeping start times in a shared
 * static map, and reports positive durations to MobclickAgent.
 */
package com.up91.common.AnalyticsModule;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TimeRecorder { 
	
	private TimeRecorder(){
		
	}
	private static TimeRecorder instance;
	public TimeRecorder getInstance(){
		return instance == null ? new TimeRecorder() : instance;
	}
	
	private static final boolean IS_MONITOR_MODE = false;

	static HashMap<String, Long> timeMap = new HashMap<String, Long>();
	
	/**
	 * 这个方法需要配对的分别在Activity的onCreate和onDestroy里调用 可能会被onCreate()和onDestroy()调用被无序调用而导致数据错误
	 * 
	 * @param eventId
	 *            自己定，用来标记哪一段的耗时统计。例如无论在哪里调用onEventBegin("enter_test_time")和onEventEnd
	 *            ("enter_test_time")，这里的enter_test_time都必须是同一个
	 */
	public static void onEventBegin(String eventId) {
		// onEventEnd applies the same '/' to '_' replacement, so both calls map an id to the same
		// key.
		eventId = eventId.replace('/', '_');
		long currentTimeMillis = System.currentTimeMillis();
		if (IS_MONITOR_MODE){
			// A start time is stored only when IS_MONITOR_MODE is true. A second begin for the
			// same id overwrites the first.
			timeMap.put(eventId, currentTimeMillis);
		}
	}

	/**
	 * 
	 * @param context	页面的上下文
	 * @param eventId	eventId对应onEventBegin的同名参数
	 */
	public static void onEventEnd(Context context, String eventId) {
		eventId = eventId.replace('/', '_');
		long currentTimeMillis = System.currentTimeMillis();
		Long startTimeMillis = timeMap.get(eventId);
		// no matching onEventBegin was recorded
		if (startTimeMillis == null) {
			return;
		}
		long duration = currentTimeMillis - startTimeMillis;

		// The second test rejects a start time of 0: with a start of 0 and now at 5000, duration
		// equals now and nothing is sent.
		if (duration > 0 && duration != currentTimeMillis) {
			MobclickAgent.onEventDuration(context, eventId, duration);
		}

	}
}
