/*
 * Runs the sign-in screen: on entry it clears the stored session and picture-verify image, then
 * fills the account field from the last stored account, an old login record or saved instance
 * state. A login click validates both fields, locks the form and sends a login request, or opens
 * the verify-code dialog when AuthProvider holds a picture-verify image and no code was given. A
 * response with a token triggers a user-info request, and a non-null user stores the account and
 * moves to MainActivity. AuthProvider is the shared state that decides, across these steps,
 * whether the verify dialog is shown. showLoadOrMessage and hideLoader lock and unlock the form
 * around each request.
 */
package com.nd.up91.industry.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.domain.UserLog;
import com.nd.up91.industry.biz.exception.SessionInvalidException;
import com.nd.up91.industry.biz.model.User;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetUserInfoOperation;
import com.nd.up91.industry.biz.operation.LoginOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.OnLoginHelperListener;
import com.nd.up91.industry.view.ResizeLayout;
import com.nd.up91.industry.view.apply.dao.AreaInfoDao;
import com.nd.up91.industry.view.base.BaseAfficheActivity;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.ui.helper.UIUtils;
import com.nd.up91.ui.widget.CustomEditText;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the login-helper callbacks, so doLogin re-enters the same validation and request path
 * with a verify code, and onLoginSuccessCallBack finishes a login.
 */
public class UserLoginActivity extends BaseAfficheActivity implements OnLoginHelperListener {

    @InjectView(id = R.id.area)
    private ResizeLayout mArea;
    /**主体内容**/
    @InjectView(id=R.id.cet_login_idcard)
    private CustomEditText mCetLoginIdcard;
    @InjectView(id=R.id.cet_login_password)
    private CustomEditText mCetLoginPassword;
    @InjectView(id=R.id.btn_login_login)
    private Button mBtnLogin;
    @InjectView(id=R.id.tv_login_bottom_title)
    private TextView mTvLoginBottomTitle;
    @InjectView(id=R.id.tv_login_bottom_tip)
    private TextView mTvLoginBottomTip;
    @InjectView(id = R.id.sv_content)
    private ScrollView mSvContent;
    
    /**
     * Resolved from the media library's R rather than this app's; bindView hides it.
     */
    @InjectView(id = com.nd.hy.media.R.id.tv_content)
    private TextView mTvContent;
    /**
     * 登陆按钮刷新区域
     */
    @InjectView(id = R.id.iv_loading_process)
    private RelativeLayout ivLoginProcess;
    
    /**
     * Created lazily on the first keyboard-driven shrink and reused afterwards.
     */
    private InputStateHandler mHUpdate = null;
    
    private ResizeLayout.OnResizeListener mResizeListener = new ResizeLayout.OnResizeListener() {
        @Override
        public void onResizeDo(int w, int h, int oldw, int oldh) {
            // Only a drop in height posts a scroll; growth is ignored. For example, a change from
            // oldh 1200 to h 700 scrolls, while 700 back to 1200 does nothing.
            if(h < oldh){ //键盘已弹起
                if (mHUpdate == null) {
                    mHUpdate = new InputStateHandler();
                }
                mHUpdate.sendEmptyMessage(0);
            }
        }
    };
    
    @Override
    protected void onStop() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if(imm.isActive() && focus != null) {
            // getCurrentFocus can return null when no view holds focus, in which case the hide
            // call is skipped and super.onStop still runs.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onStop();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }
    
    @Override
    protected void bindView(Bundle savedInstanceState) {        
        //Clear sessionid when enter UserLoginActivity
        AuthProvider.INSTANCE.setSessionId(null);
        // With the image cleared, the first login click goes straight to a request without the
        // dialog, until the image is set again.
        AuthProvider.INSTANCE.setPicVerifyImage(null);

        mBtnLogin.setOnClickListener(mOnClickLoginListener);
        EditText passWordEdit = mCetLoginPassword.getEditText();
        // Blocks the long-press text menu on the password field.
        passWordEdit.setLongClickable(false);
        final int PASSWORD_MAX_LENGTH = 39;
        // Caps the password at 39 characters; longer input is cut off at the limit.
        passWordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});
        mArea.registerResizeListener(mResizeListener);
        
