/*
 * Thin shortcuts over LoaderUtil that fix the loader layout and can make the loader fill its
 * parent, plus a setter for the loader's message text.
 */
package com.nd.up91.ui.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.ui.R;
import com.nd.up91.ui.effect.LoaderUtil;

@Deprecated
public class LoaderHelper {
	  
	/**显示加载视图  
	 * @param view 需要reaplce loader的目标视图
	 * @param isFillParent 是否填充父组件的View
	 * @return 加载视图
	 */
	public static View showViewLoader(View view, boolean isFillParent){
		// isFillParent true gives MATCH_PARENT in both directions; false passes null, so
		// LoaderUtil copies the target's layout params.
		return LoaderUtil.showViewLoader(view, R.layout.vg_loading, isFillParent ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) :null);
	}
	/**显示加载视图  
	 * @param view 需要reaplce loader的目标视图
	 * @param isFillParent 是否填充父组件的View
	 * @return 加载视图
	 */
	public static View showViewLoader(View view, boolean isFillParent, boolean isVertical){
		// isVertical true picks vg_loading, false the include_loading_small layout.
		return LoaderUtil.showViewLoader(view, isVertical ? R.layout.vg_loading : R.layout.include_loading_small, isFillParent ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) :null);
	}
	
	
	public static final void setViewLoaderMessage(View view, CharSequence msg){
		View loader = LoaderUtil.getViewLoader(view);
		// Does nothing until a loader has been shown for this view, or when its layout has no
		// title text view.
		if(loader != null){
			TextView mv = (TextView)loader.findViewById(getMessageResId());
			if(mv != null){
				mv.setText(msg);
			}
		}
	}
	
	private static final int getMessageResId(){
		return R.id.tv_loading_title; 
	}
}
