/*
 * Shows the course list of the current train (TrainDao.getCurrTrain) with a progress ring,
 * required, elective and exam summaries, and a slide-out drawer. Data comes from three places.
 * CourseListLoader delivers courses to onUpdate and then setListData and the grid adapter. A
 * CursorLoader over the train-detail table delivers rows to onLoadFinished and setCourseInfo.
 * Network requests report back through onRequestSuccess and onRequestFailure. mCurTrainId and
 * mCurTargetId remember the train last loaded, so onResumeFg can spot a switched train and reload
 * everything. Offline sync starts once two separate sources have both reported, and list scrolling
 * opens or closes the drawer.
 */
package com.nd.up91.industry.view.course;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Events;
import com.nd.up91.industry.biz.dao.ExamDao;
import com.nd.up91.industry.biz.dao.TimeHelper;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.Exam;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.model.TrainDetail;
import com.nd.up91.industry.biz.operation.AddUserLoginLogOperation;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetCourseInfoOperation;
import com.nd.up91.industry.biz.operation.GetTrainDetailOperation;
import com.nd.up91.industry.biz.task.SendOfflineRequestTask;
import com.nd.up91.industry.data.dto.SyncProgress;
import com.nd.up91.industry.data.offline.OfflineRequestEntry;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.course.home.CourseTaskFragment;
import com.nd.up91.industry.view.course.loader.CourseListLoader;
import com.nd.up91.industry.view.guide.Guide;
import com.nd.up91.industry.view.guide.GuideDialogFragment;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.more.SyncRecordLoader;
import com.nd.up91.industry.view.more.VideoWatchedLoadHelper;
import com.nd.up91.industry.view.study.util.TrainRecord;
import com.nd.up91.industry.view.train.TrainDetailDialogFragment;
import com.nd.up91.industry.view.train.TrainViewUtil;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.nd.up91.ui.widget.MySlider;
import com.nd.up91.ui.widget.NewRingProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own list click, scroll and button listener, as the course-list update listener and
 * as the cursor-loader callbacks for the train-detail query.
 */
