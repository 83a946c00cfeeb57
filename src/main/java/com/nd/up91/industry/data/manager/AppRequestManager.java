package com.nd.up91.industry.data.manager;

import android.content.Context;

import com.nd.up91.core.datadroid.requestmanager.RequestManager;

/**
 * The app's request manager: requests go to AppRequestService. One instance per process.
 */
public final class AppRequestManager extends RequestManager {

	private static AppRequestManager sInstance;

	private final Context mAppContext;

	/**
	 * Synchronized so concurrent callers share one instance.
	 */
	public static synchronized AppRequestManager from(Context context) {
		// Keyed by the application context so the manager never holds an Activity. It falls back
		// to the given context when there is none.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A new Application (the process was restarted in place) gets a manager of its own.
		if (sInstance == null || sInstance.mAppContext != app) {
			sInstance = new AppRequestManager(app);
		}
		return sInstance;
	}

	private AppRequestManager(Context appContext) {
		super(appContext, AppRequestService.class);
		mAppContext = appContext;
	}
}
