/*
 * Shows a two-button confirmation dialog for deleting downloads, with a message that counts either
 * one item or however many the callback reports as selected. newInstance stores the callback, and
 * setDownloadInfo, if called, switches the message to a single item. bindView fills in the message
 * and builds cancel and confirm buttons on a MulButton. onClick forwards only the confirm press to
 * the callback and then dismisses for either button.
 */
package com.nd.up91.industry.view.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;
import com.nd.up91.module.exercise.view.dialog.MulButton;
import com.nd.up91.ui.helper.UIUtils;

/**
 * Confirmation dialog for deleting downloads; the callback must be set before the view is bound.
 * Without it, as after recreation, the dialog dismisses itself in bindView.
 */
public class DownloaderDeleteConfirmDlg extends BaseDialogFragment implements View.OnClickListener{
	
	@InjectView(id = com.nd.hy.media.R.id.tv_title)
	private TextView mTvTitle;
	@InjectView(id = com.nd.hy.media.R.id.tv_content)
	private TextView mTvContent;
	@InjectView(id = R.id.mulbtn)
	private MulButton mMulButton;
	
	public static final String FRAGMENT_TAG = "DownloaderDeleteConfirmDlg";
	public static final String FRAGMENT_TAG_SINGLE = "SingleDownloaderDeleteConfirmDlg";
	
	private OnDownloaderDeleteDlgCallBack downloaderDeleteDlgCallBack;
	/**
	 * When non-null, the message counts exactly one item; the object itself is only tested for
	 * null here.
	 */
	private DownloadInfo downloadInfo = null;
	
	public static DownloaderDeleteConfirmDlg newInstance(OnDownloaderDeleteDlgCallBack onDownloadInfoDeleteCallback){
		DownloaderDeleteConfirmDlg fragment = new DownloaderDeleteConfirmDlg();
		fragment.setDownloaderDeleteDlgCallBack(onDownloadInfoDeleteCallback);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set in onCreate, before the dialog window is built, for the frameless
		// custom style to apply.
		setStyle(STYLE_NO_FRAME,com.nd.up91.ui.R.style.CustomDlg);
	}
	
	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		if( downloaderDeleteDlgCallBack == null ){
			dismiss();
			return;
		}
		// Example: with no DownloadInfo set and the callback returning 3, the string is formatted
		// with 3; once setDownloadInfo has been called, it is formatted with 1 whatever the
		// callback reports.
		String content = null;
		if( downloadInfo == null ){
			content = UIUtils.getStringById(R.string.downloader_dlg_content, downloaderDeleteDlgCallBack.onToBeDeletedItemCount());
		}else{
			content = UIUtils.getStringById(R.string.downloader_dlg_content, 1);
		}
		mTvContent.setText(content);
		
		// Cancel is added first and marked focused, so the focus colour below applies to it;
		// confirm is added second and unfocused.
		MulButton.MulButtonAttr mba = new MulButton.MulButtonAttr();
		mba.id = R.id.btn_cancel;
		mba.text = getResources().getString( R.string.btn_cancel );
		mba.clickListener = this;
		mba.focused = true;
		this.mMulButton.addButton(mba);
		
		mba = new MulButton.MulButtonAttr();
		mba.id = R.id.btn_confirm;
		mba.text = getResources().getString( R.string.btn_confirm );
		mba.clickListener = this;
		mba.focused = false;	
		this.mMulButton.addButton(mba);
		
		// All appearance settings and both buttons are set before makeView, which is called last.
		mMulButton.setShowTopView( true );
		mMulButton.setFocusColor("#1694eb");
		mMulButton.setNoFocusColor("#666666");
		mMulButton.setTextSize( 18 );
		mMulButton.setSelectorID(R.drawable.dialog_button_selector);
		mMulButton.makeView();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout params are not resolved
		// against a container.
		return mInflater.inflate(R.layout.dialog_delete, null);
	}
	
	

	@Override
	public void onClick(View v) {
		// Buttons only exist when bindView saw a non-null callback, so the confirm branch can call
		// it; every other id, including cancel, only dismisses.
		switch (v.getId()) {
		case R.id.btn_confirm:
			downloaderDeleteDlgCallBack.onDeleteConfirm();
			break;
		default:break;
		}
		dismiss();
	}

	public OnDownloaderDeleteDlgCallBack getDownloaderDeleteDlgCallBack() {
		return downloaderDeleteDlgCallBack;
	}

	public void setDownloaderDeleteDlgCallBack(
			OnDownloaderDeleteDlgCallBack downloaderDeleteDlgCallBack) {
		this.downloaderDeleteDlgCallBack = downloaderDeleteDlgCallBack;
	}

	/**
	 * onToBeDeletedItemCount is only consulted when no single DownloadInfo has been set.
	 */
	public interface OnDownloaderDeleteDlgCallBack {
		/**
		 * 确认按钮点击操作
		 */
		public void onDeleteConfirm();

		/**
		 * 返回当前被选中的删除的个数
		 */
		public int onToBeDeletedItemCount();
	}

	/**
	 * Must be called before bindView runs for the message to count a single item.
	 */
	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

}
