/*
 * Shows how many offline study records are waiting to upload and lets the user send them. Two
 * counts feed the screen: pending offline requests arrive through onUpdate from the
 * SyncRecordLoader, and the watched-video count arrives through mUpdateListener from
 * VideoWatchedLoadHelper. Both paths call refreshInfo, which draws at once when the fragment is
 * visible and otherwise leaves hasUpdate set so that onResume draws later. Each redraw works out
 * an ActionStatus from the total count, the network state and whether a send task exists, and that
 * status drives the button, the progress bars and the cloud images. A click starts
 * SendOfflineRequestTask, and "syncProgressNotify" events move the bar forward until the finish
 * event clears the task and reloads the counts.
 */
package com.nd.up91.industry.view.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.connect.OnNetStateChangedListener;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.task.SendOfflineRequestTask;
import com.nd.up91.industry.data.dto.SyncProgress;
import com.nd.up91.industry.data.offline.OfflineRequestEntry;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.train.TrainViewUtil;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.util.Date;
import java.util.List;

/**
 * 同步页面
 */
public class SyncStudyFragment extends BaseLevelsFragment implements IUpdateListener<List<OfflineRequestEntry>>,
                                                    View.OnClickListener, OnNetStateChangedListener {

    @InjectView(id = R.id.frg_sync_header)
    private CustomHeaderFragment mFrgSyncHeader;
    @InjectView(id = R.id.btn_sync_start)
    private Button mBtnSyncStart;
    @InjectView(id = R.id.tv_sync_info)
    private TextView mTvSyncInfo;
    @InjectView(id = R.id.tv_sync_tip)
    private TextView mTvSyncTip;
    @InjectView(id = R.id.tv_sync_record_num)
    private TextView mTvSyncRecordNum;
    @InjectView(id = R.id.pb_sync)
    private ProgressBar mPbSync;

    @InjectView(id = R.id.iv_sync_study_cloud)
    private ImageView mIvSyncStudyCloud;
    @InjectView(id = R.id.iv_sync_study_mobile)
    private ImageView mIvSyncStudyMobile;
    @InjectView(id = R.id.iv_sync_study_finish)
    private ImageView mIvSyncStudyFinish;
    @InjectView(id = R.id.pb_sync_anim)
    private ProgressBar mPbSyncAnim;
    @InjectView(id = R.id.vw_sync_divider)
    private View mVwSyncDivider;

    private MenuFragmentTag mBackTargetTag;

    /**
     * Set whenever new data arrives and cleared once it is drawn, so data that arrives while the
     * fragment is hidden is shown on the next onResume.
     */
    private boolean hasUpdate;
    /**
     * Null until the loader first reports. The send task gets this same list.
     */
    private List<OfflineRequestEntry> records;
    /**
     * Added to records.size() to give the total shown and sent.
     */
    private int syncVideoWatchedSize;
    /**
     * Recomputed by resetActionStatus on each redraw, and forced to DOING by startSync.
     */
    private ActionStatus mActionStatus = ActionStatus.NONE;

    /**
     * Used both for the first load and for the reload after each sync.
     */
    private IUpdateListener<Integer> mUpdateListener = new IUpdateListener<Integer>() {
        @Override
        public void onUpdate(Integer result) {
            syncVideoWatchedSize = result;
            refreshInfo();
        }
    };
    /**
     * Non-null only from startSync until onSyncFinish, and resetActionStatus reads that as DOING.
     */
    private SendOfflineRequestTask mSendOfflineRequestTask;

    /**
     * A null tag leaves the fragment with no arguments, so mBackTargetTag stays null.
     */
    public static SyncStudyFragment newInstance(MenuFragmentTag backTargetTag) {
        SyncStudyFragment fragment = new SyncStudyFragment();
        if (backTargetTag != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fragmentBackTarget", backTargetTag);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 初始化Header
     */
    @Override
    public void initHeader() {
        HeaderHelper.setGrayStyle(mFrgSyncHeader, false);
        mFrgSyncHeader.setCenterText(getString(R.string.sync_record));
    }

    @Override
    public void onResumeFg() {

    }

    // 加载观看记录
    private void loadVideoWatched() {
        VideoWatchedLoadHelper.INSTANCE.getTrainSyncData(getActivity(), mUpdateListener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sync_study, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        bindHeader();
        mTvSyncTip.setText(getString(R.string.sync_bottom_tip, getString(com.nd.hy.car.R.string.app_name)));
        mPbSyncAnim.setIndeterminate(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            mBackTargetTag = (MenuFragmentTag) bundle.getSerializable("fragmentBackTarget");
        }

        // commit() in bindHeader runs asynchronously, so the header fragment's views may not exist
        // yet. The 100 ms delay lets the transaction run before the text is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initHeader();
            }
        }, 100);

        // Both loads end in refreshInfo, so the screen redraws once for each result.
        loadVideoWatched();
        getLoaderManager().initLoader(createLoaderId(), null, new SyncRecordLoader(getActivity(), this));
    }

    private void bindHeader() {
        // 绑定标题栏
        mFrgSyncHeader = new CustomHeaderFragment();
        // The injected header reference has just been replaced by a new instance, which goes into
        // frm_sync_header.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frm_sync_header, mFrgSyncHeader, SyncStudyFragment.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onUpdate(List<OfflineRequestEntry> result) {
        records = result;
        refreshInfo();
    }

    private void refreshInfo() {
        hasUpdate = true;
        if(isVisible()) {
            showSyncInfo();
        }
    }

    /**
     * resetActionStatus must run first, because resetCloudProgress and resetSyncActionButton read
     * mActionStatus.
     */
    private void showSyncInfo() {
        hasUpdate = false;
        int size = getAllRecordSize();
        resetActionStatus(size);

        if (size > 0) {
            resetViews(size);
        } else {
            mTvSyncInfo.setVisibility(View.GONE);
            mTvSyncRecordNum.setText(R.string.sync_record_num_none);
        }

        resetCloudProgress();
        resetSyncActionButton(size == 0);
    }

    /**
     * Checks run in order, so a total of zero always gives NONE. Being offline wins over a running
     * task: with 3 records and no network the status is OFFLINE even while sending.
     */
    private void resetActionStatus(int size) {
        if(size == 0) {
            mActionStatus = ActionStatus.NONE;
        } else if(! NetStateManager.onNet(false)) {
            mActionStatus = ActionStatus.OFFLINE;
        } else if(mSendOfflineRequestTask == null) {
            mActionStatus = ActionStatus.DONE;
        } else {
            mActionStatus = ActionStatus.DOING;
        }
    }

    /**
     * Example: 2 watched videos plus 3 offline requests gives a total of 5.
     */
    private int getAllRecordSize() {
        int allSyncSize = syncVideoWatchedSize;
        if(records != null) {
            allSyncSize += records.size();
        }
        return allSyncSize;
    }

    private void resetViews(int size) {
        // 配置信息及视图
        int compareDays = 0;
        if (records != null && !records.isEmpty()) {
            // The day gap is measured only from the first offline request. A total made only of
            // watched videos leaves compareDays at 0, which hides the info line.
            compareDays = TrainViewUtil.compareDay(new Date(), records.get(0).getCreateTime());
            if(compareDays > 0) {
                mTvSyncInfo.setText(getString(R.string.sync_infos, compareDays));
            } else {
                mTvSyncInfo.setText(R.string.sync_base_info);
            }
        }
        mTvSyncInfo.setVisibility(compareDays > 0? View.VISIBLE : View.GONE);
        // The count string holds HTML markup, so it is parsed before display.
        Spanned span = Html.fromHtml(getString(R.string.sync_record_num, size));
        mTvSyncRecordNum.setText(span);

    }

    // 重置同步按钮状态
    private void resetSyncActionButton(boolean hideDivider) {
        // The click listener and the enabled flag both follow isEnable, so only DONE makes the
        // button clickable. The label changes only while enabled, so other states keep the last
        // label.
        mBtnSyncStart.setOnClickListener(mActionStatus.isEnable()? this : null);
        mBtnSyncStart.setEnabled(mActionStatus.isEnable());
        if(mBtnSyncStart.isEnabled() ) {
            mBtnSyncStart.setText(mActionStatus.getActionStringId());
        }

        boolean showProgress = mActionStatus.isVisProgress();
        mPbSync.setVisibility(showProgress? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // One animation instance runs on both images. Its listener hides the mobile image when the
        // animation ends.
        if (v == mBtnSyncStart) {
            // 云朵右移效果
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.sync_right_out_animation);
            mIvSyncStudyMobile.startAnimation(anim);
            mIvSyncStudyCloud.startAnimation(anim);
            anim.setAnimationListener(animationListener);

            // With no current train nothing is sent, though the animation still plays.
            Train train = TrainDao.getCurrTrain();
            if (train != null) {
                startSync(train);
            }
        }
    }

    private void startSync(Train train) {
        int allSyncSize = getAllRecordSize();
        mActionStatus = ActionStatus.DOING;

        mPbSync.setProgress(0);
        // Progress from sync events is measured against this total.
        mPbSync.setMax(allSyncSize);
        // DOING is not enabled, so this disables the button for the whole send.
        resetSyncActionButton(allSyncSize == 0);

        // The task gets the same list reference and watched count that make up the total.
        mSendOfflineRequestTask = new SendOfflineRequestTask(getActivity(), train.getId(), records, syncVideoWatchedSize);
        mSendOfflineRequestTask.execute();
        resetCloudProgress();
    }

    /**
     * Called through the event bus for "syncProgressNotify" events.
     */
    @ReceiveEvents(name = "syncProgressNotify")
    private void onSyncProgress(SyncProgress sync) {
        mPbSync.setProgress(sync.getProgress());
        if(sync.isFinish()) {
            // Failures only raise a toast; the sync still ends normally.
            if(sync.getFailNum() > 0) {
                ToastHelper.toast(App.getApplication(), String.format("有%d条记录提交失败",sync.getFailNum()));
            }
            onSyncFinish();
        }
    }

    // 同步结束
    private void onSyncFinish() {
        // The task is cleared before refreshInfo so that resetActionStatus can leave DOING.
        mSendOfflineRequestTask = null;
        refreshInfo();

        // If this runs within a second of the last request, the helper returns its cached count
        // instead of fetching.
        VideoWatchedLoadHelper.INSTANCE.getTrainSyncData(getActivity(), mUpdateListener);
    }

    // 重置云朵
    public void resetCloudProgress() {
        // 移动到云SVG展示的位置
        mIvSyncStudyMobile.setVisibility(mActionStatus.mustSync() ? View.VISIBLE : View.GONE);
        // 进度条
        mPbSyncAnim.setVisibility(mActionStatus.isVisProgress()? View.VISIBLE : View.GONE);
        // 同步SVG
        mIvSyncStudyFinish.setVisibility(!mActionStatus.isVis() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, and paired with the unregister in onPause.
        NetStateManager.registerNetStateChangedListener(this);
        if(hasUpdate) {
            showSyncInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetStateManager.unRegisterNetStateChangedListener(this);
    }

    // 移动动画结束
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mIvSyncStudyMobile.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * refreshInfo recomputes the status, so a network change switches between OFFLINE and DONE.
     */
    @Override
    public void onNetStateChange(NetStateManager.NetState netState) {
        // 切换到主线程刷新
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshInfo();
            }
        });
    }

    // 同步状态
    private enum ActionStatus {
        /**
         * Each constant carries the button label shown when the button is enabled; in practice
         * only DONE's label is ever applied.
         */
        NONE(R.string.none),
        OFFLINE(R.string.sync_offline),
        DONE(R.string.sync_now),
        DOING(R.string.sync_doing);

        private int stringId;

        ActionStatus(int id) {
            stringId = id;
        }

        // 云朵动画是否显示
        public boolean isVis() {
            return this != NONE;
        }

        // 需要同步
        public boolean mustSync() {
            return this == DONE || this == OFFLINE;
        }

        // 同步按钮状态
        public boolean isEnable() {
            return this == DONE;
        }

        public int getActionStringId() {
            return stringId;
        }

        public boolean isVisProgress() {
            return this == DOING;
        }
    }
}