        mTvLoginBottomTitle.setText(Config.INDEX_BOTTOM_TITLE);
        mTvLoginBottomTip.setText(Config.INDEX_BOTTOM_TIP);
        mCetLoginIdcard.getEditText().setHint(Config.ACCOUNT_TYPE);
        if (Config.NO_DIGITS) {
            mCetLoginIdcard.resetDigits(null);
        }
        
        mTvContent.setVisibility(View.GONE);
        // 所有输入框信息区域
        loginContentView = mCetLoginIdcard.findViewById(com.nd.up91.ui.R.id.et_cet_edit);
        loginDeleteView = mCetLoginIdcard.findViewById(com.nd.up91.ui.R.id.iv_cet_icon);
        passwordContentView = mCetLoginPassword.findViewById(com.nd.up91.ui.R.id.et_cet_edit);
        passwordDeleteView = mCetLoginPassword.findViewById(com.nd.up91.ui.R.id.iv_cet_icon);
        // Order matters: recoverData runs second, so saved-state text overrides the last stored
        // account when the bundle carries tempUser.
        recoverAccountRecord(savedInstanceState);
        recoverData(savedInstanceState);
        afterBind();
        // The return value is ignored here; when offline at entry this only shows the network
        // toast.
        readySession(false);
        
        showAfficheIfNeed(null);
    }
    
    private void recoverData(Bundle data) {
        // The tempUser marker is written only by onSaveInstanceState, so a fresh launch skips
        // this.
        if (data != null && data.containsKey("tempUser")) {
            String username = data.getString("username");
            String password = data.getString("password");
            Ln.d("%s", username);
            mCetLoginIdcard.setText(username);
            mCetLoginPassword.setText(password);
        }
    }
    
    private void recoverAccountRecord(Bundle bundle){
        boolean isIndustryUserExpire = false;  //是否为切换用户
        // getBoolean yields false when the key is absent, so a bundle without the flag counts as a
        // normal entry.
        if(bundle!=null && bundle.getBoolean("isIndustryUserExpire")){
            isIndustryUserExpire = true;
        }
        // The account saved by onLoginSuccessCallBack after the last successful login.
        String lastAcount = AuthProvider.INSTANCE.getLastUserAccount();
        if(!StringUtils.isEmpty(lastAcount)){
            mCetLoginIdcard.setText(lastAcount);
            String password = AuthProvider.INSTANCE.getLastUserPassword();
            // A login stores no password, so only one kept through setLastUserPassword is filled in,
            // and only when the bundle flags isIndustryUserExpire; a normal entry shows the account alone.
            if(isIndustryUserExpire && !StringUtils.isEmpty(password)){ //此时为切换用户，加载上个用户密码
                mCetLoginPassword.setText(password);
            }
        }else{
            // The old-version record is consulted only when no current account is stored.
            bindOldVersionLog();
        }
    }
    
    /**
     * 加载老版本登录记录
     */
    private void bindOldVersionLog() {
        UserLog record = UserLog.loadOldRecord();
        // A missing record or a null id card leaves the field empty.
        if (record != null && record.getIdCard() != null) {
            mCetLoginIdcard.setText(record.getIdCard());
        }
    }
    
    private void afterBind() {
        // 默认隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        doUpdateCheck(false);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the bundle so recoverData knows the two strings below are present.
        outState.putBoolean("tempUser", true);
        outState.putString("username", mCetLoginIdcard.getContentText());
        outState.putString("password", mCetLoginPassword.getContentText());
    }
    
    private View.OnClickListener mOnClickLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Focus moves to the password field before validation runs.
            mCetLoginPassword.setFocusable(true);
            mCetLoginPassword.setFocusableInTouchMode(true);
            mCetLoginPassword.requestFocus();
            mCetLoginPassword.requestFocusFromTouch();
            // A null code means the verify dialog opens instead of a request when a picture-verify
            // image is pending.
            doLoginByUser(null);
        }
    };
    
    @Override
    public void onLoginSuccessCallBack() {
        hideLoader();
        ToastHelper.toast(R.string.login_success);
        String account = mCetLoginIdcard.getContentText();
        // This stored account is what recoverAccountRecord fills in on the next visit.
        AuthProvider.INSTANCE.setLastUserAccount(account);
        
        AreaInfoDao areaInfoDao = new AreaInfoDao();
        areaInfoDao.cacheAreaData();
        
        UIUtils.move2Activity(MainActivity.class, this, null, true);
    }
    
    @Override
    public void doLogin(String verifyCode) {
        doLoginByUser(verifyCode);
    }
    
    /**
     * Returns false and restores the form when offline, so callers must stop. The showMessage
     * argument does not change what happens.
     */
    private boolean readySession(boolean showMessage) {
        if(!NetStateManager.onNet(false)) {
            ToastHelper.toast("请在联网后进行登录");
            hideLoader();
            return false;
        } else {
            return true;
        }
    }
    
    private void doLoginByUser(String verifyCode) {
        if (checkInput()) {
            showLoadOrMessage();
            if(!readySession(true)) {
                hideLoader();
                return;
            }
            String picVerifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
            // Trace: with no image, a request is sent. With an image and a null or empty code, the
            // dialog opens. With an image and a code such as "1234", a request is sent carrying
            // that code.
            if (!StringUtils.isEmpty(picVerifyImage) && StringUtils.isEmpty(verifyCode)) {
                showVerifyDialog();
            } else {
                sendRequest(LoginOperation.createRequest(mCetLoginIdcard.getContentText(), 
                        mCetLoginPassword.getContentText(), verifyCode));
            }
        }
    }
    
    private void showVerifyDialog() {
        // The loader is hidden first so the form is usable again behind the dialog.
        hideLoader();
        // The dialog is added under the fixed tag "LoginVerifyDialogFragment".
        ViewUtil.safeShowDialogFragment(getSupportFragmentManager(), new ViewUtil.IDialogBuilder<DialogFragment>(){
            @Override
            public DialogFragment build() {
                return LoginVerifyDialogFragment.newInstance();
            }            
        }, "LoginVerifyDialogFragment");
    }
    
    private boolean checkInput() {
        boolean valid = false;
        String usrname = mCetLoginIdcard.getContentText();
        String password = mCetLoginPassword.getContentText();
        
        // A null result means valid. The password is checked only if the username passes, so at
        // most one error is shown per click.
        String error = AccountValidator.validLoginUsername(usrname);
        if (error != null) {
            mCetLoginIdcard.setError(error, true);
        } else {
            error = AccountValidator.validLoginPassword(password);
            if (error != null) {
                mCetLoginPassword.setError(error, true);
            } else {
                valid = true;
            }
        }
        return valid;
    }
    
    /**
     * 切换为登录加载状态
     */
    private void showLoadOrMessage() {
        // Locks both input fields and swaps the login button for the progress area. hideLoader
        // undoes each of these steps.
        mBtnLogin.setEnabled(false);
        passwordContentView.setEnabled(false);
        passwordDeleteView.setEnabled(false);
        loginContentView.setEnabled(false);
        loginDeleteView.setEnabled(false);
        mBtnLogin.setVisibility(View.GONE);
        ivLoginProcess.setVisibility(View.VISIBLE);
    }
    
    /**
     * 恢复登录按钮状态
     */
    private void hideLoader() {
        mBtnLogin.setEnabled(true);
        passwordContentView.setEnabled(true);
        passwordDeleteView.setEnabled(true);
        loginContentView.setEnabled(true);
        loginDeleteView.setEnabled(true);
        mBtnLogin.setVisibility(View.VISIBLE);
        ivLoginProcess.setVisibility(View.GONE);
    }
    
    // 键盘弹起时竖屏下滚动到账号输入框
    class InputStateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // In landscape the keyboard opening does not scroll the content.
            if (!AndroidUtil.isLandscapeOrientation(UserLoginActivity.this)) {
                int[] location = new int[2];
                mCetLoginIdcard.getLocationInWindow(location);
                // The account field's y position in the window is used as the scroll target.
                mSvContent.smoothScrollTo(0, location[1]);
            }
        }
    }
    
    // 登录输入区域控件
    private View loginContentView;
    private View loginDeleteView;
    private View passwordContentView;
    private View passwordDeleteView;
    
    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        // Every finished request unlocks the form, whatever its type or result.
        hideLoader();
    }
    
    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_LOGIN:
                String token = resultData.getString("token");
                // 判断用户登录是否成功
                if (!StringUtils.isEmpty(token)) {
                    // The form is locked again for the follow-up user-info request, using the user
                    // id read from AuthProvider.
                    showLoadOrMessage();
                    sendRequest(GetUserInfoOperation.createRequest(AuthProvider.INSTANCE.getUserId(), false));
                } else {
                    // 如果登录失败，显示失败信息，并在需要的情况下显示验证码对话框
                    String msg = resultData.getString("message");
                    ToastHelper.toast(msg);
                    String picVerifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
                    boolean verify = AuthProvider.INSTANCE.isVerifyCodeError();
                    // The dialog reopens only when all three hold: a picture-verify image exists,
                    // the verify-error flag is set, and the message is exactly the
                    // invalid-verification-code text.
                    if (!StringUtils.isEmpty(picVerifyImage) && verify && "无效验证码".equals(msg)) {
                        showVerifyDialog();
                    }
                }
                break;
            case BaseOperation.REQUEST_GET_USER_INFO:
                afterGetUser(resultData);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        // The generic service error is shown before the per-request handling below.
        ViewUtil.showRequestServiceError(resultData);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_LOGIN:
                handleLoginFail(resultData);
                break;
            case BaseOperation.REQUEST_GET_USER_INFO:
                // A failed user-info request is handled as a missing user, which shows the
                // account-not-effective toast.
                afterLogin(null);
                break;
            default:
                break;
        }
    }
    
    private void handleLoginFail(Bundle resultData) {
        hideLoader();
        int code = resultData.getInt("code");
        String msg = resultData.getString("message");
        // Server text is preferred; the string resource is the fallback only when no message came
        // back.
        if (code == SessionInvalidException.CODE) {
            ToastHelper.toast(msg != null ? msg : getString(R.string.login_session_invalid));
        } else {
            ToastHelper.toast(msg != null ? msg : getString(R.string.login_fail_and_retry));
        }
        // Either a session-invalid code or the verify-error flag asks for the dialog, but it still
        // needs a picture-verify image. For example, a session-invalid code with an image set
        // shows the session toast and then the dialog.
        boolean verify = code == SessionInvalidException.CODE;
        verify = verify || AuthProvider.INSTANCE.isVerifyCodeError();
        String picVerifyImage = AuthProvider.INSTANCE.getPicVerifyImage();
        if (!StringUtils.isEmpty(picVerifyImage) && verify) {
            showVerifyDialog();
        }
    }
    
    private void afterLogin(User user) {
        // A null user keeps the user on this screen with only a toast.
        if (user == null) {
            ToastHelper.toast(R.string.login_account_not_effective);
        } else {
            onLoginSuccessCallBack();
        }
    }
    
    private void afterGetUser(Bundle resultData) {
        if (resultData == null) {
            ToastHelper.toast(R.string.login_fail_and_retry);
        } else {
            // The user travels under the "userInfo" key as a Serializable.
            User user = (User) resultData.getSerializable("userInfo");
            afterLogin(user);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole application is exited, not only this screen.
        App.getApplication().exit();
    }
}
