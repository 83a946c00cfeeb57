/*
 * Callbacks that let an edit pane show or hide itself and refresh its selection state.
 */
package com.nd.up91.industry.view.download;

public interface IEditPaneController {
	
	/**
	 * 之控制集合界面的删除按钮状况和个数
	 */
	public void onItemSelectOperation();
	
	public void onHidePane();
	
	public void onShowPane();
	
}
