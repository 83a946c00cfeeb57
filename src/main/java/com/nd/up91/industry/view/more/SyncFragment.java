/*
 * Shows how many offline records wait to be sent and sends them. The count adds request rows
 * delivered by SyncRecordLoader to video-watch records from VideoWatchedLoadHelper. Both sources
 * call refreshInfo, which marks the screen stale and redraws it only while the fragment is
 * visible; onResume redraws anything left pending. ActionStatus is derived from the total, the
 * network state and whether a SendOfflineRequestTask is running, and it drives the button and the
 * progress bar. Progress and completion arrive as "syncProgressNotify" events, and completion
 * clears the task and reloads the video count.
 */
package com.nd.up91.industry.view.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.nd.up91.industry.view.base.BaseFragment;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.train.TrainViewUtil;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.util.Date;
import java.util.List;

/**
 * 上次同步记录 Fragment
 */
public class SyncFragment extends BaseFragment implements IUpdateListener<List<OfflineRequestEntry>>, View.OnClickListener, OnNetStateChangedListener {
	/**
	 * The back target is stored only when non-null; onActivityCreated reads it back from the same
	 * key.
	 */
	public static SyncFragment newInstance(MenuFragmentTag backTarget) {
		SyncFragment fragment = new SyncFragment();
		if (backTarget != null) {
			Bundle args = new Bundle();
			args.putSerializable("fragmentBackTarget", backTarget);
			fragment.setArguments(args);
		}
		return fragment;
	}
	
	@InjectView(id = R.id.btn_sync_start)
	/**开始同步按钮*/
	private Button mBtnSyncStart;
	@InjectView(id = R.id.pb_sync)
	/**同步进度条*/
	private ProgressBar mPbSync;
	@InjectView(id = R.id.vw_sync_divider)
	/**分割线*/
	private View mVwSyncDivider;
	@InjectView(id = R.id.tv_sync_record_num)
	/**待同步提示*/
	private TextView mTvSyncRecordNum;
	@InjectView(id = R.id.tv_sync_info)
	/**同步信息*/
	private TextView mTvSyncInfo;
	@InjectView(id = R.id.tv_sync_tip)
	/**底部同步提示 */
	private TextView mTvSyncTip;
	
	/**
	 * true when new data arrived while the fragment was not visible; showSyncInfo clears it.
	 */
	private boolean hasUpdate = false;
	private MenuFragmentTag mBackTargetTag;
	/**
	 * Non-null while a sync runs, which makes resetActionStatus choose DOING; onSyncFinish sets it
	 * back to null.
	 */
	private SendOfflineRequestTask mSendOfflineRequestTask;
	@InjectView(id = R.id.frg_sync_header)
	private CustomHeaderFragment mFrgSyncHeader;
	private List<OfflineRequestEntry> records;
	
	private ActionStatus mActionStatus = ActionStatus.NONE;
	
	/**
	 * 配置同步按钮状态枚举
	 */
	private enum ActionStatus{
		/**
		 * NONE hides the button, OFFLINE shows it disabled, DONE is the only enabled state, and
		 * DOING shows the progress bar.
		 */
		NONE(R.string.none),
		OFFLINE(R.string.sync_offline),
		DONE(R.string.sync_now),
		DOING(R.string.sync_doing)
		;
		
		private int stringId;
		ActionStatus(int stringId){
			this.stringId = stringId;
		}
		
		public boolean isVis(){
			return this != NONE;
		}
		
		public boolean isEnable(){
			return this == DONE;
		}
		
		public int getActionStringId(){
			return this.stringId;
		}
		
		public boolean isVisProgress(){
			return this == DOING;
		}
	}
	
	/**头部*/
    public void initHeader() {
        HeaderHelper.setGrayStyle(mFrgSyncHeader, false);
        mFrgSyncHeader.setCenterText(getString(R.string.sync_record));
    }
    
	/**视频播放记录同步数量 **/
	private int syncVideoWatchedSize;
	
	/**
	 * Stores the video-watch record count and redraws through refreshInfo.
	 */
	private IUpdateListener<Integer> mUpdateListener = new IUpdateListener<Integer>(){

		@Override
		public void onUpdate(Integer result) {
			syncVideoWatchedSize = result;
			// 更新界面
			refreshInfo();
		}
		
	};
	
