/*
 * Shows one course as a catalog list under a player area sized to the screen width, and opens,
 * downloads or plays that course's resources. bindView sizes the player area, takes the course id
 * from saved state or intent extras, and starts the loaders for course info, catalog list and
 * download ids, along with a catalog network request. Results come back through @ReceiveEvents
 * methods: course info sets mCurCourse, list events replace the adapter data, and status events
 * restart a loader or send a request. The three resource maps are handed to the adapter, loaders
 * and download-status task, so all of them share the same instances. While the screen is resumed,
 * a Handler re-reads download status every REFRESH_TIME_DURATION; mini reader and exercise
 * fragments go into the player area and are removed by back press.
 */
package com.nd.up91.industry.view.study;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.inject.ViewInjectUtils;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.PDFLearningInfoDao;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.event.ExerciseCallbackEvent;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.StudyResource;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.biz.operation.GetCatalogListOperation;
import com.nd.up91.industry.biz.operation.GetCourseInfoOperation;
import com.nd.up91.industry.biz.operation.GetTrainDetailOperation;
import com.nd.up91.industry.biz.operation.GetUserCatalogStatusOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseActivity;
import com.nd.up91.industry.view.dto.CatalogWrapper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.quiz.ExercisePrepareMiniFragment;
import com.nd.up91.industry.view.study.loader.ResDownloadStatusTask;
import com.nd.up91.industry.view.study.loader.StudyCatalogListLoader;
import com.nd.up91.industry.view.study.loader.StudyCourseInfoLoader;
import com.nd.up91.industry.view.study.loader.StudyResourceDownloadIdsLoader;
import com.nd.up91.industry.view.study.loader.StudyResourceStatusLoader;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.industry.view.study.util.PDFDownloadedOpenHelper;
import com.nd.up91.industry.view.study.util.ResourceDownloadExecutor;
import com.nd.up91.industry.view.study.util.ResourceOpenExecutor;
import com.nd.up91.industry.view.study.util.RuleUtils;
import com.nd.up91.industry.view.study.util.StudyRecord;
import com.nd.up91.industry.view.study.util.StudyResDownloadStatus;
import com.nd.up91.module.reader.MuPDFFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 课程界面
 */
@Deprecated
public class CourseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, android.view.View.OnClickListener {

	@InjectView(id = R.id.lv_course_content)
	private ListView mLvCourseList;
	@InjectView(id = R.id.vg_empty_container)
	private View mEmptyView;
	@InjectView(id = R.id.vg_course_container)
	private View mVgCourseContainer;

	@InjectView(id = R.id.vg_course_player)
	private View mVgCoursePlayer;

	@InjectView(id = R.id.vg_course_info)
	private View mVwCourseInfo;

	private CatalogListAdapter mListAdapter;

	/**
	 * Drives the periodic refresh: each handled message calls UpdateList, which posts the next
	 * one, so one delayed chain runs until onPause removes message 0.
	 */
	private UpdateHandler mUpdateHandler = new UpdateHandler();
	/**
	 * Milliseconds, since it is the delay passed to sendEmptyMessageDelayed.
	 */
	private static final long REFRESH_TIME_DURATION = 2000;

	private View mVwLoader;

	private String mCourseId;
	private String mTrainId;
	private Course mCurCourse;

	private StudyRecord mLastStudyRecord;
	private CourseInfoFragment mFrgCourseInfo;

	/**
	 * The first studyCourseLoadResStatus event restarts the local status loader; every later one
	 * goes to the network instead.
	 */
	private boolean isFirstLoadResStatus = true;
	/**
	 * Set by loadData so the resume right after the first load does not load again; onCustomResume
	 * clears it, so later resumes reload.
	 */
	private boolean isInitLoad = false;

	/**
	 * 课程信息加载器ID
	 */
	private int mCourseLoaderId;
	private LoaderManager.LoaderCallbacks<Cursor> mCourseLoader;


	/**
	 * 目录列表加载器ID
	 */
	private int mCatalogListLoaderId;
	private LoaderManager.LoaderCallbacks<Cursor> mCatalogListLoader;

