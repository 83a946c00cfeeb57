/*
 * Binds in-progress downloads into expandable list rows and turns a tap on a row into resume or
 * pause. populateView reads bytes and status for each item, draws progress and size, and stores
 * the DownloadInfo on the title view and the status code on the status view; operation reads both
 * tags back to decide what to do. Items without a download record are deleted when not editing,
 * and finished ones trigger a completion broadcast instead of being drawn. On a non-Wi-Fi
 * connection without the stored mobile-download permission, starting a download first shows a
 * confirmation dialog whose listener resumes the item saved in mDownloadInfo.
 */
package com.nd.up91.industry.view.download.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.downloadcenter.provider.DownloadBytesAndStatusWapper;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.download.DownloaderOperationHelper;
import com.nd.up91.industry.view.download.DownloadingStatusImgLevel;
import com.nd.up91.industry.view.download.IEditPaneController;
import com.nd.up91.industry.view.download.OnDownloadInfoDeleteCallback;
import com.nd.up91.industry.view.study.module.ModuleDialogHelper;
import com.nd.up91.ui.helper.UIUtils;

/**
 * 缓冲中资源列表Adapter
 * 
 */
@Deprecated
public class DownloadingListAdapter extends DownloadListCommonsAdapter implements DownloadingStatusImgLevel {

	/**
	 * Used both as the preference cache name and as the key read in isAllowedMobileDownload.
	 */
	public static final String IS_ALLOWED_DOWNLOADING_AT_MOBILE = "isAllowedDownloadingAtMobile";

	private SharedPrefCache<String, Boolean> mIsAllowedMobileDownloadCache = new SharedPrefCache<String, Boolean>(
			App.getApplication(), IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);
	
	/**
	 * Item waiting on the mobile-data dialog; set in operation just before the dialog is shown and
	 * resumed by mOnClickListener, so a later dialog replaces it.
	 */
	private DownloadInfo mDownloadInfo;
	
	private Context mContext;
	
	public DownloadingListAdapter(Context context,
			DownloadManagerPro downloadManagerPro, IEditPaneController editPaneController,
			OnDownloadInfoDeleteCallback deleteCallback) {
		super(context, downloadManagerPro, editPaneController, deleteCallback);
		mContext = context;
	}
	
	/**
	 * Confirm action for the mobile-data dialog; resumes whichever item was last stored in
	 * mDownloadInfo.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DownloaderOperationHelper.resumeDownloader(mDownloadInfo);
		}
	};


	/** {@inheritDoc} */
	@Override
	public void operation(View v, int position) {
		ChildViewHolder childViewHolder = (ChildViewHolder) v.getTag();
		DownloadInfo downloadInfo = (DownloadInfo) childViewHolder.tvChildTitle.getTag();
		
		// Editing is checked before the network, so selection still works offline.
		if(isEditing()){
			onCheckedChange(downloadInfo);
			return;
		}
		
		// With no network nothing is resumed or paused, and a toast says why.
		if (!NetStateManager.onNet2()) {
			ToastHelper.toast(R.string.net_none_tip);
			return;
		}
		
		Object tag = childViewHolder.tvStatus.getTag();
		
		// The status tag is set only after a download record is found, so a row whose lookup
		// failed may have no status to act on.
		if(null == tag){
			Ln.e("childViewHolder.tvStatus.getTag() is null");
			return;
		}
		
		int downloadState = (Integer) tag;
		
		// Pausing a running download skips this check. Example: status PAUSED on mobile data with
		// the preference unset shows the dialog, while status RUNNING on mobile data falls through
		// and pauses.
		if(!NetStateManager.isWify() && !isAllowedMobileDownload() && downloadState != DownloadManager.STATUS_RUNNING){
			mDownloadInfo = downloadInfo;
			ModuleDialogHelper helper = new ModuleDialogHelper(null, null);
			helper.showMobileDownloadingDialog(((FragmentActivity)mContext).getSupportFragmentManager(), mOnClickListener);
			return;
		}
		
		// Pending, paused and failed all resume; any other status does nothing.
		switch (downloadState) {
		case DownloadManager.STATUS_PENDING:// 队列等待中
		case DownloadManager.STATUS_PAUSED:// 已暂停
			DownloaderOperationHelper.resumeDownloader(downloadInfo);
			break;
		case DownloadManager.STATUS_RUNNING:// 正在下载
			DownloaderOperationHelper.pauseDownloader(downloadInfo);
			break;
		case DownloadManager.STATUS_FAILED:// 下载失败
			DownloaderOperationHelper.resumeDownloader(downloadInfo);
			break;
		}
		

	}
	
	private boolean isAllowedMobileDownload(){
		Boolean status = mIsAllowedMobileDownloadCache.get(IS_ALLOWED_DOWNLOADING_AT_MOBILE);
		// An unset preference counts as not allowed.
		if(null == status)
			return false;
		
		return status;
	}

	/** {@inheritDoc} */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;

		if (convertView == null) {
			// Here the holder is built with findViewById rather than injection, and it is kept as
			// the row's tag.
			convertView = mInflater.inflate(R.layout.downloader_downloading_list_item, null, false);
			childViewHolder = new ChildViewHolder(convertView);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		DownloadInfo downloadInfo = (DownloadInfo) getChild(groupPosition, childPosition);
		childViewHolder.populateView(downloadInfo);
		return convertView;
	}

