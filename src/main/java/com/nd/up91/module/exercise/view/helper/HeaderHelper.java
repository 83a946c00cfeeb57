/*
 * Applies a fixed header look to a CustomHeaderFragment. Both styles clear the right side, remove
 * the left divider, set the header background and take the title color from application resources.
 * The blue style also hides the left view and sets the centre text size. The gray style hides the
 * left view only when asked.
 */
package com.nd.up91.module.exercise.view.helper;

import android.view.View;

import com.nd.up91.core.base.App;
import com.nd.up91.module.exercise.R;
import com.nd.up91.ui.widget.CustomHeaderFragment;

public class HeaderHelper {
	//蓝色背景
	public static final int BLUE_TRANSLATE = 0;
	
	//深灰色背景
	public static final int GRAY = 1;
	
	public static void setBlueStyle(CustomHeaderFragment headerFragment) {
		if(checkHeaderFragment(headerFragment)) {
			return;
		}
		
		//right 部分特殊处理
		headerFragment.cleanRightView();
		headerFragment.setDefaultLeftDividerRes(0);
		headerFragment.getLeftView().setVisibility(View.GONE);
		
		//居中部分
		headerFragment.setCenterTextSize(2, 20);
		headerFragment.setHeaderBackGround(R.color.bg_header);
		headerFragment.setCenterTextColor(App.getApplication().getResources().getColor(R.color.font_header_title));
	}
	
	/**
	 * Returns true for a null fragment, which makes each style method return without doing
	 * anything.
	 */
	private static boolean checkHeaderFragment(CustomHeaderFragment headerFragment) {
		if(null == headerFragment) {
			return true;
		}else {
			return false;
		}
	}
	
	public static void setGrayStyle(CustomHeaderFragment headerFragment) {
		// Defaults to hiding the left view.
		setGrayStyle(headerFragment, true);
	}
	
	public static void setGrayStyle(CustomHeaderFragment headerFragment, boolean hideLeft) {
		if(checkHeaderFragment(headerFragment)) {
			return;
		}
		headerFragment.cleanRightView();
		
		headerFragment.setDefaultLeftDividerRes(0);
		headerFragment.setCenterTextColor(App.getApplication().getResources().getColor(R.color.font_header_title));
		headerFragment.getLeftView().setVisibility(hideLeft ? View.GONE : View.VISIBLE);
		headerFragment.setHeaderBackGround(R.color.bg_header);
	}
}
