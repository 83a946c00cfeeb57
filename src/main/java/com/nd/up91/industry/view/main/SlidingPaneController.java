package com.nd.up91.industry.view.main;

/**
 * 包含slidingPane业务逻辑的View层接口。
 */
public interface SlidingPaneController {

	/**
	 * 打开或关闭左侧面板
	 */
	public void togglePane();

	/**
	 * 打开左侧面板
	 */
	public void openPane();

	/**
	 * 关闭左侧面板
	 */
	public void closePane();
	
	/**
	 * 切换标题栏界面到返回header状态 
	 */
	public void showHeaderFg();

	/**
	 * 切换标题栏界面到默认header状态
	 */
	public void hideHeaderFg();
}
