/*
 * Operations a download list exposes to its edit pane: switching edit mode, selecting, counting
 * and deleting checked items, and reloading.
 */
package com.nd.up91.industry.view.download;

public interface IEditOperation {
	
	public void setEditing(boolean item);
	
	public void clearSelected();
	
	public int getCheckedCount();
	
	public void checkAll();
	
	/**
	 * 生命周期回调
	 */
	public void onShowHide(boolean isHidden);

	public void cancelEdit();
	
	public void deleteSelectedItems();

	public void reload();

}