public class CourseFragment extends BaseLevelsFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        IUpdateListener<List<Course>>, LoaderManager.LoaderCallbacks<Cursor>,
        AbsListView.OnScrollListener {

    /**
     * Reference view whose bottom edge sets the drawer offset while the detail-hours panel is
     * shown.
     */
    @InjectView(id = R.id.layout_train_detail_top)
    private View mLayoutDetailTop;
    @InjectView(id = R.id.layout_chooice_course)
    private View mLayChooiceCourse;
    @InjectView(id = R.id.pb_empty_loader)
    private ProgressBar mPbEmptyLoader;

    @InjectView(id = R.id.tv_empty)
    private TextView mTvEmpty;

    @InjectView(id = R.id.lv_course_content)
    private ListView mLvCourseContent;
    /**
     * Registered as the ListView's empty view, so it appears whenever the adapter has no rows.
     */
    @InjectView(id = R.id.vg_empty_container)
    private View mVwEmpty;
    @InjectView(id = R.id.pb_train_progress)
    private NewRingProgressBar mPbTrainProgress;
    @InjectView(id = R.id.include_train_info_txt_required)
    private TextView mTvRequiredInfo;
    @InjectView(id = R.id.include_train_info_txt_elective)
    private TextView mTvEletiveInfo;
    @InjectView(id = R.id.include_train_info_txt_exam)
    private TextView mTvExamInfo;

    @InjectView(id = R.id.include_train_info_vline_right)
    private View mViewLine;
    @InjectView(id = R.id.txt_progress_expand)
    private View mProgressEexpand;
    @InjectView(id = R.id.include_train_info_layout_exam)
    private LinearLayout mLayoutExamInfo;
    @InjectView(id = R.id.layout_grid_info)
    private LinearLayout mLayoutGridInfo;
    @InjectView(id = R.id.layout_period_info)
    private LinearLayout mLayoutPeriodInfo;
    @InjectView(id = R.id.course_slidingdrawer)
    private MySlider slider;
    @InjectView(id = R.id.img_handle_center)
    private View imgHandleCenter;
    @InjectView(id = R.id.tv_train_status)
    private TextView txtStatus;
    @InjectView(id = R.id.tv_train_status_no_icon)
    private TextView txtStatusNoIcon;
    @InjectView(id = R.id.tv_train_time_remaining)
    private TextView txtTimeRemaining;
    @InjectView(id = R.id.slider_handle_core)
    private View viewSliderHandleCore;

    @InjectView(id = R.id.slider_handle)
    private View mSliderHandle;

    /**
     * Bottom of the drawer, read once in resetSliderOffset while still 0 and then reused, so later
     * offsets are measured against the first laid-out position.
     */
    private int mSliderBottom;

    private static final String TAG = CourseFragment.class.getSimpleName();
    private CustomHeaderFragment mFrgHeader;

    private CourseGridViewAdapter mGridAdapter;
    /**
     * Callbacks that build the train-detail loader in startInitTrainDetail.
     */
    private TrainDetailLoaderCallback mTrainDetailLoaderCallback;
    /**
     * Filled on a worker thread in setExamInfo and read back in that task's onSuccess.
     */
    private List<Exam> examList;

    /**
     * Top of the first visible row when a touch scroll began; onScroll measures the movement from
     * here.
     */
    private int scrollTopStart = 0;

    /**
     * Set on a touch scroll and cleared on idle; a fling leaves it unchanged, so onScroll keeps
     * reacting during a fling that follows a touch.
     */
    private boolean scrolling;

    private FragmentActivity fAct;
    /**
     * Loader callbacks that report finished course lists to this fragment's onUpdate, because the
     * fragment is passed in as the listener.
     */
    private CourseListLoader mCourseListLoader;

    FormatLog log = new FormatLog();

    /**
     * Absolute pixel movement of the first row, in either direction, that a touch scroll must
     * exceed before the drawer opens.
     */
    private static final int MIN_SCROLL_MOVE_PIX = 100;

    /**
     * Ids of the train last loaded. initHeader, startInitTrainDetail and onUpdate set them.
     * onResumeFg compares the current train's id with mCurTrainId to detect a switch, setExamInfo
     * queries with mCurTrainId, and onCreateLoader filters by mCurTargetId.
     */
    private String mCurTrainId = "";
    private String mCurTargetId = "";

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    /**
     * Becomes true only when setListData receives a non-empty list; it gates the drawer-offset
     * update in switchDetailInfo and resetTrainEmptyTip.
     */
    private boolean hasData = false;

    /**
     * Recreated on every createView, so loaders started after a new view never reuse the ids of an
     * older one.
     */
    private int courseInfoLoaderId;
    private int trainDetailLoaderId;

    /**
     * False shows the period panel, true shows the detail grid; only switchDetailInfo flips it.
     */
    private boolean detailHoursShow = false;
    /**
     * Set by the fromTrainList event and cleared by navi2Course, so the automatic jump in
     * setListData happens at most once per event.
     */
    private boolean isFromTrainList = false;//显示点击训练列表进入  直接跳转到课程

    /**
     * Sums of the course study and total times, computed by doHourseCount.
     */
    private float userHourseCount;
    private float optionHourseCount;

    /**
     * Copied from the current train by setProgressShowRule. When true, the ring shows only current
     * progress, the choose-course entry is visible, the ring totals come from summed course times
     * instead of the train detail, and tapping the ring does not expand it.
     */
    private boolean isNeedShowUserHourForNoRequire = false;

    /**
     * Static, so it is allocated once per class load and shared by every instance.
     */
    private static final int SYNC_DATA_LOADER_ID = createLoaderId();
    private List<OfflineRequestEntry> records;
    private int syncVideoWatchedSize;
    /**
     * Spinner in the header's left slot; it stays null until initHeader runs, and syncData and
     * onProgressSync both use it.
     */
    private View mVwLoader;
    /**
     * Bit flags. Bit 0 is set when the offline records first arrive and bit 4 (value 16) when the
     * watched-video count first arrives. syncData acts only when the value is exactly 17, that is
     * 1 + 16, so it waits for both sources.
     */
    private int syncDataLoadState;
    /**
     * Stores each delivered record list. Only the first delivery sets bit 0 and calls syncData;
     * later ones just replace records. Any exception from syncData is swallowed here.
     */
    private IUpdateListener<List<OfflineRequestEntry>> mSyncRecordLoaderListener = new IUpdateListener<List<OfflineRequestEntry>>() {
        @Override
        public void onUpdate(List<OfflineRequestEntry> result) {
            records = result;
            if ((syncDataLoadState & 1) == 0) {
                syncDataLoadState = (syncDataLoadState | 1);
                try {
                    CourseFragment.this.syncData();
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Same pattern for the watched-video count: the first delivery sets bit 4 and tries syncData,
     * and later deliveries only update syncVideoWatchedSize.
     */
    private IUpdateListener<Integer> mSyncVideoWatchedListener = new IUpdateListener<Integer>() {
        @Override
        public void onUpdate(Integer result) {
            syncVideoWatchedSize = result;
            if ((syncDataLoadState & (1 << 4)) == 0) {
                syncDataLoadState = (syncDataLoadState | (1 << 4));
                try {
                    CourseFragment.this.syncData();
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Counts the user's valid trains off the main thread and then picks the empty-list message.
     * With one or more valid trains it shows the message suggesting a change of train; with none
     * it shows the plain invalid message. onUpdate starts it when the current train is invalid.
     */
    private SafeAsyncTask<Integer> asyncCatchTrains = new SafeAsyncTask<Integer>() {
        @Override
        public Integer call() throws Exception {
            List<Train> data = new TrainDao().queryListValid(App.getApplication(), AuthProvider.INSTANCE.getUserId());
            return data.size();
        }

        @Override
        protected void onSuccess(Integer size) throws Exception {
            super.onSuccess(size);
            if (size > 0) {
                showEmptyTip(getString(R.string.train_is_invalid_can_change));
            } else {
                showEmptyTip(getString(R.string.train_is_invalid));
            }
        }
    };

    /**
     * Synchronized because both sync listeners call it. Nothing happens until both flags are set.
     * With no current train, or with no records and no watched videos, the header spinner is
     * hidden. Example: records null and a video count of 0 give a recordSize of 0, so the spinner
     * is hidden and no task runs. Otherwise the spinner shows until the syncProgressNotify event
     * reports completion.
     */
    private synchronized void syncData() {
        int recordSize = 0;
        if (records != null) {
            recordSize = records.size();
        }
        if (syncDataLoadState == 17) {
            Train train = TrainDao.getCurrTrain();
            if (train == null) {
                mVwLoader.setVisibility(View.GONE);
            } else if ((syncVideoWatchedSize <= 0) && (recordSize <= 0)) {
                mVwLoader.setVisibility(View.GONE);
            } else {
                mVwLoader.setVisibility(View.VISIBLE);
                SendOfflineRequestTask task = new SendOfflineRequestTask(App.getApplication(), train.getId(), records, syncVideoWatchedSize);
                task.execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fAct = getActivity();
    }

    /**
     * When a train is selected, clears the empty view's spinner, icon and text so a stale tip is
     * not visible on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (TrainDao.getCurrTrain() != null) {
            mPbEmptyLoader.setVisibility(View.GONE);
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvEmpty.setText(null);
        }
    }

    /**
     * Hides the header spinner that syncData showed once the offline send reports completion;
     * unfinished progress updates are ignored.
     */
    @ReceiveEvents(name = "syncProgressNotify")
    private void onProgressSync(SyncProgress progress) {
        if (progress.isFinish()) {
            mVwLoader.setVisibility(View.GONE);
            Ln.d("sync finish");
        }
    }

    /**
     * Starts both sync sources. restartLoader replaces any earlier sync loader under the same id,
     * so each call delivers a fresh record list.
     */
    private void loadSyncData() {
        this.getLoaderManager().restartLoader(
                SYNC_DATA_LOADER_ID,
                null,
                new SyncRecordLoader(App.getApplication(),
                        mSyncRecordLoaderListener));
        VideoWatchedLoadHelper.INSTANCE.getTrainSyncData(App.getApplication(),
                mSyncVideoWatchedListener);
    }

    /**
     * Does nothing until the child header exists. It titles the header with the train name, or the
     * course menu title when there is no train, and records the train's ids. It wires the right
     * icon to open MyTrainFragment and installs the left-side spinner as mVwLoader, hidden until
     * syncData shows it.
     */
    @Override
    public void initHeader() {

        if (mFrgHeader != null) {
            Train train = TrainDao.getCurrTrain();
            if (train == null) {
                mFrgHeader.setCenterText(R.string.menu_course);
            } else {
                mCurTrainId = train.getId();
                mCurTargetId = train.getTargetId();
                mFrgHeader.setCenterText(train.getName());
            }
            HeaderHelper.setGrayStyle(mFrgHeader);
            HeaderHelper.setHeaderRightIcon(mFrgHeader,
                    R.drawable.btn_course_period_detail,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFragmentByKey(MenuFragmentTag.MyTrainFragment,
                                    null);
                        }
                    });
            mFrgHeader.setLeftView(R.layout.include_header_progress);
            mVwLoader = mFrgHeader.getLeftView();
            mVwLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Loading state of the empty view: spinner on, waiting text, no top icon.
     */
    private void showLoading() {
        mPbEmptyLoader.setVisibility(View.VISIBLE);
        mTvEmpty.setText(com.nd.up91.ui.R.string.wait_for_loading);
        mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);// 清理图标
    }

    /**
     * Only the retry message makes the text clickable; onClick then reloads for tv_empty. Any
     * other message removes that listener. A message containing the train_no_study text shows no
     * icon, and all other messages show the empty-train icon.
     */
    private void showEmptyTip(CharSequence msg) {
        mPbEmptyLoader.setVisibility(View.GONE);
        mTvEmpty.setText(msg);

        if (msg.equals(getResources().getString(R.string.tip_retry))) {
            mTvEmpty.setOnClickListener(this);
        } else {
            mTvEmpty.setOnClickListener(null);
        }

        if (msg.toString().contains(
                getResources().getString(R.string.train_no_study))) {
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_empty, 0, 0);
        }
    }

    /**
     * The train check comes first because requestCourseInfo calls getId on the current train
     * without checking it. The task dialog and the last-course highlight are refreshed on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (TrainDao.getCurrTrain() != null) {
            requestCourseInfo();
        }

        showTrainTip();

        startInitLastCourse();
    }

    /**
     * Handles the fragment coming to the front. While offline, switching to a train other than the
     * one last loaded shows a no-connection toast. The list is hidden while state is reconciled
     * and shown again only when a train exists.
     */
    @Override
    public void onResumeFg() {
        Train mCurTrain = TrainDao.getCurrTrain();
        if (!NetStateManager.onNet(false) && (mCurTrain != null)
                && (StringUtils.isEmpty(mCurTrain.getId()) == false)
                && (mCurTrain.getId().equals(mCurTrainId) == false)) {
            ToastHelper.toast(com.nd.up91.ui.R.string.no_connection);
        }

        if (mCurTrain != null) {
            GuideDialogFragment.showMiniGuide(this.getFragmentManager(), Guide.Course);
        }
        if (mLvCourseContent != null) {
            mLvCourseContent.setVisibility(View.GONE);
        }

        if (isTrainChanged()) {
            if ((mCurTrain != null)
                    && (StringUtils.isEmpty(mCurTrain.getId()) == false)) {
                // A different train id means a real switch. setPreTrainId runs before
                // startInitTrainDetail overwrites mCurTrainId, so the adapter receives the
                // previous train's id. After that the list scrolls to the top, a login log is
                // sent, and both loaders and both network requests restart.
                if (mCurTrain.getId().equals(mCurTrainId) == false) {
                    setProgressShowRule(mCurTrain);
                    if (mGridAdapter != null) {
                        mGridAdapter.setPreTrainId(mCurTrainId);
                    }
                    mLvCourseContent.setSelection(0);
                    addLoginLog();
                    startInitCourseInfo();
                    this.startInitTrainDetail();
                    this.requestCourseInfo();
                } else {
                    if (mGridAdapter != null) {
                        mGridAdapter.setPreTrainId(mCurTrain.getId());
                    }
                }
                mLayChooiceCourse.setVisibility(isNeedShowUserHourForNoRequire ? View.VISIBLE : View.GONE);
            }
            this.setTrainStatus(false);
        }
        if ((mLvCourseContent != null) && (TrainDao.getCurrTrain() != null)) {
            mLvCourseContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the train's hours-mode flag, limits the ring to current progress in that mode and
     * hides the expand control, since the ring cannot be expanded then.
     */
    private void setProgressShowRule(Train curTrain) {
        this.isNeedShowUserHourForNoRequire = curTrain.isNeedShowUserHourForNoRequire();
        this.mPbTrainProgress.setOnlyShowCurrentProgress(isNeedShowUserHourForNoRequire);
        mProgressEexpand.setVisibility(isNeedShowUserHourForNoRequire ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Logs a login against the current train; it is sent only when a train exists.
     */
    private void addLoginLog() {
        if (TrainDao.getCurrTrain() != null) {
            this.sendRequest(AddUserLoginLogOperation
                    .createRequest(TrainDao.getCurrTrain().getId()));
        }
    }

    /**
     * Highlights the course last studied in this train. The id is saved per user and train by
     * TrainRecord. It needs the adapter from bindListView, so it is skipped before the view is
     * bound.
     */
    private void startInitLastCourse() {
        if ((TrainDao.getCurrTrain() != null) && (mGridAdapter != null)) {
            String courseId = TrainRecord.loadRecord(
                    String.valueOf(AuthProvider.INSTANCE.getUserId()),
                    TrainDao.getCurrTrain().getId());
            mGridAdapter.setLastCourseId(courseId);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the task dialog at most once per request. It shows only when the app flag is set and
     * the app's train id matches the current train, and the flag is cleared right after, so later
     * resumes do not show it again.
     */
    private void showTrainTip() {
        IndustryEduApp app = IndustryEduApp.getInstance();
        final String trainId = app.getTrainId();
        Train train = TrainDao.getCurrTrain();
        if ((app.isNeedShowTask()) && (train != null) &&
                (!StringUtils.isEmpty(trainId)) && (trainId.equals(train.getId()))) {
            ViewUtil.safeShowDialogFragment(fAct.getSupportFragmentManager(),
                    new ViewUtil.IDialogBuilder<DialogFragment>() {

                        @Override
                        public DialogFragment build() {
                            return CourseTaskFragment.newInstance();
                        }
                    }, CourseTaskFragment.class.getSimpleName());
            app.setNeedShowTask(false);
        }
    }

    /**
     * Loader ids are allocated here, before bindView starts any loader with them.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        log.end("CourseFragment.createView start");
        courseInfoLoaderId = createLoaderId();
        trainDetailLoaderId = createLoaderId();
        View view = inflater.inflate(R.layout.fg_course, null, false);
        log.end("CourseFragment.createView end");
        return view;
    }

    /**
     * Order matters here. The header fragment is created before startInitCourseInfo calls
     * mFrgHeader.setCenterText. The adapter exists before any loader can deliver to onUpdate. Both
     * callback objects exist before restartLoader receives them. Opening the drawer switches the
     * detail view back to the period panel.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        log.end("CourseFragment.bindView start");
        bindCourseHeader();
        bindListView(view);
        mTrainDetailLoaderCallback = new TrainDetailLoaderCallback(App.getApplication());
        mCourseListLoader = new CourseListLoader(App.getApplication(), this);
        startInitCourseInfo();
        startInitTrainDetail();
        loadSyncData();
        slider.setOnDrawerCloseListener(new MySlider.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                viewSliderHandleCore.setVisibility(View.VISIBLE);
            }
        });
        slider.setOnDrawerOpenListener(new MySlider.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                viewSliderHandleCore.setVisibility(View.GONE);
                if (detailHoursShow) {
                    switchDetailInfo();
                }
            }
        });
        log.end("CourseFragment.bindView end");
    }

    /**
     * Places the header in frm_course_header under its class name as the tag.
     */
    private void bindCourseHeader() {
        mFrgHeader = new CustomHeaderFragment();
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.frm_course_header, mFrgHeader,
                CustomHeaderFragment.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log.start("CourseFragment.onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Header set-up is posted so the child header fragment committed in bindView has attached
        // and built its views; it runs before the sync loaders report (syncData uses mVwLoader).
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CourseFragment.this.initHeader();
            }
        });
        log.end("CourseFragment.onActivityCreated");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.end("CourseFragment.onViewCreated");
    }

    /**
     * The adapter starts with null data, so the empty view shows until the first course list
     * arrives; the empty tip starts cleared.
     */
    private void bindListView(View view) {
        view.findViewById(R.id.layout_my_extram).setOnClickListener(this);
        mPbTrainProgress.setOnClickListener(this);
        mProgressEexpand.setOnClickListener(this);
        mSliderHandle.setOnClickListener(this);
        mLayChooiceCourse.setOnClickListener(this);
        mGridAdapter = new CourseGridViewAdapter(App.getApplication(), null);
        mLvCourseContent.setOnScrollListener(this);
        mLvCourseContent.setAdapter(mGridAdapter);
        mLvCourseContent.setOnItemClickListener(this);
        mLvCourseContent.setEmptyView(mVwEmpty);

        setInfoVisibility();
        resetTrainEmptyTip();
    }

    /**
     * Applies the hours-mode rules, titles the header and shows the loading state, then restarts
     * the course-list loader. Without a current train nothing changes.
     */
    private void startInitCourseInfo() {
        if (TrainDao.getCurrTrain() != null) {
            setProgressShowRule(TrainDao.getCurrTrain());
            mLayChooiceCourse.setVisibility(isNeedShowUserHourForNoRequire ? View.VISIBLE : View.GONE);
            mFrgHeader.setCenterText(TrainDao.getCurrTrain().getName());
            showLoading();
            this.getLoaderManager().restartLoader(courseInfoLoaderId, null,
                    mCourseListLoader);
            showDeadline(TimeHelper.INSTANCE.getNow());
        }
    }

    /**
     * restartLoader creates the loader through mTrainDetailLoaderCallback. The following
     * initLoader finds a loader already under that id, so it reuses it instead of calling this
     * fragment's onCreateLoader, and it makes this fragment the receiver of onLoadFinished.
     */
    private void startInitTrainDetail() {
        if (TrainDao.getCurrTrain() != null) {
            Train train = TrainDao.getCurrTrain();
            mCurTrainId = train.getId();
            mCurTargetId = train.getTargetId();
            this.getLoaderManager().restartLoader(trainDetailLoaderId, null,
                    mTrainDetailLoaderCallback);
            this.getLoaderManager().initLoader(trainDetailLoaderId, null, this);
        }
    }

    /**
     * Formats each line as the user's hours, a slash and the train's hours through
     * NewRingProgressBar.getFloatDec. When both values of a pair are 0 the line shows "-/-"
     * instead. A user value of 0 against a non-zero train value still shows both numbers.
     */
    private void setCourseInfo(TrainDetail detail) {
        StringBuffer courseInfoString = new StringBuffer();
        String zeroString = "-/-";
        if ((detail.getUserRequiredHourForShow() == 0.0F) && (detail.getTrainRequiredCourseHour() == 0.0F)) {
            courseInfoString.append(zeroString);

        } else {
            courseInfoString.append(
                    NewRingProgressBar.getFloatDec(detail.getUserRequiredHourForShow()))
                    .append("/")
                    .append(NewRingProgressBar.getFloatDec(detail.getTrainRequiredCourseHour()));
        }
        mTvRequiredInfo.setText(courseInfoString.toString());

        courseInfoString = new StringBuffer();
        if ((detail.getUserOptionalHourForShow() == 0.0F) && (detail.getTrainOptionalCourseHour() == 0.0F)) {
            courseInfoString.append(zeroString);
        } else {
            courseInfoString.append(
                    NewRingProgressBar.getFloatDec(detail.getUserOptionalHourForShow()))
                    .append("/")
                    .append(NewRingProgressBar.getFloatDec(detail.getTrainOptionalCourseHour()));
        }
        mTvEletiveInfo.setText(courseInfoString.toString());
    }

    /**
     * Fetches the exam list remotely on a worker thread; call returns null and onSuccess reads the
     * examList field instead. An empty list shows "0/0" and hides the exam column. Otherwise exams
     * with status 9 or 6 are counted: statuses 9, 6 and 1 give "2/3". On an exception the failure
     * is only logged and the previous text stays.
     */
    private void setExamInfo() {
        new SafeAsyncTask<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                final ExamDao examDao = new ExamDao(mCurTrainId, String.valueOf((AuthProvider.INSTANCE.getUserId())));
                examList = examDao.remoteList();
                return null;
            }

            @Override
            protected void onSuccess(Bundle result) throws Exception {

                StringBuffer examInfoString = new StringBuffer();
                if (examList.isEmpty()) {
                    examInfoString.append("0/0");
                    showOrHideExamInfo(false);

                } else {
                    showOrHideExamInfo(true);
                    int passCount = 0;
                    for (Exam _exam : examList) {
                        if (_exam.getExamStatus() == 9
                                || _exam.getExamStatus() == 6) {
                            passCount += 1;
                        }
                    }
                    examInfoString.append(passCount).append("/")
                            .append(examList.size());
                }
                mTvExamInfo.setText(examInfoString.toString());
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                Log.w(TAG, "get " + "onException::" + e.toString());
            }
        }.execute();
    }

    private void showOrHideExamInfo(boolean show) {
        mViewLine.setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutExamInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @ReceiveEvents(name = "serverTimeUpdate")
    private void showDeadline(Date now) {
    }

    /**
     * Requires a current train; each caller checks for one first. It sends the course-info and
     * train-detail requests, fills the ring from the train's own study and total times, and
     * refreshes the exam summary.
     */
    private void requestCourseInfo() {
        Train train = TrainDao.getCurrTrain();
        sendRequest(GetCourseInfoOperation.createRequest(train.getId()));
        sendRequest(GetTrainDetailOperation.createRequest(train.getId()));
        setCoursePeriodInfo(
                train.getStatus(),
                train.getStudyTime(),
                train.getTotalTime()
        );
        setExamInfo();
    }

    /**
     * Only course-info results are handled, and only while the train is absent or valid, because
     * onUpdate sets the tip for an invalid train. A null bundle or a msgCount of 0 shows the
     * empty-list tip. Otherwise the list loader restarts to read the stored courses.
     */
    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_GET_COURSE:
                final Train train = TrainDao.getCurrTrain();
                if ((train == null) || train.isValid()) {
                    if ((resultData == null) || (resultData.getInt("msgCount") == 0)) {
                        showEmptyTip(getResources().getString(R.string.course_list_empty));
                    } else {
                        this.getLoaderManager().restartLoader(courseInfoLoaderId, null,
                                mCourseListLoader);
                        showLoading();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The retry tip appears only when the adapter holds no rows, so a failed refresh leaves a list
     * that is already shown untouched. That tip also turns on the text's tap-to-reload.
     */
    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_GET_COURSE:
                if (mGridAdapter.getCount() <= 0) {
                    final Train train = TrainDao.getCurrTrain();
                    if ((train == null) || train.isValid()) {
                        showEmptyTip(getString(R.string.tip_retry));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the train status to a drawable level: finished gives 2, learning or unfinished gives 1,
     * and any other status gives 3. Level 2 alone shows the passed text. In hours mode the
     * icon-less status is shown instead, and an open detail view is switched back. The time
     * remaining runs from now to the train's end time.
     */
    private void setCoursePeriodInfo(int status, float userHours,
                                     float totalHours) {

        final Train train = TrainDao.getCurrTrain();
        if (train != null) {
            mPbTrainProgress.setProgress(userHours, totalHours);
            // A default that the hours-mode branch below may override.
            mPbTrainProgress.setShowPercent(!detailHoursShow);

            int level = 3;
            if (status == Train.STATUS_FINISH) {
                level = 2;
            } else if (status == Train.STATUS_LEARNING || status == Train.STATUS_UNFINISH) {
                level = 1;
            }
            if (isNeedShowUserHourForNoRequire) {
                txtStatusNoIcon.setVisibility(View.VISIBLE);
                txtStatus.setVisibility(View.GONE);
                if (detailHoursShow) {
                    switchDetailInfo();
                } else {
                    mPbTrainProgress.setShowPercent(false);
                }
            } else {
                txtStatusNoIcon.setVisibility(View.GONE);
                txtStatus.setVisibility(View.VISIBLE);
                txtStatus.getCompoundDrawables()[0].setLevel(level);
                txtStatus.setText(level == 2 ? R.string.course_passed : R.string.course_not_passed);
            }
            TrainViewUtil.showLastDate(txtTimeRemaining, new Date(), train.getTrainEndTime(), com.nd.up91.ui.R.color.white);
        }
    }


    /**
     * Header rows are subtracted so the position indexes the adapter; a tap on a header gives a
     * negative index and is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        position -= mLvCourseContent.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        String courseId = mGridAdapter.getItem(position).getId();
        navi2Course(courseId, (ArrayList<Course>) mGridAdapter.getData());
    }

    /**
     * Drops entries whose id is null before handing the list to CourseStudyActivity. It clears
     * isFromTrainList so a later list update does not jump into a course again.
     */
    private void navi2Course(String courseId, ArrayList<Course> array) {
        ArrayList<Course> courseList = new ArrayList<Course>();
        for (Course course : array) {
            if (course.getId() != null) {
                courseList.add(course);
            }
        }
        isFromTrainList = false;
        Intent intent = new Intent(App.getApplication(), CourseStudyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putSerializable("courseArray", courseList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * tv_empty is clickable only while the retry tip shows, and then reloads. The ring and its
     * expand control toggle the detail view only outside hours mode. Choose-course opens the apply
     * list for the current target and train ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_empty:
                if (TrainDao.getCurrTrain() == null) {
                    break;
                }
                showLoading();
                requestCourseInfo();
                break;
            case R.id.txt_progress_expand:
            case R.id.pb_train_progress:
                if (!isNeedShowUserHourForNoRequire) {
                    switchDetailInfo();
                }
                break;
            case R.id.layout_chooice_course:
                final Bundle bundle = new Bundle();
                bundle.putString("targetId", mCurTargetId);
                bundle.putString("trainId", mCurTrainId);
                ContainerActivity.start(fAct, MenuFragmentTag.Train2CourseApplyListFrg, bundle);

                break;
            case R.id.layout_my_extram:
                ToastHelper.toast(App.getApplication(), "我的考试");
                break;
        }
    }

    /**
     * Flips the panel flag, swaps the panels and inverts the ring's percent display. The drawer
     * offset depends on which panel is visible, so it is recomputed when the list has data.
     */
    private void switchDetailInfo() {
        detailHoursShow = !detailHoursShow;
        setInfoVisibility();
        mPbTrainProgress.setShowPercent(!mPbTrainProgress.isShowPercent());

        if (hasData) {
            resetSliderOffset();
            slider.invalidate();
        }
    }

    /**
     * The hidden panel becomes INVISIBLE rather than GONE, so it keeps its layout space and the
     * offsets stay measurable.
     */
    private void setInfoVisibility() {
        mLayoutPeriodInfo.setVisibility(detailHoursShow ? View.INVISIBLE : View.VISIBLE);
        mLayoutGridInfo.setVisibility(detailHoursShow ? View.VISIBLE : View.INVISIBLE);
    }

    @SuppressWarnings("unused")
    private void showTrainDetailDialog() {
        Train train = TrainDao.getCurrTrain();
        if (train == null) {
            ToastHelper.toast(App.getApplication(), "no train!");
            return;
        }
        mCurTrainId = train.getId();
        mCurTargetId = train.getTargetId();
        if (!AuthProvider.INSTANCE.isUserLogin()) {
            ToastHelper.toast(App.getApplication(), "login first!");
            return;
        }
        ViewUtil.safeShowDialogFragment(
                fAct.getSupportFragmentManager(),
                new ViewUtil.IDialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        return TrainDetailDialogFragment.newInstance(
                                TrainDao.getCurrTrain().getId(),
                                AuthProvider.INSTANCE.getUserId());
                    }
                }, TrainDetailDialogFragment.class.getSimpleName());
    }


    /**
     * Receives course lists from CourseListLoader. With no train it resets the tip and leaves the
     * list unchanged. For an invalid train the result is discarded and the background count picks
     * the message, so the list is shown as empty.
     */
    @Override
    public void onUpdate(List<Course> result) {
        Train mCurTrain = TrainDao.getCurrTrain();
        if (mCurTrain == null) {
            resetTrainEmptyTip();
        } else {
            mCurTrainId = mCurTrain.getId();
            mCurTargetId = mCurTrain.getTargetId();
            if (!mCurTrain.isValid()) {
                result = null;
                asyncCatchTrains.execute();
            }

            setListData(result);
        }
    }

    /**
     * Always scrolls to the top and refreshes the last-course highlight first. A two-course list
     * gets a blank third entry; other sizes stay as they are. Example: one course arriving from
     * the train list opens that course directly. Without data the drawer offset becomes the
     * drawer's full height.
     */
    private void setListData(List<Course> data) {
        mLvCourseContent.setSelection(0);
        startInitLastCourse();
        if ((data != null) && (data.size() > 0)) {
            setHasData(true);
            if (isNeedShowUserHourForNoRequire) {
                doHourseCount(data);
            }

            //填充空格,对齐左右
            if (data.size() == 2) {
                Course courseNoData = new Course();
                // The blank entry is appended to the list passed in, not to a copy.
                data.add(courseNoData);
            }

        } else {
            setHasData(false);
        }
        mGridAdapter.setData(data);
        mGridAdapter.notifyDataSetChanged();
        if ((data != null) && (data.size() == 1) && (isFromTrainList)) {
            navi2Course(data.get(0).getId(),
                    (ArrayList<Course>) data);
        }

        if ((data != null) && (!data.isEmpty())) {
            resetSliderOffset();
        } else {
            slider.setmBottomOffset(slider.getHeight());
        }
    }

    /**
     * Runs before any padding entry is added. Example: courses with study/total times 1.5/2 and
     * 0.5/3 give 2.0 studied against 5.0 total; the ring shows 2.0 of 5.0 and the status text
     * shows the formatted 5.0.
     */
    private void doHourseCount(List<Course> data) {
        userHourseCount = 0;
        optionHourseCount = 0;
        for (Course course : data) {
            userHourseCount += course.getStudyTime();
            optionHourseCount += course.getTotalTime();
        }

        txtStatusNoIcon.setText(String
                .format(getString(R.string.course_chooice_total), NewRingProgressBar.getFloatDec(optionHourseCount)));
        mPbTrainProgress.setProgress(userHourseCount, optionHourseCount);
    }

    /**
     * In the period view the offset is the panel's bottom minus the cached drawer bottom plus half
     * the panel's height. Example: bottom 300, drawer bottom 800 and height 100 give 300 - 800 +
     * 50 = -450. In the detail view the detail top's bottom edge is used instead.
     */
    private void resetSliderOffset() {
        if (mSliderBottom == 0) {
            mSliderBottom = slider.getBottom();
        }
        int offset;
        if (!detailHoursShow) {
            offset = mLayoutPeriodInfo.getBottom() - mSliderBottom + mLayoutPeriodInfo.getHeight() / 2;
        } else {
            offset = mLayoutDetailTop.getBottom() - mSliderBottom;
        }
        slider.setmBottomOffset(offset);
    }


    /**
     * A count of 0 clears the tip and empties the list; any other count is ignored.
     */
    @ReceiveEvents(name = "studyCatchTrainNum")
    private void onCatchTrainNum(int num) {
        if (num == 0) {
            resetTrainEmptyTip();
            setListData(null);
        }
    }

    /**
     * The sticky event is cleared right away so it is consumed once.
     */
    @ReceiveEvents(name = "fromTrainList")
    private void onTrainListClickItem() {
        Events.clearStickyEvents("fromTrainList");
        isFromTrainList = true;
    }

    /**
     * Clears the text and icon and enables link clicks inside the tip text. The drawer is pushed
     * to its full height only when no course data is shown.
     */
    private void resetTrainEmptyTip() {
        showEmptyTip("");
        mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvEmpty.setMovementMethod(LinkMovementMethod.getInstance());
        if (!hasData) {
            slider.setmBottomOffset(slider.getHeight());
        }
    }

    /**
     * Selects train-detail rows by user id and target id; selectionArgs must keep the same column
     * order as the selection.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = SelectionUtil
                .getSelectionByColumns(new String[]{
                        IndustryEduContent.DBTrainDetail.Columns.USER_ID.getName(),
                        IndustryEduContent.DBTrainDetail.Columns.TARGET_ID.getName(),});
        String[] selectionArgs = new String[]{
                String.valueOf(AuthProvider.INSTANCE.getUserId()), mCurTargetId};
        return new CursorLoader(App.getApplication(),
                IndustryEduContent.DBTrainDetail.CONTENT_URI, IndustryEduContent.DBTrainDetail.PROJECTION, selection,
                selectionArgs, null);
    }

    /**
     * Reads only the first row. The ring is set from detail hours only outside hours mode, where
     * doHourseCount fills it instead.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if ((data != null) && data.moveToFirst()) {
            final TrainDetail detail = TrainDetail.fromCursor(data);
            setCourseInfo(detail);
            if (!isNeedShowUserHourForNoRequire) {
                mPbTrainProgress.setProgress(detail.getUserHour(),
                        detail.getTrainHour());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Recording the top at touch start gives onScroll its baseline. Whenever the list rests idle
     * with its first row exactly at the top and the drawer is open, the drawer closes.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            scrolling = true;
            if (view.getChildCount() > 0) {
                scrollTopStart = view.getChildAt(0).getTop();
            }
        } else if (scrollState == SCROLL_STATE_IDLE) {
            scrollTopStart = 0;
            scrolling = false;
        }
        if (view.getChildCount() > 0) {
            boolean atTop = view.getChildAt(0).getTop() == 0;
            if (atTop && scrollState == SCROLL_STATE_IDLE
                    && slider.isOpened()) {
                slider.animateClose();
            }
        }
    }

    /**
     * Only during a scroll that began with a touch. Example: a start top of 0 and a current top of
     * -150 give a distance of 150, which exceeds 100, so the drawer opens unless it is already
     * open or moving.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrolling) {
            if (view.getChildCount() > 0) {
                int distance = scrollTopStart - view.getChildAt(0).getTop();
                boolean atTopStart = Math.abs(distance) > MIN_SCROLL_MOVE_PIX;
                if (atTopStart
                        && !slider.isOpened() && !slider.isMoving()) {
                    slider.animateOpen();
                }
            }
        }
    }

}
