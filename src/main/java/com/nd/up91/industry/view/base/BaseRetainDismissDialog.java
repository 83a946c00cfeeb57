/*
 * Dialog fragment that closes itself on any configuration change, such as a rotation. If dismiss
 * throws, the mustDismiss flag makes the next onResume dismiss it instead.
 */
package com.nd.up91.industry.view.base;

import android.content.res.Configuration;

/**
 * 避免大部分旋转屏幕导致的activity没有响应切换fragment时dialog
 * 无法dismiss问题
 *
 */
public abstract class BaseRetainDismissDialog extends BaseDialogFragment {
	
	private boolean mustDismiss;
	
	@Override
	public void onResume() {
		super.onResume();
		if (mustDismiss) {
			dismiss();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			dismiss();
		} catch (Exception e) {
			// dismiss失败时，推迟到onResume再dismiss
			mustDismiss = true;
		}
	}

}
