/*
 * Edit-mode commands that a list receives, including per-item check changes keyed by a long
 * position.
 */
package com.nd.up91.industry.view.download;

public interface IEditObserver {
	
	public void cancelEdit();

	public void deleteSelectedItems();
	
	public void setEditing(boolean mIsEditing);
	
	public void onListItemOperation(long position, boolean checked);
}
