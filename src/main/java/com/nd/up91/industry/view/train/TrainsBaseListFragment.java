/*
 * Base list fragment for trains; newInstance picks the subclass from a TrainsType. newInstance
 * also copies the parent fragment's hint TextView into a static field shared by every instance,
 * and stores the parent's simple class name in the arguments, which bindView reads back. bindView
 * shows the loading state, has the subclass build the adapter, wires pull-to-refresh and starts
 * the subclass loader. The learning subclass also loads all of the user's trains to choose the
 * hint text and to report unsigned trains to the parent by event. Pull-to-refresh or a tap on the
 * error text sends a train-list request, and when that request ends, reload restarts the subclass
 * loader.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.RequestResultType;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetTrainListOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TrainsBaseListFragment extends BaseLevelsFragment
		implements View.OnClickListener {
	/**
	 * Argument key for the parent fragment's simple class name.
	 */
	private static String KEY_PARENT_FRAGMEN_TYPE = "key_parent_fragment_type";
	private String parentFragment;
	/**
	 * 出现正在加载的提示
	 */
	@InjectView(id = R.id.pb_empty_loader)
	protected ProgressBar mPbEmptyLoader;
	@InjectView(id = R.id.vg_empty_container)
	protected View mVwEmpty;
	@InjectView(id = R.id.tv_empty)
	protected TextView mTvEmpty;
	/** 所有培训 */
	protected List<Train> mAllTrains;

	protected int mLoaderId;
	@InjectView(id = R.id.train_gridview)
	protected PullToRefreshListView mTrainPTRListView;
	/**
	 * Static, so all instances share one hint view. Each newInstance with a TrainFragment or
	 * TrainUnsignedFragment parent replaces it; any other parent leaves the previous value in
	 * place.
	 */
	protected static TextView mTrainTxtHint;
	protected SimpleListAdapter<Train> mTrainsAdapter;
	protected String hintText = null;
	
	/** 缓存已加载过的数据，避免重复加载 */
	protected Map<String, String> dataLoaded = new HashMap<String, String>();

	protected FormatLogHelper mLogger = new FormatLogHelper(this);
	/** 是否全部培训都已过期 */
	protected boolean isAllTrainInvalid = false;
	protected int mTrainsType = -1;
	
	/** 全部navigation名称 */
	protected String mTitle;

	public String getTitle() {
		return mTitle;
	}
	/**
	 * 创建指定类型的fragment
	 * 
	 * @param type
	 *            要创建的fragment类型
	 * @return
	 */
	public static TrainsBaseListFragment newInstance(TrainsType type, Fragment parentFragment) {
		TrainsBaseListFragment fragment = null;
		
		// The simple class name is kept so the all-data callback can compare it with
		// "TrainFragment".
		String parentName = parentFragment.getClass().getSimpleName();
		if(parentFragment instanceof TrainFragment ){
			mTrainTxtHint = ((TrainFragment)parentFragment).getmTrainTxtHint();
		}else if(parentFragment instanceof TrainUnsignedFragment){
			mTrainTxtHint = ((TrainUnsignedFragment)parentFragment).getmTrainTxtHint();
		}
		
		switch (type) {
			case LEARNING:
				fragment = new TrainsLearningListFragment();
				break;
			case FINISHED:
				fragment = new TrainsFinishedListFragment();
				break;
			case UNCHECKIN:
				fragment = new TrainsUnsignedListFragment();
				break;
			default:
				break;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PARENT_FRAGMEN_TYPE, parentName);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * 清空已加载过的数据标记
	 */
	protected void resetDataLoaded(){
		dataLoaded.clear();
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_train_base, null, false);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		// Arguments are set by newInstance; a fragment built another way has no arguments here.
		parentFragment = getArguments()
				.getString(KEY_PARENT_FRAGMEN_TYPE);
		
		showLoading();
		mAllTrains = new ArrayList<Train>(); // 所有培训
		// The subclass must assign mTrainsAdapter here, because the next line installs it.
		initListViewAdapter(getActivity(), null);
		mTrainPTRListView.setAdapter(mTrainsAdapter);
		if (!AndroidUtil.isTabletDevice(getActivity())) {
		}
		mTrainPTRListView.setEmptyView(mVwEmpty);
		bindPullRefreshListView();
		// The all-data loader takes its id from its own createLoaderId call in initAllDataLoader.
		mLoaderId = createLoaderId();
		initLoader();
		
		//针对全部情况，单独查询一次所有培训
		if(this instanceof TrainsLearningListFragment){
			initAllDataLoader();
		}
	}

	/**
	 * 设置下拉刷新监听
	 */
	private void bindPullRefreshListView() {
		mTrainPTRListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The label is the current time shown as an abbreviated date and time.
						String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 更新上次刷新时间
						mTrainPTRListView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										getString(R.string.xlistview_header_last_time)
												+ label);

						// Passes true to GetTrainListOperation.createRequest; the result arrives
						// through the request callbacks below.
						remoteTrainList(true);
					}
				});
	}

	/**
	 * 初始化所有数据Loader,用于获得状态有变化的数据
	 */
	private void initAllDataLoader() {
		// restartLoader drops any loader already under that id and starts a fresh query.
		getLoaderManager().restartLoader(createLoaderId(), null, allDataCallback);
	}

	/**
	 * 实现默认规则下全部的显示
	 * 
	 * @param trains
	 */
	protected void showTipsForAllTrain(List<Train> trains) {
		// Branches are tried in order: no trains, all expired, no current train, current train
		// expired. If none matches, the hint stays hidden, since onLoadFinished hides it first.
		// The isAllTrainInvalid field changes only in the branches that match.
		Train curTrain = TrainDao.getCurrTrain();

		if (trains == null || trains.isEmpty()) {
			isAllTrainInvalid = false;
			mTrainTxtHint.setText(getResources().getString(R.string.train_no_study_update));
			mTrainTxtHint.setVisibility(View.VISIBLE);
		} else if (isAllTrainInvalid(trains)) {
			isAllTrainInvalid = true;
			SpannableStringBuilder builder = ViewUtil.genTrainHintMessage(getResources().getString(R.string.train_all_invalidate), getResources().getString(R.string.train_new_train), com.nd.up91.ui.R.color.font_header_title);
			// 单行跑马灯显示
			mTrainTxtHint.setSingleLine();
			mTrainTxtHint.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mTrainTxtHint.setSelected(true);
			mTrainTxtHint.setText(builder);
			// LinkMovementMethod lets clickable spans in the hint message react to taps.
			mTrainTxtHint.setMovementMethod(LinkMovementMethod.getInstance());
			mTrainTxtHint.setVisibility(View.VISIBLE);
		}else if (curTrain == null && !trains.isEmpty()) {
			isAllTrainInvalid = false;
			mTrainTxtHint.setText(R.string.train_choose_train);
			mTrainTxtHint.setVisibility(View.VISIBLE);
		} else if (curTrain != null && !curTrain.isValid()) {
			isAllTrainInvalid = false;
			hintText = String.format(getActivity().getString(R.string.train_expire_tip), curTrain.getName());
			mTrainTxtHint.setText(hintText);
			mTrainTxtHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示列表为空或网络出错的提示
	 * 
	 * @param isError
	 */
	protected void showEmptyTip(boolean isError) {
		mPbEmptyLoader.setVisibility(View.GONE);
		mTvEmpty.setText(R.string.trains_list_empty);
		// On error the text becomes clickable, and onClick then retries the remote request. The
		// non-error path removes the listener so a plain empty list does nothing on tap.
		if (isError) {
			ToastHelper.toast(com.nd.up91.ui.R.string.no_connection);
			SpannableStringBuilder builder = new SpannableStringBuilder(getActivity().getResources().getString(R.string.trains_list_failed));
			SpannableString refreshText = new SpannableString(getActivity().getResources().getString(R.string.trains_list_refresh));
			// Shrinks the refresh part to 0.8 of the normal text size after the failure text.
			refreshText.setSpan(new RelativeSizeSpan(0.8f), 0, refreshText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(refreshText);
			mTvEmpty.setText(builder);
			mTvEmpty.setOnClickListener(this);
			mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_connection_error, 0, 0);
		} else {
			mTvEmpty.setOnClickListener(null);
			mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_trains_no_train, 0, 0);
		}
	}

	/**
	 * 下拉刷新完成后恢复数据的原来状态
	 */
	protected void onRefreshComplete() {
		mTrainPTRListView.onRefreshComplete();
	}

	/**
	 * 加载数据后，加载适配器
	 * 
	 * @param trains
	 *            要显示的数据
	 */
	protected void loadDataFinish(List<Train> trains) {
		// The adapter is built in bindView through initListViewAdapter.
		if (mTrainsAdapter != null) {
			mTrainsAdapter.setData(trains);
			mTrainsAdapter.notifyDataSetChanged();
		}
	}

	/*** 是否全部是过期培训 **/
	private boolean isAllTrainInvalid(List<Train> allTrains) {
		// Returns true for an empty list, but showTipsForAllTrain checks for empty before calling.
		for (Train train : allTrains) {
			if (train.isValid()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 根据条件进行排序(注：排序规则由当前类实际规则决定)
	 */
	protected void sortListData(List<Train> trains) {

	}

	protected List<Train> transferData(Cursor data) {
		// A null cursor gives null, while an empty cursor gives an empty list.
		if (data == null) {
			return null;
		}

		List<Train> trains = new ArrayList<Train>();

		if (data.moveToFirst()) {
			do {
				Train train = Train.fromCursor(data);
				trains.add(train);

			} while (data.moveToNext());
		}
		sortListData(trains);
		return trains;
	}

	protected LoaderManager.LoaderCallbacks<Cursor> allDataCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
			// Rows are limited to the current user through TrainDao.USER_SELECTOR.
			long uid = AuthProvider.INSTANCE.getUserId();
			return new CursorLoader(getActivity(),
					IndustryEduContent.DBStudyTrain.CONTENT_URI,
					IndustryEduContent.DBStudyTrain.PROJECTION,
					TrainDao.USER_SELECTOR, new String[] { String.valueOf(uid) },
					null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

			// The hint is hidden on every load of all trains; showTipsForAllTrain shows the one
			// that fits them.
			mTrainTxtHint.setVisibility(View.GONE);
			// 遍历所有培训，检查是否有未签到培训
			List<Train> trains = transferData(data);
			showTipsForAllTrain(trains);
			// The unsigned check runs over the same list that chose the hint.
			boolean flagHasUnsignTrains = hasUnsignTrains(trains);
			TrainDao dao = new TrainDao();

			boolean flagUnsignedTrainsChanged = dao.getUnsignedFlag();

			// 通知父页面是否有状态变化的未签到培训
			if (parentFragment != null
					&& parentFragment.equals("TrainFragment")
					&& TrainsBaseListFragment.this instanceof TrainsLearningListFragment) {
				EventBus.postEvent(
						"setTrainUnsignFlag",
						Boolean.valueOf(flagHasUnsignTrains
								& flagUnsignedTrainsChanged));
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Detaches the adapter and clears hintText when the all-data cursor goes away.
			mTrainPTRListView.setAdapter(null);
			hintText = null;
		}
	};

	private boolean hasUnsignTrains(List<Train> trains) {
		for (Train t : trains) {
			if (t.isUnsigned())
				return true;
		}
		return false;
	}

	@Override
	public void beforeRequestEnd(Request request) {
		super.beforeRequestEnd(request);
		switch (request.getRequestType()) {
			case BaseOperation.REQUEST_GET_TRAIN_LIST:// 获取培训列表
				// Rereads the list through the subclass loader once the train-list request ends.
				reload();
				break;
		}
	}

	@Override
	public void onRequestSuccess(Request request, Bundle resultData) {
		super.onRequestSuccess(request, resultData);
		switch (request.getRequestType()) {
			case BaseOperation.REQUEST_GET_TRAIN_LIST:// 获取培训列表
				// Only a result flagged hasData replaces mAllTrains; an empty list then shows the
				// plain empty tip.
				if (resultData != null && resultData.getBoolean("hasData")) {
					mAllTrains = resultData.getParcelableArrayList("allTrains");
					if (mAllTrains.size() == 0) {
						showEmptyTip(false);
					}
				}
				break;
		}
	}

	@Override
	public void onRequestFailure(Request request, Bundle resultData) {
		super.onRequestFailure(request, resultData);
		if (NetStateManager.onNet(false)) {
			ViewUtil.showDefaultRequestFail(resultData);
		}
		//是否网络连接错误
		boolean isConnError = false;
		//检查是否是网络连接错误
		RequestResultType error = RequestResultType.NORMAL;
		if(resultData.containsKey("com.nd.up91.core.request.extra.error")){
			// The stored error code is 1-based: a value of 1 maps to values()[0]. Without the key
			// the type stays NORMAL, so it is not treated as a connection error.
			error = RequestResultType.values()[resultData.getInt("com.nd.up91.core.request.extra.error") -1];
		}
		switch (request.getRequestType()) {
			case BaseOperation.REQUEST_GET_TRAIN_LIST:// 获取培训列表
				// Only a connection error shows the retry text; other failures show the plain
				// empty tip.
				isConnError = (error == RequestResultType.CONNECTION_ERROR);
				showEmptyTip(isConnError);
				break;
		}
	}

	/**
	 * 当Activity onResumeFg()时，调用此方法。
	 */
	@Override
	public void onResumeFg() {
	}
	  
	/**
	 * 重新加载培训列表
	 */
	public void reload() {
		// Both branches restart the subclass loader; only when no started loader exists is
		// pull-to-refresh also ended here.
		if (getActivity() != null) {
			Loader<Cursor> loader = getLoaderManager().getLoader(mLoaderId);
			if (loader != null && loader.isStarted()) {
				initLoader();
			} else {
				// 重新初始化加载
				initLoader();
				onRefreshComplete();
			}
		}
	}

	/**
	 * 初始化列表数据加载，由子类实现
	 */
	public abstract void initLoader();

	/** 根据不同的类型加载不同的数据 */
	protected abstract void initListViewAdapter(Context context,
			List<Train> trains);

	public enum TrainsType {
		LEARNING, // 学习中
		FINISHED, // 结束
		UNCHECKIN // 未签到
	}

	/**
	 * 培训更新完成后的广播接收
	 * @param updateTrain 非空时重新加载列表
	 */
	@ReceiveEvents(name = "trainChanged")
	private void onEventTrainChanged(Train updateTrain) {
		// Only a non-null payload triggers a reload.
		if(updateTrain !=null ){
			initLoader();
		}
	}

	/**
	 * 跳转到课程目录Fragment
	 * 
	 * @param trainId
	 */
	protected void go2CourseFragment(String trainId) {
		TrainDao trainDao = new TrainDao();
		long uid = AuthProvider.INSTANCE.getUserId();
		// Looks up the train in local data for the current user and this id.
		Train train = trainDao
				.query(getActivity(), uid, trainId);
		if (train == null) {
			// 没有该培训
			ToastHelper.toast(R.string.train_list_update_data);
		} else {
			// The sticky event and the new current train are set before the activity closes, so
			// whatever screen comes next can read them.
			EventBus.postEventSticky("fromTrainList", "");
			TrainDao.setCurrTrain(train);
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This id is clickable only after showEmptyTip(true) set the listener.
			case R.id.tv_empty:
				showLoading();
				remoteTrainList(true);
				break;
		}
	}

    private void remoteTrainList(boolean isForUnsignedChanged) {
    		sendRequest(GetTrainListOperation.createRequest(isForUnsignedChanged));			
    }
	
	// 显示加载提示
	protected void showLoading() {
		// Clears the empty-view icon that showEmptyTip may have set.
		mPbEmptyLoader.setVisibility(View.VISIBLE);
		mTvEmpty.setText(com.nd.up91.ui.R.string.wait_for_loading);
		mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

}
