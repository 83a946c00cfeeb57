/*
 * Shows a notice dialog whose content comes from online config values, and tells a DialogShow
 * callback when the caller may continue. If "affiche_show" is not "1", or the application flag set
 * through setAfficheShowed is already true, the callback runs at once. Otherwise the dialog is
 * built, the flag is set and the dialog is shown.
 */
package com.nd.up91.industry.view.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

import com.nd.up91.core.base.App;
import com.nd.up91.industry.p88.R;
import com.up91.common.AnalyticsModule.OnlineConfigAgent;

/**
 * 公告继承BaseUpdateActivity，防止两个Activity都需要继承不统一
 *
 */
public abstract class BaseAfficheActivity extends BaseUpdateActivity {
	
	private AlertDialog afficheDialog = null;
	
	/**
	 * 显示公告规则 1、当onlineConfig中配置不为1时不显示 2、已显示不显示
	 * 
	 * affiche回调、有些页面可根据不显示本来决定是否完成doAfterDialogDismissIfNotExit
	 */
	protected void showAfficheIfNeed(final DialogShow dlgShow) {
		final String afficheType = OnlineConfigAgent.getConfigParams(this, "affiche_type");
		boolean showAffiche = "1".equals(OnlineConfigAgent.getConfigParams(this, "affiche_show"));
		if (!showAffiche || induApp.isAfficheShowed()) {
			if (null != dlgShow) {
				dlgShow.doAfterDialogDismissIfNotExit();
			}
			return ;
		}
		// Built only once per activity, so the dismiss listener keeps the afficheType and dlgShow
		// from the first call.
		if (afficheDialog == null) {
			String message = OnlineConfigAgent.getConfigParams(this, "affiche_message");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.affiche_title)
				.setMessage(Html.fromHtml(message))
				.setPositiveButton(R.string.btn_confirm, null);
			afficheDialog = builder.create();
			afficheDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// An "affiche_type" of "1" makes closing the notice exit the application; the
					// callback runs only for other values.
					if ("1".equals(afficheType)) {
						App.getApplication().exit();
					} else {
						if (null != dlgShow) {
							dlgShow.doAfterDialogDismissIfNotExit();
						}
					}
				}
			});
		}
		induApp.setAfficheShowed(true);
		afficheDialog.show();
	}
}
