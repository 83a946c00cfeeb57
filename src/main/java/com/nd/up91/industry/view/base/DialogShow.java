/*
 * Callbacks a screen passes to showAfficheIfNeed so it can continue after the notice.
 */
package com.nd.up91.industry.view.base;

public interface DialogShow {
	
	/**
	 * 公告关闭且未退出应用时，完成后续工作
	 */
	void doAfterDialogDismissIfNotExit();
	
	/**
	 * 公告不显示，完成后续工作
	 */
	void doNotShow();
	
}
