/*
 * Shows in-progress downloads in an expandable list and refreshes it every second by restarting
 * the loader. A Handler loop drives the refresh: resuming or becoming visible posts message 0, and
 * each tick restarts the loader and schedules the next one. Pausing, hiding or detaching removes
 * pending ticks. Child clicks are passed to the adapter along with the child position.
 */
package com.nd.up91.industry.view.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.nd.up91.industry.view.download.adapter.DownloadingListAdapter;

public class DownloadingListFragment extends DownloadCommonsFragment implements ExpandableListView.OnChildClickListener{

    // 更新下载信息的handler 
    private UpdateHandler mUpdateHandler = new UpdateHandler();
    //每秒更新下载信息
    private final int REFRESH_TIME_DURATION = 1000;

    private Bundle mLoaderBundle;
    
	
	@Override
	public void onResume() {
		super.onResume();
		// Sent with no delay, so the first refresh happens right away.
		mUpdateHandler.sendEmptyMessage(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
        // Removes the pending tick; onResume starts the loop again.
        mUpdateHandler.removeMessages(0);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		super.bindView(view, savedInstanceState);
		initCursor(savedInstanceState);
	}
	
	
	@Override
	public void onShowHideStatusChanged(boolean isHidden) {
		if (isHidden) {
		    mUpdateHandler.removeMessages(0);
		} else {
			mUpdateHandler.sendEmptyMessage(0);
		}
	}

	private void initCursor(Bundle savedInstanceState) {
		// A new loader id is taken on each bind; refreshList and reload both restart the loader
		// under this id.
		mDownloadInfoListId = this.createLoaderId();
		
		mDownloadListCommonsAdapter = new DownloadingListAdapter(getActivity(), mDownloadManagerPro, getEditPaneController(), this);
		mLvContent.setAdapter(mDownloadListCommonsAdapter);
		mLvContent.setOnChildClickListener(this);
		mLoaderBundle = new Bundle();
		// The flag asks the loader for entries that are not yet downloaded; the same bundle is
		// reused on every restart.
		mLoaderBundle.putBoolean("isDownloaded", false);
		getLoaderManager().initLoader(mDownloadInfoListId, mLoaderBundle, mDownloadInfoLoader);
	}
	
	
	
	/**
	 * 将整个子项的点击交给适配器处理
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		mDownloadListCommonsAdapter.operation(v, childPosition);
		// Returning false leaves the click unconsumed, as the ExpandableListView listener contract
		// defines.
		return false;
	}
	
	@Override
	public void initHeader() {
	}
	
	
	@Override
	public void onResumeFg() {
	}
	
	/**
	 * 每秒更新一次下载列表
	 */
	private void refreshList(){
		// getLoaderManager needs the fragment to be attached, so the restart and the next tick
		// happen only while it is added.
		if(getActivity() != null && isAdded()){
			getLoaderManager().restartLoader(mDownloadInfoListId, mLoaderBundle, mDownloadInfoLoader);
	        mUpdateHandler.sendEmptyMessageDelayed(0, REFRESH_TIME_DURATION);
		}else{
			// While detached the reload is skipped and the loop stops; onResume starts it again.
			mUpdateHandler.removeMessages(0);
		}
	}
	
	@Override
	public void reload() {
		// Restarts the loader once without scheduling another tick.
		getLoaderManager().restartLoader(mDownloadInfoListId, mLoaderBundle, mDownloadInfoLoader);
	}

	private class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshList();
        }
    }

}
