/*
 * Swaps a view for a loader inflated from a layout, inserting the loader into the same parent and
 * caching it in the view's tag_loader tag so later calls reuse it; showViewNoLoader switches back
 * using that cached loader.
 */
package com.nd.up91.ui.effect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nd.up91.core.util.Ln;
import com.nd.up91.ui.R;

public class LoaderUtil {

    
	/**
	 * 显示加载Loader  必须已存在附着的父ViewGroup
	 * 
	 * @param view
	 * @param resId 如R.layout.vg_loading
	 * @return 返回loader View
	 */
	public static View showViewLoader(View view, int resId ){
		return showViewLoader(view, resId, null);
	}
	
	/**
	 * 显示加载Loader  必须已存在附着的父ViewGroup
	 * 
	 * @param view 需要reaplce loader的目标视图
	 * @param resId 如R.layout.vg_loading
	 * @param lp 可为空
	 * @return 返回loader View
	 */
	public static View showViewLoader(View view, int resId, ViewGroup.LayoutParams lp ){
		View loader = null;
		Object objLoader = view.getTag(R.id.tag_loader);
		if(objLoader != null){
			loader = (View)objLoader;
		}
		 
		// First call only: the loader is inflated, starts GONE and is placed at the target's
		// index, which pushes the target one slot later.
		if(loader == null){
			//只能处理处于布局文件中的View或者Loader视图
			ViewGroup vgParent = (ViewGroup)view.getParent();
			if(vgParent == null){
				Ln.e("the view has no parent");
				return null;
			}
			
			int index = vgParent.indexOfChild(view);
			// AdapterView parents are refused with null, as is a view with no parent above, so
			// callers can receive null.
			if(vgParent instanceof AdapterView<?>){
				Ln.e("parent is AdapterView");
				return null;
			}
			
			LayoutInflater inflater = LayoutInflater.from(view.getContext());
			loader = inflater.inflate(resId, null );
			
			// With no lp the loader copies the target's own layout params.
			loader.setLayoutParams( lp == null ? view.getLayoutParams() : lp );
			loader.setVisibility(View.GONE);
			vgParent.addView(loader, index);
			
			view.setTag(R.id.tag_loader, loader);
		} 
		
		AnimUtil.viewReplaceSimple(loader, view, true);
		return loader;
	}
	
	public static void showViewNoLoader(View view){
		View loader = getViewLoader(view);
		
		AnimUtil.viewReplaceSimple(view, loader, true);
	}
	
	public static View getViewLoader(View view){
		Object tag = view.getTag(R.id.tag_loader);
		View loader = tag == null ? null : (View)tag;
		
		return loader;
	}
}
