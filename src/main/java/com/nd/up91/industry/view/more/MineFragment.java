/*
 * Builds the "mine" tab: the cached user's nickname and avatar, a badge for unread train
 * reminders, entries that open sync, download manager, train reminders, settings and feedback, and
 * a logout button. The badge is driven both by a TrainRemainLoader result and by the
 * GET_UNREAD_REMIND_MESSAGE request's msgCount, and both are refreshed on resume. Sync record and
 * watched-video counts arrive through a loader and a helper callback and end in refreshInfo, which
 * does nothing. The logout dialog is built on first use and then reused.
 */
package com.nd.up91.industry.view.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Events;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.TrainRemindMsg;
import com.nd.up91.industry.biz.model.User;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetUnReadTrainRemindMessageOperation;
import com.nd.up91.industry.data.offline.OfflineRequestEntry;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.DefaulstImageDisplayStrategy;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.course.loader.TrainRemainLoader;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.login.UserLoginActivity;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.train.TrainRemindFragment;
import com.nd.up91.module.exercise.download.ExerciseDownloadManager;
import com.nd.up91.ui.helper.UIUtils;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.nd.up91.ui.widget.roundedimageview.RoundedImageView;

import java.util.List;

public class MineFragment extends BaseLevelsFragment implements View.OnClickListener,
        IUpdateListener<List<OfflineRequestEntry>>, CompoundButton.OnCheckedChangeListener {
    /**
     * 分页大小
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 同步记录个数
     */
    private int syncRecordSize;
    /**
     * 顶部header
     */
    @InjectView(id = R.id.frg_sync_header)
    private CustomHeaderFragment mFrgMineHeader;

    /**
     * 头像
     */
    @InjectView(id = R.id.iv_user)
    private RoundedImageView ivUser;

    /**
     * 同步按钮layout
     */
    @InjectView(id = R.id.mine_sync_layout)
    private RelativeLayout mLayoutSync;

    /**
     * 用户姓名以及头像头部layout
     */
    @InjectView(id = R.id.tv_user)
    private TextView mTxtUserHeaderAndName;
    /**
     *  反馈layout
     */
    @InjectView(id = com.nd.hy.android.R.id.textView3)
    private TextView mLayoutFeedback;

    /**
     * Assigned once in bindView, so repeated loadRemaindUnread calls reuse the loader registered
     * under this id instead of adding new ones.
     */
    private int trainRemainLoaderId;

    @InjectView(id = R.id.tv_train_remain)
    private TextView tvTrainRemain;

    /**
     * 设置layout
     */
    @InjectView(id = R.id.mine_setting)
    private View mViewSetting;

    /**
     * 下载布局
     */
    @InjectView(id = R.id.textViewDownMobile)
    private View mViewDownloadMng;

    @InjectView(id = R.id.textViewMobile)
    private TextView trainRemindLayout;

    /**
     * 推送消息标签
     */
    @InjectView(id = R.id.tv_msg_tag)
    private TextView mTvMsgTag;
    /**
     * 同步的视频播放记录个数
     */
    private int syncVideoWatchedSize;

    @Override
    public void initHeader() {
        HeaderHelper.setGrayStyle(mFrgMineHeader, true);
        mFrgMineHeader.setCenterText(getString(R.string.menu_mine));
    }

    @Override
    public void onResumeFg() {
        // Refreshes the badge from the local loader and from the server request.
        loadRemaindUnread();
        remoteData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRemaindUnread();
        remoteData();
    }

    private void loadRemaindUnread() {
        IUpdateListener<List<TrainRemindMsg>> iUpdateListener = new IUpdateListener<List<TrainRemindMsg>>() {
            @Override
            public void onUpdate(List<TrainRemindMsg> result) {
                // The badge shows for one or more messages; a null or empty list hides it.
                if (result != null && result.size() != 0) {
                    tvTrainRemain.setVisibility(View.VISIBLE);
                } else {
                    tvTrainRemain.setVisibility(View.GONE);
                }
            }
        };

        TrainRemainLoader loader = new TrainRemainLoader(getActivity(), iUpdateListener, 2);
        getLoaderManager().initLoader(this.trainRemainLoaderId, null, loader);
    }

    private void remoteData() {
        sendRequest(GetUnReadTrainRemindMessageOperation.createRequest(PAGE_SIZE));
    }

    /**
     * 加载用户已同步的视频播放记录
     */
    private void loadVideoWatched() {
        // The Integer result is unboxed into the int field, and refreshInfo runs only while the
        // fragment is visible.
        VideoWatchedLoadHelper.INSTANCE.getTrainSyncData(getActivity(), new IUpdateListener<Integer>() {
            @Override
            public void onUpdate(Integer result) {
                syncVideoWatchedSize = result;
                if (isVisible()) {
                    refreshInfo();
                }
            }
        });
    }

    /**
     * This string is both the preference cache's name and the key that onCheckedChanged writes
     * under.
     */
    public static final String IS_ALLOWED_DOWNLOADING_AT_MOBILE = "isAllowedDownloadingAtMobile";
    private SharedPrefCache<String, Boolean> mIsAllowedMobileDownloadCache
            = new SharedPrefCache<String, Boolean>(App.getApplication(), IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_mine, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The header fragment must be created before the delayed initHeader from onActivityCreated
        // styles it.
        bindHeader();
        mLayoutFeedback.setOnClickListener(this);
        mLayoutSync.setOnClickListener(this);
        mViewSetting.setOnClickListener(this);
        mViewDownloadMng.setOnClickListener(this);
        this.trainRemindLayout.setOnClickListener(this);
        view.findViewById(R.id.main_more_btn_logout).setOnClickListener(this);
        // loadRemaindUnread reads this id, so it must be assigned before that method runs.
        this.trainRemainLoaderId = createLoaderId();
        loadVideoWatched();
        init();
    }

    /**
     * The message is chosen only when the dialog is first built; later calls show the same dialog
     * and text.
     */
    private AlertDialog dialogLogout;

    private void bindHeader() {
        // commit() is asynchronous, so the header's views may not exist yet; that is why
        // onActivityCreated posts initHeader with a delay.
        mFrgMineHeader = new CustomHeaderFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frm_mine_header, mFrgMineHeader, CustomHeaderFragment.class.getName());
        fragmentTransaction.commit();
    }
    
    private void init() {
        User user = User.loadFromCache(String.valueOf(AuthProvider.INSTANCE.getUserId()), false);

        // Name and avatar are filled only when the cached user's id matches the current auth id,
        // compared as strings; otherwise the views keep their layout content.
        if(user != null && String.valueOf(user.getId()).equals(String.valueOf(AuthProvider.INSTANCE.getUserId()))) {
            mTxtUserHeaderAndName.setText(user.getNickName());
            String urlTheme = user.getPicUrl();
            // Config.initUserLogo turns the stored picture value into the URL handed to the image
            // loader.
            String url = Config.initUserLogo(urlTheme);
            UniversalImageLoaderHelper.showImage(
                    url,ivUser, DefaulstImageDisplayStrategy.INSTANCE);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 延迟初始化header
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MineFragment.this.initHeader();
             }
        }, 100);

        // 加载同步记录
        getLoaderManager().initLoader(createLoaderId(), null, new SyncRecordLoader(getActivity(), this));
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; unknown ids are ignored.
        switch (view.getId()) {
            case R.id.mine_sync_layout :
                ContainerActivity.start(getActivity(), MenuFragmentTag.SyncFragment);
                break;
            case R.id.textViewDownMobile :
                ContainerActivity.start(getActivity(), MenuFragmentTag.DownloadManagerFragment);
                break;
            case R.id.textViewMobile :
                // The dialog is shown under the fragment's simple class name as its tag, and the
                // builder creates a new fragment each time.
                ViewUtil.safeShowDialogFragment(getActivity().getSupportFragmentManager(),
					new ViewUtil.IDialogBuilder<TrainRemindFragment>() {
					@Override
					public TrainRemindFragment build() {
						TrainRemindFragment fragment  = new TrainRemindFragment();
						return fragment;
					}
				}, TrainRemindFragment.class.getSimpleName());

                break;
            case R.id.mine_setting :
                ContainerActivity.start(getActivity(), MenuFragmentTag.SettingFragment);
                break;
            case com.nd.hy.android.R.id.textView3 :
                //意见反馈点击事件
                ContainerActivity.start(getActivity(), MenuFragmentTag.FeedbackFragment);
                break;
            case R.id.main_more_btn_logout :
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the named bus event: the sticky copy is cleared so it is not delivered again, a
     * sub-fragment is selected and the download manager opens.
     */
    @ReceiveEvents(name = "pageDownloadManager")
    private void onPageDownloadManager() {
        Events.clearStickyEvents("pageDownloadManager");
        this.selectSubFragment(3);
        ContainerActivity.start(getActivity(), MenuFragmentTag.DownloadManagerFragment);
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        // Only the unread reminder request is handled here.
        switch (request.getRequestType()) {
            case BaseOperation.GET_UNREAD_REMIND_MESSAGE :
                if (resultData != null) {
                    // A missing msgCount key reads as 0 and hides the badge.
                    int count = resultData.getInt("msgCount");
                    if (count == 0) {
                        this.tvTrainRemain.setVisibility(View.GONE);
                    } else {
                        this.tvTrainRemain.setVisibility(View.VISIBLE);
                    }
                }

            break;
        }
    }

    private void showLogoutDialog(){
        Activity _act = getActivity();
        String msg = getString(R.string.more_logout_confirm);
        // For example, a MainActivity with 2 active downloads gets the downloading warning
        // formatted with 2 instead of the plain confirm text.
        if(_act instanceof MainActivity){
            int downloadingCount = ((MainActivity) _act).getDownloadingCount();
            if(downloadingCount > 0) {
                msg = String.format(getString(R.string.more_logout_downloading_hit), downloadingCount);
            }
        }
        if (dialogLogout == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.more_logout);
            builder.setMessage(msg);
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // On confirm: log out, pause file and exercise downloads, clear train data,
                    // then move to the login screen.
                    AuthProvider.INSTANCE.logout();
                    DownloadManagerPro.getInstance(App.getApplication()).pauseAllDownload();
                    ExerciseDownloadManager.pauseAllTask();
                    TrainDao.cleanOnLogout();
                    UIUtils.move2Activity(UserLoginActivity.class, MineFragment.this.getActivity(), null, true);
                }
            });
            dialogLogout = builder.create();
        }
        dialogLogout.show();
    }

    /**
     * 有同步记录或视频播放记录更新时调用，目前不做任何处理
     */
    private void refreshInfo() {
    }

    /**
     * 监听是否允许移动网络开启下载
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Stores the switch state under the shared key in the preference cache.
        mIsAllowedMobileDownloadCache.put(IS_ALLOWED_DOWNLOADING_AT_MOBILE, b);
    }

    @Override
    public void onUpdate(List<OfflineRequestEntry> result) {
        // A null list counts as 0 records.
        this.syncRecordSize = (result == null ? 0 : result.size());
        if (isVisible()) {
            refreshInfo();
        }
    }

}
