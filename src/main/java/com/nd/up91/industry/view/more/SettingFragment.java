/*
 * Runs the settings screen: it shows and clears the cache size, saves whether downloads may use
 * the mobile network, checks for app updates through UmengUpdateFacade, opens the about page and
 * confirms logout. bindView wires the click handlers and starts a background update check, whose
 * results reach the fragment through UpdateListener. UpdateListener sets hasUpdate and updateInfo,
 * and restores the update row through setCheckUpdateState. onResume measures the cache size again.
 * onResumeFg refreshes the header, the update tag and the switch. Clearing the cache runs in this
 * order: confirm dialog, progress dialog, a background delete, then cleanFilesByDirectory on
 * completion.
 */
package com.nd.up91.industry.view.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.common.AsyncUtils;
import com.nd.up91.industry.biz.common.Callback;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.StoredUtil;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.widget.MyConfirmDialog;
import com.nd.up91.industry.view.widget.SwitchView;
import com.nd.up91.module.exercise.download.ExerciseDownloadManager;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.umeng.update.UpdateResponse;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateFacade;
import com.up91.common.AnalyticsModule.umeng.UmengUpdateListenerImpl;

import java.util.concurrent.Callable;

/**
 * 首页－更多－设置
 *
 */
public class SettingFragment extends BaseLevelsFragment implements View.OnClickListener, SwitchView.OnSwitchChangeListener{

    /**
     * Set true by UpdateListener.onHasUpdate and false by onHasNoUpdate; while true, a click on
     * the update row opens the update dialog for the stored updateInfo instead of checking again.
     */
    private boolean hasUpdate;
    
    /**更新提示图标*/
    @InjectView(id = R.id.tv_update_new)
    private TextView mTvUpdateNewImg;
    /**更新最新标识*/
    @InjectView(id = R.id.tv_update_tag)
    private TextView mTvUpdateNewTag;
    /**检查更新进度条*/
    @InjectView(id = R.id.setting_progressBar)
    private ProgressBar mProgressBar;
    /**清除缓存*/
    @InjectView(id = R.id.main_more_clean_cache)
    private View mViewCleanCache;
    /**缓存大小*/
    @InjectView(id = R.id.setting_txt_cacheSize)
    private TextView mTxtCacheSize;
    @InjectView(id = R.id.setting_about)
    private RelativeLayout mLayoutAbout;
    @InjectView(id = R.id.setting_update)
    private RelativeLayout mLayoutUpdate;
    @InjectView(id = R.id.cb_allowed_mobile)
    private SwitchView mCbAllowedMobile;
    @InjectView(id=R.id.main_more_btn_logout)
    private TextView mBtnLogin;//退出登录
    
    /**
     * Built once in showCleanDoingDialog and reused; cleanFilesByDirectory hides it and only acts
     * while it is showing.
     */
    private AlertDialog dialogCleanDoing;
    /**
     * Built on the first cache-clean click and reused afterwards.
     */
    private Dialog dialogCleanCache;
    /**
     * Rebuilt only when the message text differs from logoutMessage, which holds the text it was
     * built with.
     */
    private Dialog dialogLogout;
    private String logoutMessage;
    /**
     * Size from the last showCacheSize call; onClick offers cleaning only when it is above zero.
     */
    private long cacheSize;
    private UpdateResponse updateInfo;
    /**
     * Used both as the preference file name of the cache and as the key of its single entry.
     */
    public static final String IS_ALLOWED_DOWNLOADING_AT_MOBILE = "isAllowedDownloadingAtMobile";
    /**
     * Holds the mobile-download switch; written on each toggle and read back by initAllowedMobile.
     */
    private SharedPrefCache<String, Boolean> mIsAllowedMobileDownloadCache;
    /**
     * Set true only when setCheckUpdateState(false) starts a check from a click; onHasNoUpdate
     * then shows the no-update text, so a background check with no result leaves the version text
     * in place.
     */
    private boolean fromClick = false;
    
