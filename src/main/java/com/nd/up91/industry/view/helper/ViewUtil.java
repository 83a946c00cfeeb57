/*
 * Static UI helpers: formatting floats for display, toasting request errors from a result bundle,
 * and building the empty-training hint with a clickable coloured link. They also run an action
 * when an animation ends and show a dialog fragment under a tag without stacking duplicates. The
 * helpers keep no state, and resources and toasts go through the application instance.
 */
package com.nd.up91.industry.view.helper;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.TextView;

import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.p88.R;

public class ViewUtil {
	public static int getRealDisplayHeight(Window window){
		Rect outRect = new Rect();
		// The visible display frame leaves out parts of the window hidden by system decorations,
		// so this height can be smaller than the decor view's own.
		window.getDecorView().getWindowVisibleDisplayFrame(outRect);

		return outRect.height();
	}

	public static String getFloatString(float f){
		int i = (int)f;
		// Whole values print without a decimal point; others keep one rounded decimal. 2.0f gives
		// "2", and 2.36f gives round(23.6)=24, so "2.4".
		if(f == i){
			return String.valueOf(i);
		}
		return String.valueOf(Math.round(f * 10) / 10d);
	}

	public static String getFloatStringTwoDecimals(float f){
		int i = (int)f;
		// Same scheme with two decimals: 3.14159f gives round(314.159)=314, then "3.14".
		if(f == i){
			return String.valueOf(i);
		}
		return String.valueOf(Math.round(f * 100) / 100d);
	}

	public static void showDefaultRequestFail(Bundle resultData){
		// A null bundle gets the generic failure text, and a bundle without a "message" key shows
		// nothing. Messages over 100 chars are cut to 100 plus an ellipsis.
		if(resultData == null){
			ToastHelper.toast(App.getApplication(), R.string.net_request_fail);
		}else if(resultData.containsKey("message")){
			String msg = resultData.getString("message");
			if(msg.length() > 100){
				msg = msg.substring(0, 100) + "...";
			}
			ToastHelper.toast(App.getApplication(), msg);
		}
	}

	/**
	 * 有服务端返回的错误信息时提示该信息并返回true
	 * @param resultData
	 */
	public static boolean showRequestServiceError(Bundle resultData) {
		if(resultData != null){
			String str = resultData.getString("message");
			if(str != null){
				ToastHelper.toast(str);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 重置 学习平台里没有任何数据时显示的提示信息
	 * @param msgTextView
	 */
	public static void resetTrainEmptyView(TextView msgTextView){
		SpannableStringBuilder spanStr = genDefaultTrainHintMessage();
		msgTextView.setText(spanStr);
		msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 生成 培训无数据时默认的提示信息
	 */
	public static SpannableStringBuilder genDefaultTrainHintMessage(){
		Resources res = App.getApplication().getResources();
		String str = res.getString(R.string.train_no_study_website);
		String str2 = res.getString(R.string.train_sign_up);
		return genTrainHintMessage(str, str2, com.nd.up91.ui.R.color.gray_99);
	}

	/**
	 * The URL spans start one char after the header, which skips the joining space, and cover
	 * exactly the URL. A header of length 4 places the link at index 5.
	 */
	public static SpannableStringBuilder genTrainHintMessage(String header, String ender, int urlColor) {
		String url = Config.ABOUT_BOTTOM_TIP;
		String str =  header + " " + url +" "+ ender;
		SpannableStringBuilder mStringBuilder = new SpannableStringBuilder( str );
		Parcel parcel = Parcel.obtain();
		parcel.writeString(url);
		// Rewinds the parcel so the URLSpan constructor reads back the URL just written.
		parcel.setDataPosition(0);
		mStringBuilder.setSpan(new URLSpan(parcel), header.length() + 1,header.length() +1 +url.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mStringBuilder.setSpan(new ForegroundColorSpan(App.getApplication().getResources().getColor(urlColor)), header.length() + 1,header.length() +1 +url.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return mStringBuilder;
	}

	public static void bindActionForAnimEnd(Animation anim, final Runnable runnable) {
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				runnable.run();
			}
		});
	}
	
	public interface IDialogBuilder<T extends DialogFragment> {
		T build();
	}
	
	public static <T extends DialogFragment> void safeShowDialogFragment(FragmentManager fm, IDialogBuilder<T> dialogBuilder, String tag) {
		T dialogFrag = (T)fm.findFragmentByTag(tag);
		// A dialog already visible under the tag is left alone. One that is added but not visible
		// is dismissed and replaced by a fresh build. commitAllowingStateLoss lets the add go
		// through even after state has been saved.
		if(dialogFrag == null) {
			dialogFrag = dialogBuilder.build();
		} else if (dialogFrag.isVisible()) {
			return;
		}

		if (dialogFrag.isAdded()) {
			dialogFrag.dismiss();
			dialogFrag = dialogBuilder.build();
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.add(dialogFrag, tag);
		ft.commitAllowingStateLoss();
	}
}
