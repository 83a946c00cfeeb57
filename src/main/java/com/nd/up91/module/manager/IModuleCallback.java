/*
 * Abstract hooks that reader screens use to reach the host: adding notes or disabuse entries for a
 * pack file, reporting configuration changes and reporting per-article progress. It is
 * Serializable so that ReaderModule can put it into a saved-state Bundle.
 */
package com.nd.up91.module.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;

import java.io.Serializable;

/**
 * 功能描述: 与模块通信的接口
 */
public abstract class IModuleCallback implements Serializable{
	/**
	 * 增加批注
	 */
	public abstract void callAddNote(FragmentManager fm, Context context, String packFileName, boolean isSingleNode);

	/**
	 * 增加辨析
	 */
	public abstract void callAddDisabuse(FragmentManager fm, Context context, String packFileName, boolean isSingleNode);

    public abstract void onScreenConfigurationChanged(Configuration newConfig);
    
    public abstract void updateProgress(String artcId, int progress);
}
