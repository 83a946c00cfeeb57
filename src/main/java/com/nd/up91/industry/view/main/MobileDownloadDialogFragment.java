/*
 * Shows a confirm/cancel dialog about downloading over the mobile network. A checkbox writes the
 * allow-mobile-download flag to a shared-preference cache. The caller gives the confirm action
 * through setOnClickListener before showing the dialog. Confirm runs that action and then
 * dismisses, while cancel only dismisses. The checkbox value is stored the moment it changes,
 * whichever button is pressed afterwards.
 */
package com.nd.up91.industry.view.main;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;

public class MobileDownloadDialogFragment extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private View.OnClickListener mOkListener;
    /**
     * Uses the class name as the tag, so callers can find an already shown instance by this tag.
     */
    public static final String FRAGMENT_TAG = MobileDownloadDialogFragment.class.getName();
	@InjectView(id = R.id.btn_cancel)
	private Button mBtnCancel;
	@InjectView(id = com.nd.hy.media.R.id.tv_tip)
	private TextView mTvContent;
	@InjectView(id = R.id.btn_confirm)
	private Button mBtnConfirm;
	@InjectView(id = R.id.cb_allowed_mobile)
	private CheckBox mCbAllowedMobileDownload;
	
	//标示是否允许使用移动网络下载
	public static final String IS_ALLOWED_DOWNLOADING_AT_MOBILE = "isAllowedDownloadingAtMobile";
	/**
	 * The same constant serves as the cache name and as the entry key written in onCheckedChanged,
	 * so any reader of the flag must use both.
	 */
	private SharedPrefCache<String, Boolean> mIsAllowedMobileDownloadCache = new SharedPrefCache<String, Boolean>(App.getApplication(), 
			IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);
	
	public static MobileDownloadDialogFragment newInstance() {
		MobileDownloadDialogFragment fragment = new MobileDownloadDialogFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A frameless dialog using the shared CustomDlg style.
		setStyle(DialogFragment.STYLE_NO_FRAME, com.nd.up91.ui.R.style.CustomDlg);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mInflater.inflate(R.layout.dialog_mobile_download, null);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		// Both buttons and the checkbox report back to this fragment, and onClick tells the
		// buttons apart by view id.
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mCbAllowedMobileDownload.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The confirm action is optional. Without a listener, confirm behaves like cancel and
			// only dismisses.
			if (mOkListener != null) {
				mOkListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void beforeRequestEnd(Request request) {
		super.beforeRequestEnd(request);
	}
	
	@Override
	public void onRequestSuccess(Request request, Bundle resultData) {
		super.onRequestSuccess(request, resultData);
	}
	
	@Override
	public void onRequestFailure(Request request, Bundle resultData) {
		super.onRequestFailure(request, resultData);
	}

	/**
	 * Holds a single listener, and each call replaces the one set before.
	 */
	public void setOnClickListener(View.OnClickListener l){
		mOkListener = l;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//保存设置使用移动网络下载功能
		mIsAllowedMobileDownloadCache.put(IS_ALLOWED_DOWNLOADING_AT_MOBILE, isChecked);
	}
	
	
	
}
