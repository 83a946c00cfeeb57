/*
 * Dialog that shows an image verification code, lets the user type it, and hands it to the hosting
 * activity's login. On start it shows the image cached in AuthProvider or requests a new one, and
 * tapping the image or the reload text requests another. Request callbacks switch among the
 * loading layout, the image and the reload text. They also route login results back to the host,
 * which must implement OnLoginHelperListener for confirm and login success to take effect.
 */
package com.nd.up91.industry.view.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.code.Base64Helper;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.RefreshVerifyImageOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.OnLoginHelperListener;
import com.nd.up91.industry.view.base.BaseDialogFragment;
import com.nd.up91.ui.widget.CustomEditText;

import org.apache.commons.lang3.StringUtils;

public class LoginVerifyDialogFragment extends BaseDialogFragment implements View.OnClickListener{

	@InjectView(id=R.id.iv_verify_code)
	private ImageView mIvVerifyCode;
	@InjectView(id=R.id.cet_verify_code)
	private CustomEditText mCetVerifyCode;
	@InjectView(id=R.id.btn_confirm)
	private Button mBtnConfirm;
	@InjectView(id=R.id.btn_cancel)
	private Button mBtnCancel;
	@InjectView(id=R.id.lv_loading_icon_layout)
	private RelativeLayout progressBarLayout;
	@InjectView(id = R.id.reload_verify_img)
	private TextView reloadImg;

	public static final String FRAGMENT_TAG = "LoginVerifyDialogFragment";

	public static LoginVerifyDialogFragment newInstance() {
		LoginVerifyDialogFragment f = new LoginVerifyDialogFragment();

		Bundle b = new Bundle();
		f.setArguments(b);

		return f;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, com.nd.up91.ui.R.style.CustomDlg);
    }
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mInflater.inflate(R.layout.dialog_verify_code, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A non-empty cached image is decoded from Base64 and shown. Otherwise, or when the image
		// view was not injected, a refresh request is sent.
		String picVerifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
		if (!StringUtils.isEmpty(picVerifyImage) && mIvVerifyCode != null) {
			Bitmap mBitmap = Base64Helper.stringtoBitmap(picVerifyImage);
			mIvVerifyCode.setImageBitmap(mBitmap);
	    }else{
	    	startLoginSessionInitialization();
	    }
	}
	
	@Override
	protected void bindView(View contentView, Bundle savedInstanceState) {
		mIvVerifyCode.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		reloadImg.setOnClickListener(this);
		
		// The dialog starts with the reload text hidden and the image shown; request callbacks
		// change this later.
		reloadImg.setVisibility(View.GONE);
		mIvVerifyCode.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirm:
			String verifyCode = mCetVerifyCode.getEditTextInput();
			if(StringUtils.isEmpty(verifyCode)){
				 ToastHelper.toast(R.string.login_verifycode_tip);
				return;
			}
			// The code goes to the host only if it implements OnLoginHelperListener; otherwise the
			// dialog stays open.
			if(getActivity() != null && getActivity() instanceof OnLoginHelperListener ){
				((OnLoginHelperListener) getActivity()).doLogin(verifyCode);
				dismiss();
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.iv_verify_code:
			startLoginSessionInitialization();
		break;
		case R.id.reload_verify_img:
			startLoginSessionInitialization();
		break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Any pause of the host closes the dialog, so it has to be shown again afterwards.
		dismiss();
	}
	
	/**
	 * 重新生成验证码
	 */
	private void startLoginSessionInitialization() {
		// Without a network only a toast is shown and the views stay as they are. With one, the
		// image and reload text are hidden behind the loader until the request ends.
		if(NetStateManager.onNet2()){
			showLoader();
			mIvVerifyCode.setVisibility(View.GONE);
			reloadImg.setVisibility(View.GONE);
			sendRequest(RefreshVerifyImageOperation.createRequest());
		}else{
			ToastHelper.toast("请联网后进行登陆");
		}
	}
	
	private void showLoader() {
		progressBarLayout.setVisibility(View.VISIBLE);
		mIvVerifyCode.setVisibility(View.GONE);
	}
	/**
	 * 请求结束时隐藏加载中，显示验证码图片
	 * @param request
	 */
	@Override
	public void beforeRequestEnd(Request request){
		super.beforeRequestEnd(request);
		// Restores the image view whenever a request ends, whatever its outcome.
		progressBarLayout.setVisibility(View.GONE);
		mIvVerifyCode.setVisibility(View.VISIBLE);		
	}
	
	@Override
	public void onRequestSuccess(Request request, Bundle resultData) {
		super.onRequestSuccess(request, resultData);
		int requestType = request.getRequestType();
		switch (requestType) {
		case BaseOperation.REQUEST_LOGIN:
			if(getActivity() != null && getActivity() instanceof OnLoginHelperListener ){
				((OnLoginHelperListener) getActivity()).onLoginSuccessCallBack();
				dismiss();
			}
			break;
		
		case BaseOperation.REFRESH_VERIFY_IMAGE:	
			// "refresh_image" holds the new code image as Base64 text.
			String image = resultData.getString("refresh_image");
			if(!StringUtils.isEmpty(image)){
				Bitmap mBitmap = Base64Helper.stringtoBitmap(image);
				mIvVerifyCode.setImageBitmap(mBitmap);
			}else{
				// With no image, the reload text replaces the image. It is clickable and labelled
				// as a network error only when a "refresh_message" came back. Otherwise it shows a
				// load error with no click handler.
				progressBarLayout.setVisibility(View.GONE);
				reloadImg.setVisibility(View.VISIBLE);
				mIvVerifyCode.setVisibility(View.GONE);
				String errorMsg = resultData.getString("refresh_message");
				if(StringUtils.isEmpty(errorMsg)){
					reloadImg.setText(getResources().getString(R.string.login_hint_verify_load_error));
					reloadImg.setOnClickListener(null);
				}else{
					reloadImg.setText(getResources().getString(R.string.login_hint_verify_net_error));
					reloadImg.setOnClickListener(this);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestFailure(Request request, Bundle resultData) {
		super.onRequestFailure(request, resultData);
		// An error extra of 1 is only toasted as a network error; other failures are handled per
		// request type.
		if(resultData != null && resultData.getInt("com.nd.up91.core.request.extra.error") == 1){
			// 处理网络错误
			ToastHelper.toast(R.string.net_none_tip);
		}else{
		
			int requestType = request.getRequestType();
			switch (requestType) {
			case BaseOperation.REQUEST_LOGIN:
				String verifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
				// If AuthProvider holds a verification image, a failed login requests a fresh one
				// and keeps the dialog open; otherwise the dialog closes. Either way the server
				// message, or a fixed failure text when there is no bundle, is toasted.
				if (!StringUtils.isEmpty(verifyImage)) {//判断第一次登陆是否返回验证码
					startLoginSessionInitialization();
				}
				else{
					dismiss();
			    }
				String errmsg = (resultData == null)?"登录失败，请重试":resultData.getString("message");
				ToastHelper.toast(errmsg);
				break;
			
			case BaseOperation.REQUEST_LOGIN_INIT:
				ToastHelper.toast(R.string.login_fetch_code_failure);
				break;
				
			case BaseOperation.REFRESH_VERIFY_IMAGE:
				// A failed refresh leaves the reload text showing a load error, with no click
				// handler.
				reloadImg.setVisibility(View.VISIBLE);
				mIvVerifyCode.setVisibility(View.GONE);
				reloadImg.setOnClickListener(null);
				reloadImg.setText(getResources().getString(R.string.login_hint_verify_load_error));
				break;
				
			default:
				break;
			}
		}
	}
}