	/**
	 * 当前课程下资源的状态
	 */
	private final Map<String, UserResourceStatus> resourceStatusMap = new HashMap<String, UserResourceStatus>();
	/**
	 * 当前课程下资源是否已经被下载
	 */
	private final Map<String, StudyResDownloadStatus> resourceDownloadStatusMap = new HashMap<String, StudyResDownloadStatus>();
	/**
	 * 当前课程下资源下载请求ID
	 */
	private final Map<String, DownloadInfo> resourceDownloadIdMap = new HashMap<String, DownloadInfo>();
	/**
	 * 加载当前课程下的资源的状态
	 */
	private final LoaderManager.LoaderCallbacks mResourceStatusLoader = new StudyResourceStatusLoader(
			resourceStatusMap);
	/**
	 * 加载当前课程下的资源的下载请求ID
	 */
	private final LoaderManager.LoaderCallbacks mResourceDownloadIdsLoader = new StudyResourceDownloadIdsLoader(
			resourceDownloadIdMap);

	/**
	 * 资源状态的Loader的ID
	 */
	private int mStatusLoaderId;
	/**
	 * 资源下载状态的Loader的ID
	 */
	private int mDownloadStatusLoaderId;

	@Override
	protected void setContentLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_course);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		// If no course-info view was injected from the layout, CourseInfoFragment is placed into
		// the course container instead.
		if (mVwCourseInfo == null) {
			appendCourseInfo();
		}

		bindHeader(R.id.fg_course_header);
		// The adapter gets the status maps themselves, so entries added to them later appear on
		// the next notifyDataSetChanged.
		mListAdapter = new CatalogListAdapter(this, new ArrayList<CatalogWrapper>(), resourceStatusMap, resourceDownloadStatusMap);
		mLvCourseList.setAdapter(mListAdapter);
		mLvCourseList.setOnItemClickListener(this);

		mLvCourseList.setEmptyView(mEmptyView);
		// Shows the loading text until a status event with no catalog ids switches it to the
		// empty-list text.
		resetEmptyView(true);

		resetCoursePlayerSize();

		// Runs last because it starts loading, which needs the adapter and views set up above.
		recoverData(savedInstanceState);
	}

	private void appendCourseInfo() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Reuses the fragment if one was already created, so repeated calls do not build a second
		// instance.
		if (mFrgCourseInfo == null)
			mFrgCourseInfo = CourseInfoFragment.newInstance();
		ft.replace(R.id.vg_course_container, mFrgCourseInfo);
		// commitAllowingStateLoss lets the transaction run even after the state has been saved,
		// accepting that it may be lost on restore.
		ft.commitAllowingStateLoss();
	}

	private void resetCoursePlayerSize() {
		int screenWidth = AndroidUtil.getScreenDimention(this)[0];
		// The height is 23/40 of the screen width, multiplied before dividing to keep precision;
		// for example, 1080 px wide gives 1080*23/40 = 621 px.
		int viewHegiht = screenWidth * 23 / 40;
		resetViewSize(mVgCourseContainer, viewHegiht);
		resetViewSize(mVgCoursePlayer, viewHegiht);
	}

	private void resetViewSize(View view, int height) {
		// Relies on the view already having layout params from its parent layout.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	private void resetEmptyView(boolean isLoading) {
		if (!isLoading) {
			RuleUtils.resetEmptyView(mEmptyView,
					R.string.course_study_list_empty, R.drawable.ic_train_empty);
		} else {
			RuleUtils.resetEmptyView(mEmptyView, R.string.tip_is_loading,
					R.drawable.ic_train_empty);
		}
	}

	private void bindCourseInfo() {
		View view = getLayoutInflater().inflate(R.layout.include_course_info,
				null);
		mLvCourseList.addHeaderView(view, null, false);
		ViewInjectUtils.inject(view, this);
		mVwCourseInfo = view;
	}

	private void recoverData(Bundle savedInstanceState) {
		// Saved state wins over intent extras, so a recreated activity keeps the course it was
		// showing.
		Bundle bundle = (savedInstanceState != null) ? savedInstanceState
				: getIntent().getExtras();
		// 获取数据，如果不正确就返回
		if (bundle != null) {
			mCourseId = bundle
					.getString("courseId");
		}
		// Without a course id or a current train nothing is loaded, and the list keeps showing the
		// loading empty view.
		if (mCourseId == null || (TrainDao.getCurrTrain() == null))
			return;
		mTrainId = TrainDao.getCurrTrain().getId();

		//初始加载课程的内容
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadData() {
		// The status loader id is taken here but used only later, when loadResourceStatus restarts
		// that loader.
		mStatusLoaderId = createLoaderId();
		mCourseLoaderId = createLoaderId();
		mCatalogListLoaderId = createLoaderId();
		mDownloadStatusLoaderId = createLoaderId();
		
		mCourseLoader = new StudyCourseInfoLoader(mCourseId);
		mCatalogListLoader = new StudyCatalogListLoader(mCourseId);
		
		// Both loaders read local data, while the request sent below fetches the catalog list from
		// the network.
		getSupportLoaderManager().initLoader(mCourseLoaderId, null, mCourseLoader);
		getSupportLoaderManager().initLoader(mCatalogListLoaderId, null, mCatalogListLoader);
		
		loadResourceDownloadIds();
		sendRequest(GetCatalogListOperation.createRequest(mTrainId, mCourseId));
		
		// Marks this as the initial load so the onCustomResume that follows does not repeat it.
		isInitLoad = true;
	}

	@Override
	public void onRequestFailure(Request request, Bundle resultData) {
		super.onRequestFailure(request, resultData);
		// The failure message is shown only when the device is online; offline failures stay
		// silent here.
		if (NetStateManager.onNet(false))
			ViewUtil.showDefaultRequestFail(resultData);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "courseId" key that recoverData reads back.
		if (mCourseId != null)
			outState.putString("courseId", mCourseId);
	}

	@ReceiveEvents(name = "studyCourseInfoShow")
	private void showCourseInfo(Course course) {
		// Until this event arrives, openResource and onClickDownloadResource only show a
		// please-wait toast.
		mCurCourse = course;
		resetLastStudyRecord();
	}

	private void resetLastStudyRecord() {
		String userId = String.valueOf(AuthProvider.INSTANCE.getUserId());
		// The record is keyed by user, train and course; a null record hides the continue button
		// in CourseInfoFragment.
		mLastStudyRecord = StudyRecord.loadRecord(userId, mTrainId, mCourseId);
        if (mFrgCourseInfo != null)
		    mFrgCourseInfo.resetLastStudyRecord(mLastStudyRecord);
	}

	@ReceiveEvents(name = "startLastRecord")
	private void openLastStudyRecord() {
		if (mLastStudyRecord == null)
			return;
		// If the recorded resource is not in the current list, findDataById's result is passed on
		// and openResource returns at its null check.
		CatalogWrapper catalog = mListAdapter.findDataById(mLastStudyRecord
				.getResourceId());
		openResource(catalog);
	}

	// 获取课程下的资源下载ID
	private void loadResourceDownloadIds() {
		// A user id of 0 makes createBundleForStatusLoader leave out "userId", so this bundle
		// carries only train and course.
		Bundle extral = createBundleForStatusLoader(0, mTrainId, mCourseId);
		getSupportLoaderManager().initLoader(createLoaderId(), extral,
				mResourceDownloadIdsLoader);
	}

	@ReceiveEvents(name = "studyCourseLoadResStatus")
	private void loadResourceStatus(ArrayList<String> catalogIds) {
		// The offline toast appears only when there are also no catalog ids; loading continues
		// below either way.
		if (!NetStateManager.onNet(false) && catalogIds.isEmpty()) {
			ToastHelper.toast(App.getApplication(), App.getApplication()
					.getString(com.nd.up91.ui.R.string.no_connection));
		}

		long userId = AuthProvider.INSTANCE.getUserId();
		// For example, a first event with ids [a, b] restarts the status loader, while a second
		// event with [a, b] sends GetUserCatalogStatusOperation for those two ids.
		if (isFirstLoadResStatus) {
			Bundle param = createBundleForStatusLoader(userId, mTrainId, mCourseId);
			getSupportLoaderManager().restartLoader(mStatusLoaderId, param,
					mResourceStatusLoader);
			isFirstLoadResStatus = false;
		} else {
			if (catalogIds.isEmpty())
				resetEmptyView(false);
			else
				sendRequest(GetUserCatalogStatusOperation.createRequest(userId,
						mTrainId, mCourseId, catalogIds));
		}
	}

	@ReceiveEvents(name = "studyCourseDownloadStatusChanged")
	private void loadResourceDownloadStatus() {
		// A new task is started on each call and works on the shared download-status and
		// download-id maps.
		new ResDownloadStatusTask(this, resourceDownloadStatusMap, resourceDownloadIdMap).execute();
	}

	@Override
	protected boolean onCustomResume() {
		// Starts the refresh chain afresh, because onPause removed any pending message.
		mUpdateHandler.sendEmptyMessageDelayed(0, REFRESH_TIME_DURATION);
		PDFDownloadedOpenHelper.INSTANCE.onStart(this);
		// 非初次加载时重新加载数据
		if (mListAdapter != null && !isInitLoad) {
			loadData();
		}
		isInitLoad = false;
		return super.onCustomResume();
	}

	@Override
	protected void onPause() {
		PDFDownloadedOpenHelper.INSTANCE.onLeave(this);
		super.onPause();
		// Removing message 0 ends the chain, because only handleMessage reposts it.
		mUpdateHandler.removeMessages(0);
	}

	@Override
	public void onClick(View v) {
		if (v == mVwCourseInfo) {
			openLastStudyRecord();
		}
	}

	private void UpdateList() {
		loadResourceDownloadStatus();
		mUpdateHandler.sendEmptyMessageDelayed(0, REFRESH_TIME_DURATION);
	}

	private class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UpdateList();
		}
	}

	private Bundle createBundleForStatusLoader(long userId, String trainId,
			String courseId) {
		Bundle param = new Bundle();
		// A user id of 0 is treated as no user, and the key is left out.
		if (userId != 0) {
			param.putString("userId",
					String.valueOf(userId));
		}
		param.putString("trainId", trainId);
		param.putString("courseId",
				courseId);
		return param;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int idx = (int) id;
		openResource(mListAdapter.getItem(idx));
	}

	private void openResource(CatalogWrapper warp) {
		if (warp == null || warp.getResource() == null)
			return;

		if (mCurCourse == null) {
			ToastHelper.toast(this, "正在获取课程，请稍候重试");
			return;
		}

		// The HashMap returns null when no download was ever recorded under this key, and that
		// null is passed to the executor.
		String key = RuleUtils.generateResourceKey(warp);
		ResourceOpenExecutor executor = new ResourceOpenExecutor(mTrainId,
				mCourseId, warp, resourceDownloadIdMap.get(key), mCurCourse);
		// When open reports a database write, the last study record is reloaded so the continue
		// button reflects it.
		boolean isUpdateDB = executor.open(this, getRequestProxy());
		if (isUpdateDB) {
			resetLastStudyRecord();
		}
	}

	@ReceiveEvents(name = "studyExerciseMini")
	private void openExerciseMini(Bundle extral) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Replaces whatever the player area holds; the tag is what lets closePlayer find it again.
		ft.replace(R.id.vg_course_player,
				ExercisePrepareMiniFragment.newInstance(extral),
				ExercisePrepareMiniFragment.TAG);
		ft.commitAllowingStateLoss();
	}

	@ReceiveEvents(name = "studyCourseNotifyListChanged")
	private void notifyListChanged(List<CatalogWrapper> list) {
		if (mListAdapter == null)
			return;

		// A null list only redraws rows from the current data, for example after the status maps
		// have changed.
		if (list != null) {
			mListAdapter.getData().clear();
			mListAdapter.getData().addAll(list);
		}

		mListAdapter.notifyDataSetChanged();
	}

	@ReceiveEvents(name = "studyExerciseCallback")
	private void onExerciseCallback(ExerciseCallbackEvent event) {
		Ln.d("ExerciseCallbackEvent %s %d %d", event.getCatalogId(),
				event.getDone(), event.getTotal());
		// The catalog is refreshed only when at least one exercise item was done.
		if (event.getDone() > 0)
			refreshCatalogStatus(null, mCourseId);
	}

	@ReceiveEvents(name = "studyVideoCallback")
	private void onVideoCallback() {
	}

	@ReceiveEvents(name = "studyDelayCallback")
	private void refreshCatalogStatus(String catalogId, String courseId) {
		// Callbacks for other courses are ignored; for this course it rereads local catalog data
		// and requests fresh train detail and course info.
		if (mCourseId.equals(courseId)) {
			getSupportLoaderManager().restartLoader(mCatalogListLoaderId, null,
					mCatalogListLoader);
			sendRequest(GetTrainDetailOperation.createRequest(mTrainId));
			sendRequest(GetCourseInfoOperation.createRequest(mTrainId));
		}
	}

	/**
	 * 目录项目是否已有下载请求
	 */
	private boolean isInDownload(CatalogWrapper catalog) {
		StudyResource resource = catalog.getResource();
		if (resource == null)
			return false;

		// The key is built from the resource type and the catalog's resource id, then looked up
		// among the known download requests.
		String key = RuleUtils.generateResourceKey(resource.getType(),
				catalog.getResourceId());
		return resourceDownloadIdMap.containsKey(key);
	}

	@ReceiveEvents(name = "studyCourseClickDownload")
	private void onClickDownloadResource(CatalogWrapper pdf) {
		// The checks run in this order: an existing download request, network, current train, then
		// loaded course; the first that fails stops the download.
		if (isInDownload(pdf))
			return;

		if (!NetStateManager.onNet(false)) {
			ToastHelper.toast(this, getString(com.nd.up91.ui.R.string.no_connection));
			return;
		}

		if (TrainDao.getCurrTrain() == null) {
			ToastHelper.toast(this, "no train");
			return;
		}

		if(mCurCourse == null) {
			ToastHelper.toast(this, "正在获取课程，请稍候重试");
		} else {
			boolean res = ResourceDownloadExecutor.getInstance().execute(TrainDao.getCurrTrain().getId(), mCourseId, mCurCourse, pdf);
			// A false result from the executor is reported with the download_in_task toast.
			if (!res) {
				ToastHelper.toast(R.string.download_in_task);
			}
		}
	}

	@ReceiveEvents(name = "studyCourseOpenPDF")
	private void OPEN_VIDEO(String[] extral) {
		// Expects at least three elements: train id, type and attachment id; events for any other
		// train are ignored.
		String trainId = extral[0];
		String type = extral[1];
		String attachId = extral[2];

		if (!mTrainId.equals(trainId))
			return;

		CatalogWrapper pdf = mListAdapter.findDataById(attachId);
		openResource(pdf);
	}

	@ReceiveEvents(name = "studyCourseOpenReaderMini")
	private void openPDFMini(String path, Bundle extral) {
		// Removes an open mini reader or exercise first, so only one mini fragment sits in the
		// player area.
		closePlayer();
		MuPDFFragment frg = MuPDFFragment.newInstance(extral);
		// The reader gets callbacks bound to this train and course, plus a DAO for PDF learning
		// info.
		frg.setMaximizable(this, new ModuleCallbackImpl(mTrainId, mCourseId),new PDFLearningInfoDao(this));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.vg_course_player, frg, MuPDFFragment.class.getSimpleName());
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// Back first closes a mini player; only when none is open does the normal back behaviour
		// run.
		if (!closePlayer())
			super.onBackPressed();
	}

	private boolean closePlayer() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment frg;
		// The reader is checked before the exercise, so a single call removes at most one
		// fragment, the reader first.
		frg = fm.findFragmentByTag(MuPDFFragment.class.getSimpleName());
		if (frg != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(frg);
			ft.commitAllowingStateLoss();
			return true;
		}
		
		frg = getSupportFragmentManager().findFragmentByTag(ExercisePrepareMiniFragment.TAG);
		if (frg != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(frg);
			ft.commitAllowingStateLoss();
			return true;
		}
		
		return false;
	}

	/**
	 * Matches the signature of an android:onClick handler and closes the mini player.
	 */
	public void onMiniCloseBtnClick(View v) {
		closePlayer();
	}

}
