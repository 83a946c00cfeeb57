/*
 * The subject side of edit mode, where edit pane controllers register and are told when the
 * selection count changes.
 */
package com.nd.up91.industry.view.download;

public interface IEditObservable {
	
	public void registerObserver(IEditPaneController c);
	
	public void unRegisterObserver(IEditPaneController c);
	
	/**
	 * 之控制集合界面的删除按钮状况和个数
	 */
	public void notifySelectCountChanged();
}