	/**
	 * 加载视频播放记录信息
	 */
	private void loadVideoWatched(){
		VideoWatchedLoadHelper.INSTANCE.getTrainSyncData(getActivity(), mUpdateListener);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_sync_record, null);
	}

	@Override
	protected void bindView(View v, Bundle savedState) {
	    this.initHeader();
	    
		this.loadVideoWatched();
		// The bottom tip is formatted with the application name.
		mTvSyncTip.setText(getString(R.string.sync_bottom_tip, getString(com.nd.hy.car.R.string.app_name)));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        Bundle args = getArguments();
        if (args != null) {
            mBackTargetTag = (MenuFragmentTag)args.getSerializable("fragmentBackTarget");
        }
		// The loader reads the offline request rows and delivers them to onUpdate.
		getLoaderManager().initLoader(this.createLoaderId(), null, new SyncRecordLoader(getActivity(), this));
	}
	@Override
	public void onUpdate(List<OfflineRequestEntry> result) {
		this.records = result;
		this.refreshInfo();
	}
	
	/**
	 * The flag is set before the visibility check, so a hidden fragment shows the new data on its
	 * next onResume.
	 */
	private void refreshInfo(){
		this.hasUpdate = true;
		if(isVisible()){
			showSyncInfo();
		}
	}
	
	/**
	 * 显示同步信息
	 */
	private void showSyncInfo() {
		// The flag is cleared first because this draw uses the latest data.
		hasUpdate = false;
		// 总共记录数
		int size = this.getAllRecordSize();
		// 配置同步条件，状态
		this.resetActionStatus(size);
		if(size > 0){
			this.resetViews(size);
		}else{
			// 无需同步
			mTvSyncInfo.setVisibility(View.GONE);
			mTvSyncRecordNum.setText(R.string.sync_record_num_none);
		}
		// 重新配置按钮状态
		this.resetSyncActionButton(size == 0);
	}
	
	/**
	 * 配置条件，状态
	 * @param size 总共记录数
	 */
	private void resetActionStatus(int size) {
		// The order of the checks matters: no records always gives NONE, and being offline wins
		// over a running task; for example, 3 records with no network give OFFLINE even during a
		// sync.
		if (size == 0) {
			// 无需同步
			this.mActionStatus = ActionStatus.NONE;
		} else if(!NetStateManager.onNet(false)) {
			this.mActionStatus = ActionStatus.OFFLINE;
		} else if(mSendOfflineRequestTask == null){
			this.mActionStatus = ActionStatus.DONE;
		} else {
			this.mActionStatus = ActionStatus.DOING;
		}
	}
	
	private int getAllRecordSize(){
		// For example, 2 video records and 3 request rows give 5.
		int size = this.syncVideoWatchedSize;
		if(this.records != null){
			size += this.records.size();
		}
		return size;
	}
	
	/**
	 * 配置各视图
	 * @param size 总共记录数
	 */
	private void resetViews(int size){
		int days = 0;
		// Days are counted from the first row's create time; with no rows, days stays 0 and the
		// info line is hidden.
		if(this.records != null && !this.records.isEmpty()){
			days = TrainViewUtil.compareDay(new Date(), this.records.get(0).getCreateTime());
			if(days > 0)
				mTvSyncInfo.setText(getString(R.string.sync_infos, days));
			else 
				mTvSyncInfo.setText(R.string.sync_base_info);
		}
		mTvSyncInfo.setVisibility((days > 0 ? View.VISIBLE : View.GONE));
		mTvSyncRecordNum.setText(getString(R.string.sync_record_num, size));
	}
	
	/**
	 * 按钮状态
	 * @param hideDivider 是否需要隐藏分割条
	 */
	private void resetSyncActionButton(boolean hideDivider){
		// The click listener is attached only in the enabled state.
		mBtnSyncStart.setVisibility(mActionStatus.isVis() ? View.VISIBLE : View.GONE);
		mBtnSyncStart.setOnClickListener((mActionStatus.isEnable()? this : null));
		mBtnSyncStart.setEnabled(mActionStatus.isEnable());
		mBtnSyncStart.setText(mActionStatus.getActionStringId());
		
		boolean showProgress = mActionStatus.isVisProgress();
		// 有进度条时，要隐藏分割条
		mVwSyncDivider.setVisibility((hideDivider | showProgress ? View.GONE: View.VISIBLE));
		mPbSync.setVisibility((showProgress ? View.VISIBLE : View.GONE));
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnSyncStart) {
			// Nothing happens when there is no current train.
			final Train train = TrainDao.getCurrTrain();
			if (train != null) {
				int size = this.getAllRecordSize();
				// 设置状态为同步中
				mActionStatus = ActionStatus.DOING;
				// 0进度，进度条最大进度为记录总数
				mPbSync.setProgress(0);
				// The maximum is the record total, so each reported progress step counts one
				// record.
				mPbSync.setMax(size);
				// 配置同步条件，状态
				this.resetSyncActionButton(size == 0);
				// 开始同步任务
				mSendOfflineRequestTask = new SendOfflineRequestTask(getActivity(), train.getId(), records, syncVideoWatchedSize);
				mSendOfflineRequestTask.execute();
			}
		}
	}
	/**
	 * 接收同步进度 + 同步结束
	 * @param sync 同步进度数据
	 */
	@ReceiveEvents(name = {"syncProgressNotify"})
	private void onSyncProgress(SyncProgress sync) {
		// The progress is set on every event; on finish, any failed count is shown as a toast
		// before the state resets.
		mPbSync.setProgress(sync.getProgress());
		if (sync.isFinish()) {
			if(sync.getFailNum() > 0){
			    String failStr = "有%d条记录提交失败";
			    failStr = String.format(failStr, sync.getFailNum());
				ToastHelper.toast(App.getApplication(), failStr);
			}
			// 同步结束
			onSyncFinish();
		}
	}
	
	/**
	 * 同步结束时
	 */
	private void onSyncFinish(){
		// 无同步任务
		mSendOfflineRequestTask = null;
		// 刷新按钮状态
		refreshInfo();
		// 获取最新视频离线记录
		VideoWatchedLoadHelper.INSTANCE.getTrainSyncData(getActivity(), mUpdateListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so changes are only handled while resumed.
		NetStateManager.registerNetStateChangedListener(this);
		if (hasUpdate) {
			this.showSyncInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		NetStateManager.unRegisterNetStateChangedListener(this);
	}

	@Override
	public void onNetStateChange(NetStateManager.NetState netState) {
		// 在主线程执行
		
		new Handler(Looper.getMainLooper()).post(new Runnable(){

			@Override
			public void run() {
				refreshInfo();
			}
			
		});
	}
}