	class ChildViewHolder {
		ImageView ivOperation;
		TextView tvChildTitle;
		ProgressBar progressBar;
		TextView tvSize;
		TextView tvStatus;

		ChildViewHolder(View layout) {
			ivOperation = (ImageView) layout.findViewById(R.id.iv_operation);
			tvChildTitle = (TextView) layout.findViewById(com.nd.hy.media.R.id.tv_title);
			progressBar = (ProgressBar) layout.findViewById(R.id.progress);
			tvSize = (TextView) layout.findViewById(R.id.tv_size);
			tvStatus = (TextView) layout.findViewById(R.id.tv_status);
		}

		void populateView(DownloadInfo downloadInfo) {
			if(null == downloadInfo){
				Ln.e("downloadInfo is null");
				return;
			}
			
			tvChildTitle.setText(downloadInfo.getTitle());
			long downloadId = downloadInfo.getDownloaderId();

			tvChildTitle.setTag(downloadInfo);

			DownloadBytesAndStatusWapper wapper = DownloaderOperationHelper.getBytesAndStatus(downloadInfo);

			if(null == wapper){
				//找不到下载记录的话也认为该downloadInfo无效，直接删除
				// In edit mode the deletion waits until editing ends, so the user's selection is kept.
				if(!isEditing()){
					// Marking the item and then deleting the selection reuses the edit pane's
					// delete path for this item during binding.
					onCheckedChange(downloadInfo);
					deleteSelect();
				}
				return;
			}

			int downloadBytes = wapper.getDownloadBytes();
			int totalBytes = wapper.getTotalBytes();
			int downloadStatus = wapper.getDownloadStatus();

			// The status is kept on the status view so that operation can choose resume or pause
			// without a new lookup.
			tvStatus.setTag(downloadStatus);

			// A succeeded download whose bytes have all arrived is announced by broadcast, and the
			// rest of the row is left unfilled.
			if(mDownloadManagerPro.isDownloadedSuc(downloadStatus) && downloadBytes == totalBytes){
				mDownloadManagerPro.sendDownloadedSucBroad(downloadId, App.getApplication());
				return;
			}

			// A negative total means the size is unknown; it is shown as failed, and the progress
			// bar is left as it was.
			if(totalBytes < 0){
				tvSize.setText(UIUtils.getStringById(R.string.download_failed));
			}else{
				// Max and progress share the byte unit, so 512 of 2048 bytes fills a quarter of
				// the bar.
				progressBar.setIndeterminate(false);
				progressBar.setMax(totalBytes);
				progressBar.setProgress(downloadBytes);
				tvSize.setText(UIUtils.getStringById(R.string.download_current_size,			
						Formatter.formatFileSize(App.getApplication(), downloadBytes), 
						Formatter.formatFileSize(App.getApplication(), totalBytes)));
			}

			// 绑定操作按钮和进度文字
			populateDownloadStatuIconAndText(downloadStatus, downloadId, downloadInfo);

		}

		/**
		 * 根据下载状态设置下载图标和文字信息
		 */
		private void populateDownloadStatuIconAndText(int downloadStatus,
				long downloadId, DownloadInfo downloadInfo) {

			switch (downloadStatus) {
			case DownloadManager.STATUS_RUNNING:// 进行中
				// Video, document, exam and paper all get the same downloading icon and text;
				// other resource types leave the icon and text unchanged.
				switch (downloadInfo.getResourceType()) {
				case VIDEO:
				case DOCUMENT:
					ivOperation.setImageLevel(DOWNLOADING);
					tvStatus.setText(UIUtils.getStringById(R.string.download_is_downloading));
					break;
				case EXAM:
				case PAPER:
					ivOperation.setImageLevel(DOWNLOADING);
					tvStatus.setText(UIUtils.getStringById(R.string.download_is_downloading));
					break;
				}
				break;
			// The size text is cleared, and the download manager's error message for this id is
			// shown in its place.
			case DownloadManager.STATUS_FAILED:// 下载失败
				ivOperation.setImageLevel(1);
				tvSize.setText("");
				tvStatus.setText(mDownloadManagerPro.getErrorMsg(downloadId));
				break;
			case DownloadManager.STATUS_PAUSED:// 已暂停
				ivOperation.setImageLevel(PAUSE);
				tvStatus.setText(UIUtils.getStringById(R.string.download_pause));
				break;
			// A pending item has no progress yet, so the bar turns indeterminate; populateView
			// makes it determinate again on each bind unless the total is negative.
			case DownloadManager.STATUS_PENDING:
				// 队列等待中
				progressBar.setIndeterminate(true);
				ivOperation.setImageLevel(WAITING);
				tvStatus.setText(UIUtils.getStringById(R.string.download_in_queue));
				tvSize.setText("");
				break;
			}
			
			// In edit mode the checked or unchecked level overrides the status icon set above.
			if(DownloadingListAdapter.this.isEditing()) 
				ivOperation.setImageLevel(getItemSelectedStatusById(downloadInfo)? CHECKED : UNCHECED);

		}

	}

}