    /**头部*/
    private CustomHeaderFragment mFrgSettingHeader;
    /**
     * The header fragment is attached by a commit in bindHeader, and commit() runs asynchronously,
     * so initHeader is called later, from onResumeFg and from a 100 ms delayed post in
     * onActivityCreated.
     */
    @Override
    public void initHeader() {
        HeaderHelper.setGrayStyle(mFrgSettingHeader, false);
        mFrgSettingHeader.setCenterText(getString(com.nd.hy.media.R.string.settings));
    }
    
    /**
     * The preference cache uses the application context, so it exists before any view is bound.
     */
    public SettingFragment(){
        mIsAllowedMobileDownloadCache = new SharedPrefCache<String, Boolean>(App.getApplication(), IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        showCacheSize();
    }
    
    /**
     * With a known update the tag keeps its has-update text; otherwise the tag is reset to the
     * current version and the update row is enabled again. The switch is re-read from preferences
     * on each resume.
     */
    @Override
    public void onResumeFg() {
        initHeader();
        if (hasUpdate) {
            refreshInfo();
        } else {
            this.mTvUpdateNewTag.setText(String.format(getString(R.string.more_update_current_version_name), getVersionName()));
            setCheckUpdateState(true);
        }
        initAllowedMobile();
    }
    
    
    
    /**
     * A stored null, meaning never toggled, shows the switch as off.
     */
    private void initAllowedMobile() {
        if (mCbAllowedMobile != null) {
            Boolean bChecked = mIsAllowedMobileDownloadCache.get(IS_ALLOWED_DOWNLOADING_AT_MOBILE);
            mCbAllowedMobile.setSwitchStatus(bChecked == null ? false : bChecked);
        }
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent.
        return inflater.inflate(R.layout.fg_settings, null);
    }

    @Override
    protected void bindView(View v, Bundle savedState) {
    	bindHeader();
        this.mBtnLogin.setOnClickListener(this);
        this.mBtnLogin.setVisibility(Config.IS_MONKEY_RUNNER ? View.GONE : View.VISIBLE);
        this.mLayoutUpdate.setOnClickListener(this);
        this.mLayoutAbout.setOnClickListener(this);
        mViewCleanCache.setOnClickListener(this);
        this.mCbAllowedMobile.setOnSwitchChangeListener(this);
        
        UmengUpdateFacade.getInstance(getActivity())
                .setShowUpdateDialog(false)
                .updateBackground(new UpdateListener(getActivity(), false), null, 500);
        
        this.initAllowedMobile();
        this.mTvUpdateNewTag.setText(String.format(getString(R.string.more_update_current_version_name), getVersionName()));
    }
    
    
    
    /**
     * An empty cache is shown as the literal "0", and any other size goes through formatSize2Str.
     * The value is also kept in cacheSize for the click check.
     */
    private void showCacheSize() {
        cacheSize = StoredUtil.getCacheDirSize();
        if (cacheSize == 0) {
            mTxtCacheSize.setText("0");
        } else {
            mTxtCacheSize.setText(StoredUtil.formatSize2Str(cacheSize));
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts initHeader 100 ms later on the main thread, after the header transaction has had a
        // chance to commit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initHeader();
            }
        },100);
    }
    
    /**
     * 頭部
     */
	private void bindHeader(){
		this.mFrgSettingHeader = new CustomHeaderFragment();
		FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
		// Replaces whatever is in the header container with the new fragment, tagged by its class
		// name.
		fragmentTransaction.replace(R.id.frm_setting_header, this.mFrgSettingHeader, CustomHeaderFragment.class.getName());
		fragmentTransaction.commit();
	}
    
    @Override
    public void onSwitchChanged(SwitchView View, boolean open) {
        // Saved at once, so the next initAllowedMobile reads the new value.
        mIsAllowedMobileDownloadCache.put(IS_ALLOWED_DOWNLOADING_AT_MOBILE, open);
    }
    
    /**
     * false means a check is running: the row is disabled so it cannot be clicked again, and the
     * progress bar takes the tag's place. true reverses this.
     */
    private void setCheckUpdateState(boolean enabled) {
        if (enabled) {
            mLayoutUpdate.setEnabled(true);
            mTvUpdateNewTag.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mLayoutUpdate.setEnabled(false);
            mTvUpdateNewTag.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            fromClick = true;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_more_clean_cache:
            // Relies on the size measured at the last resume or clean, so a cache that grew since
            // then still reads as its old size.
            if (cacheSize > 0) {
                showCleanCacheDialog();
            } else {
                ToastHelper.toast(getActivity(), R.string.more_clean_cache_no_need);
            }
            break;
        case R.id.setting_update:
            // When offline the click only shows a toast; the row state is left unchanged.
            if (!NetStateManager.onNet2()) {
                ToastHelper.toast(R.string.net_none_tip);
                return;
            }
            updateCheck();
            break;
        case R.id.setting_about:
            ContainerActivity.start(getActivity(), MenuFragmentTag.AboutFragment);
            break;
        case R.id.main_more_btn_logout:
            showLogoutDialog();
            break;
        }
    }

    private void showCleanCacheDialog() {
        if (dialogCleanCache == null) {
            // onConfirm closes this dialog, shows the progress dialog, then deletes the cache
            // directory in the background and calls cleanFilesByDirectory when done.
            dialogCleanCache = new MyConfirmDialog(getActivity(),getString(R.string.more_clean_cache_dialog_message), new MyConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                	Ln.d("clean cacheDir:["+App.getApplication().getCacheDir().getAbsoluteFile()+"]");

                    dialogCleanCache.dismiss();
                    showCleanDoingDialog();
                    // Cleaning runs off the main thread after the progress dialog is shown; then
                    // cleanFilesByDirectory closes that dialog and refreshes the size.
                    AsyncUtils.asyncExecute(new Callback<Void>() {
                        @Override
                        public void onComplete(Void result) {
                            cleanFilesByDirectory();
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() {
                            StoredUtil.cleanCacheDirectory();
                            return null;
                        }
                    });
                }
            });
            dialogCleanCache.show();
        }
        dialogCleanCache.show();
    }
    
	private void showCleanDoingDialog() {
        // Built once from the waiting layout with the cleaning message, then reused on each clean.
        if (dialogCleanDoing == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_waitting, null);
            ((TextView) view.findViewById(R.id.dialog_waitting_message)).setText(R.string.more_clean_cache_doing);
            builder.setView(view);
            dialogCleanDoing = builder.create();
        }
        dialogCleanDoing.show();
    }

    private void showLogoutDialog() {
        // 退出需提示下载中的个数
        Activity _act = getActivity();
        String msg = getString(R.string.more_logout_confirm);
        // The download count is added only when the host is ContainerActivity; for example, 2
        // running downloads give the formatted downloading message with 2, and because that text
        // differs from logoutMessage the dialog is rebuilt.
        if (_act instanceof ContainerActivity) {
            int downloadingCount = getDownloadingCount();
            if (downloadingCount > 0) {
                msg = String.format(getString(R.string.more_logout_downloading_hit),downloadingCount);
            }
        }

        // The logout dialog is built again when its message changes, so it shows the current
        // download count.
        if(dialogLogout == null || !msg.equals(logoutMessage)) {
            logoutMessage = msg;
            dialogLogout = new MyConfirmDialog(getActivity(), msg, getString(R.string.btn_confirm), new MyConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Closes the host activity first, then posts the logout event.
                    getActivity().finish();
                    
                    EventBus.postEventSticky("onUserLogout", new Object());
                }
            });
        }
        dialogLogout.show();
    }
    
    /**
     * 统计下载中的个数
     */
    public int getDownloadingCount(){
    	// Sums running download-center tasks and running exercise downloads; for example, 1 and 2
    	// give 3.
    	int downloadCenterCount = DownloadManagerPro.getInstance(App.getApplication()).getDownloadingCount();
    	int downloadExamCount = ExerciseDownloadManager.queryRunningTaskNum();
        return downloadCenterCount + downloadExamCount;
    }

    /**
     * If a check already found an update, the stored response is shown in the custom dialog.
     * Otherwise the row enters the checking state and updateOrWait runs, with beforeTimeUp
     * re-enabling the row.
     */
    private void updateCheck(){
        if(hasUpdate){
            UmengUpdateFacade.getInstance(getActivity()).setNeedCustomDilaog(true).showUpdateDialog(updateInfo);
        }else{
            setCheckUpdateState(false);
            UmengUpdateFacade.getInstance(getActivity())
            .setDoWhenCheckUpBeforeTimeIsUp(new UmengUpdateFacade.DoWhenCheckUpBeforeTimeIsUp() {
                @Override
                public void beforeTimeUp() {
                    setCheckUpdateState(true);
                }
            }).updateOrWait(new UpdateListener(getActivity(), false), null);
        }
    }

    /**
     * Writes its results straight into the fragment's fields and views; showTip is passed to both
     * tip flags of the parent.
     */
    private class UpdateListener extends UmengUpdateListenerImpl{

        public UpdateListener(Activity activity, boolean showTip) {
            super(activity, showTip, showTip, null, null);
        }
        
        @Override
        protected void onCheckTimeOut(UpdateResponse updateInfo) {
            super.onCheckTimeOut(updateInfo);
            // On timeout a toast is shown and the row is usable again.
            ToastHelper.toast(R.string.update_check_tiime_out);
            setCheckUpdateState(true);
        }
        
        @Override
        protected void onHasUpdate(UpdateResponse updateInfo) {
            // Stores the response so a later click can open the update dialog without checking
            // again.
            hasUpdate = true;
            SettingFragment.this.updateInfo = updateInfo;
            setCheckUpdateState(true);
            mTvUpdateNewImg.setVisibility(View.VISIBLE);
            // The tag is null-checked here before it is set to the has-update text.
            if(mTvUpdateNewTag != null) {
                mTvUpdateNewTag.setVisibility(View.VISIBLE);
                mTvUpdateNewTag.setText(R.string.more_update_has_update);
            }
        }
        
        @Override
        protected void onHasNoUpdate(UpdateResponse updateInfo) {
            super.onHasNoUpdate(updateInfo);
            // Clears any earlier update so the next click starts a fresh check.
            hasUpdate = false;
            setCheckUpdateState(true);
            if(fromClick){
                mTvUpdateNewTag.setText(R.string.more_update_no_update);
            }
            
        }
    }
    
    private void refreshInfo(){
    }
    
    
    public String getVersionName() {
        // Returned as is when the package lookup throws NameNotFoundException.
        String versionName = "-.-";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
    
    private void cleanFilesByDirectory() {
        // The toast is shown only while the fragment is added and the progress dialog is still up.
        // The default toast view is taken to be a LinearLayout, and the done icon is put at index 0
        // so it appears above the text.
        if (isAdded() && this.dialogCleanDoing != null && dialogCleanDoing.isShowing()) {
            // Hidden rather than dismissed, so the same dialog object is shown again on the next
            // clean.
            dialogCleanDoing.hide();
            // Measured again after deletion, so the label and cacheSize show what is left.
            showCacheSize();
            Toast toast = Toast.makeText(getActivity(), R.string.more_clean_cache_done, Toast.LENGTH_SHORT);
            LinearLayout viewLayout = (LinearLayout) toast.getView();
            ImageView imageCodeProject = new ImageView(getActivity());
            imageCodeProject.setImageResource(R.drawable.img_done);
            viewLayout.addView(imageCodeProject, 0);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
