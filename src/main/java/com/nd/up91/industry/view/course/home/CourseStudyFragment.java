/*
 * Drives one course's study tab: a header with the course picture, type icon, studied/total time
 * and progress bar, a "continue" link to the last studied resource, and a catalogue list. bindView
 * fills the header from the passed Course, then starts three loaders (course info, catalogue list,
 * user tasks); their callbacks refresh the header, fill the adapter, scroll to a target resource
 * and attach tasks. Server calls go through sendRequest, and onRequestSuccess and onRequestFailure
 * switch on the request type to show an empty or retry tip or redraw the list. Bus events are
 * checked against this tab's position or course id, so only the matching tab reacts. The
 * remoteStatus flag links a refresh event to the next catalogue loader result, which then also
 * fetches per-user status.
 */
package com.nd.up91.industry.view.course.home;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.data.Restore;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.RequestResultType;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.TrainTask;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetCatalogListOperation;
import com.nd.up91.industry.biz.operation.GetCourseInfoOperation;
import com.nd.up91.industry.biz.operation.GetUserCatalogStatusOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.CourseStudyImageDisplayStrategy;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nd.up91.industry.view.base.BaseFragment;
import com.nd.up91.industry.view.course.listener.OnClickDownloadListener;
import com.nd.up91.industry.view.course.loader.CatalogCourseLoader;
import com.nd.up91.industry.view.course.loader.CatalogListLoader;
import com.nd.up91.industry.view.course.loader.UserTaskLoader;
import com.nd.up91.industry.view.course.status.ResourceStatusProvider;
import com.nd.up91.industry.view.dto.CatalogWrapper;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.study.util.ResourceDownloadExecutor;
import com.nd.up91.industry.view.study.util.ResourceOpenExecutor;
import com.nd.up91.industry.view.study.util.StudyRecord;
import com.nd.up91.industry.view.study.util.TrainRecord;
import com.nd.up91.industry.view.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 在线学习Tab
 */
public class CourseStudyFragment extends BaseFragment implements IUpdateListener<CatalogListLoader.Result>, OnClickDownloadListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Holds the whole serialized Course, even though newInstance stores it under the "courseId"
     * argument key.
     */
    @Restore("courseId")
    private Course mCourse;
    @Restore("trainId")
    private String mTrainId;
    /**
     * Each loader is restarted under its own id constant, so the three loads are kept apart in the
     * LoaderManager.
     */
    private static final int CATALOG_LIST_LOADER_ID = createLoaderId();
    private static final int USER_TASK_LOADER_ID = createLoaderId();
    private static final int CATALOG_COURSE_LOADER_ID = createLoaderId();
    /**
     * Tab index; the onRefreshList and onRemoteData events carry a position and are ignored unless
     * it equals this value.
     */
    @Restore("position")
    private int position;
    @InjectView(id=R.id.lv_course_content)
    private PinnedSectionListView mLvCourseContent;
    /**
     * Created in loadCatalogList; every loader, request and click callback uses it, so they rely
     * on bindView having run first.
     */
    private CatalogListAdapter mCatalogListAdapter;
    @InjectView(id=R.id.tv_empty)
    private TextView mTvEmpty;
    @InjectView(id=R.id.pb_empty_loader)
    private ProgressBar mPbEmptyLoader;

    @InjectView(id = R.id.vg_course_study_info)
    private View mVgCourseStudyInfo;
    @InjectView(id = R.id.iv_course_study_pic)
    private ImageView mIvCourseStudyPic;
    @InjectView(id = R.id.iv_course_study_type)
    private ImageView mIvCourseStudyType;
    @InjectView(id = R.id.tv_course_study_status)
    private TextView mTvCourseStudyStatus;
    @InjectView(id = R.id.pb_course_study_progress)
    private ProgressBar mPbCourseStudyProgress;
    @InjectView(id = R.id.vg_empty_container)
    private RelativeLayout mVgEmptyContainer;
    @InjectView(id = R.id.tv_course_study_continue)
    private TextView mTvCourseStudyContinue;
    /**
     * Null when no study record exists for this user, train and course; that hides the continue
     * link and makes its click do nothing.
     */
    private StudyRecord mLastStudyRecord;
    private LoaderManager.LoaderCallbacks<Cursor> mCatalogListLoader;
    private String haseCode;
    /**
     * Set by onRemoteData and refreshCatalogStatus; the next onUpdate with non-empty extra ids
     * sends one status request and clears it, so a plain loader reload does not call the server.
     */
    private boolean remoteStatus;
    /**
     * Row to scroll to after the catalogue loads; when empty, onUpdate falls back to the app-wide
     * resource id.
     */
    @Restore("RESOURCE_ID")
    private String resourceId;

    public static CourseStudyFragment newInstance(String trainId, Course course, int position, String resourceId) {
        CourseStudyFragment studyFrag = new CourseStudyFragment();
        Bundle b = new Bundle();
        b.putSerializable("courseId", course);
        b.putString("trainId", trainId);
        b.putInt("position", position);
        studyFrag.position = position;
        studyFrag.resourceId = resourceId;
        studyFrag.setArguments(b);
        return studyFrag;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_study, null);
    }

    /**
     * The header is drawn from the passed course first, so it is not blank while
     * CatalogCourseLoader fetches fresh data; the header is resized last, once the views are
     * bound.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        showCourseInfo(mCourse);
        resetLastStudyRecord();
        loadCatalogCourse();
        loadCatalogList();
        resetCoursePlayerSize();
    }

    /**
     * 读取课程信息
     */
    private void loadCatalogCourse() {
        // restartLoader discards any earlier loader under this id, so each bindView starts a fresh
        // load instead of reusing an old result.
        CatalogCourseLoader loader = new CatalogCourseLoader(getActivity(), mCourse.getId(), courseUpdateListener);
        getLoaderManager().restartLoader(CATALOG_COURSE_LOADER_ID, null, loader);
    }

    /**
     * Redraws the header when the loader delivers a course; a null result keeps what is already
     * shown.
     */
    IUpdateListener<Course> courseUpdateListener = new IUpdateListener<Course>() {
        @Override
        public void onUpdate(Course result) {
            if(result != null)
                showCourseInfo(result);
        }
    };

    /**
     * The adapter starts with no cursor and gets this fragment as its download listener. The
     * loading state is shown before the loaders start, and the empty container stands in for the
     * list until rows arrive.
     */
    private void loadCatalogList() {
        mCatalogListAdapter = new CatalogListAdapter(getActivity(), null, mCourse.getId(),
                ResourceStatusProvider.INSTANCE, this);
        mLvCourseContent.setEmptyView(mVgEmptyContainer);
        mLvCourseContent.setAdapter(mCatalogListAdapter);
        mLvCourseContent.setOnItemClickListener(this);
        mLvCourseContent.setShadowVisible(false);
        showLoading();
        mCatalogListLoader = new CatalogListLoader(mCourse.getId(), this);
        getLoaderManager().restartLoader(CATALOG_LIST_LOADER_ID, null, mCatalogListLoader);
        userTaskLoader = new UserTaskLoader(mTrainId, taskLoaderListener);
        getLoaderManager().restartLoader(USER_TASK_LOADER_ID, null, userTaskLoader);
    }

    private UserTaskLoader userTaskLoader;

    /**
     * 任务加载完成后设置到列表适配器
     */
    private IUpdateListener<List<TrainTask>> taskLoaderListener = new IUpdateListener<List<TrainTask>>() {
        @Override
        public void onUpdate(List<TrainTask> trainTasks) {
            // A null or empty task list leaves the adapter's current tasks untouched.
            if(trainTasks != null && !trainTasks.isEmpty()){
                mCatalogListAdapter.setTasks(trainTasks);
            }
        }
    };

    /**
     * 显示加载中状态
     */
    private void showLoading(){
        mPbEmptyLoader.setVisibility(View.VISIBLE);
        mTvEmpty.setText(com.nd.up91.ui.R.string.wait_for_loading);
        // Clears the error icon that an earlier showEmptyTip may have set.
        mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 空队列显示提示
     */
    private void showEmptyTip(){
        showEmptyTip(false);
    }

    /**
     * On a network error the text becomes the failure message followed by a refresh hint at 80%
     * size, and tv_empty becomes clickable so onClick can retry. Otherwise its click listener is
     * removed. The error icon is drawn above the text in both cases.
     */
    private void showEmptyTip(boolean isNetError) {
        mPbEmptyLoader.setVisibility(View.GONE);
        mTvEmpty.setText(R.string.course_study_list_empty);
        if (isNetError) {
            ToastHelper.toast(com.nd.up91.ui.R.string.no_connection);
            SpannableStringBuilder sp = new SpannableStringBuilder(getActivity().getResources().getString(R.string.course_catalog_failed));
            SpannableString refresh = new SpannableString(getActivity().getResources().getString(R.string.course_catalog_refresh));
            RelativeSizeSpan realSpan = new RelativeSizeSpan(0.8f);
            refresh.setSpan(realSpan, 0, refresh.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.append(refresh);
            mTvEmpty.setText(sp);
            mTvEmpty.setOnClickListener(this);
        } else {
            mTvEmpty.setOnClickListener(null);
        }
        mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_connection_error, 0, 0);
    }

    private void resetCoursePlayerSize() {
        int[] screenDimension = AndroidUtil.getScreenDimention(getActivity());
        int width = screenDimension[0];
        // The header keeps a 16:7 shape from the screen width, e.g. 1080 px wide gives 7560 / 16 =
        // 472 px with integer division.
        int height = width * 7 / 16;
        resetViewSize(mVgCourseStudyInfo, height);
    }

    private void resetViewSize(View view, int height) {
        // The existing LayoutParams are changed in place and set back, so the new height takes
        // effect.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    private void remoteCatalogList() {
        Request request = GetCatalogListOperation.createRequest(mTrainId, mCourse.getId());
        sendRequest(request);
    }

    private void remoteCatalogStatus(ArrayList<String> extra) {
        // Sends at most one status request per refresh: it needs the flag set and at least one id
        // in extra, and it clears the flag afterwards.
        if(remoteStatus && extra != null && !extra.isEmpty()) {
            long userId = AuthProvider.INSTANCE.getUserId();
            Request request = GetUserCatalogStatusOperation.createRequest(userId,
                    mTrainId, mCourse.getId(), extra);
            sendRequest(request);
            remoteStatus = false;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_GET_CATALOG_LIST:
                // A count of 0 shows the empty tip; other counts change nothing here.
                int msgCount = resultData.getInt("msgCount");
                if (msgCount == 0) {
                    showEmptyTip();
                }
                break;
            case BaseOperation.REQUEST_GET_USER_CATALOG_STATUS:
                // After user status arrives, redrawing lets the rows pick up the new state.
                mCatalogListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 显示已学习时间
     * @param course
     */
    private void showCourseInfo(Course course) {
        // The status text is shown as HTML only when the total time is above 0; otherwise it is
        // hidden.
        String studyTime = ViewUtil.getFloatStringTwoDecimals(course.getStudyTime());
        String totalTime = ViewUtil.getFloatString(course.getTotalTime());
        String formatStr = getString(R.string.course_time_progress, studyTime, totalTime);
        if (course.getTotalTime() > 0) {
            mTvCourseStudyStatus.setVisibility(View.VISIBLE);
            mTvCourseStudyStatus.setText(Html.fromHtml(formatStr));
        } else {
            mTvCourseStudyStatus.setVisibility(View.GONE);
        }
        // Percent of time studied, e.g. study 1.5 of total 3 gives 1.5 * 100 / 3 = 50.
        mPbCourseStudyProgress.setProgress((int) (course.getStudyTime() * 100 / course.getTotalTime()));
        if (course.getImageUrl() != null && course.getImageUrl() != null) {
            UniversalImageLoaderHelper.showImage(course.getImageUrl(), mIvCourseStudyPic,
                    CourseStudyImageDisplayStrategy.SIMPLE);
        }
        // The type icon is picked by the drawable level, which is the course type.
        mIvCourseStudyType.setImageLevel(course.getType());
    }

    /**
     * 获取最新学习的资源
     */
    private void resetLastStudyRecord() {
        // 当前用户Id
        String userId = String.valueOf(AuthProvider.INSTANCE.getUserId());
        // The record is keyed by user, train and course; the continue link's visibility and click
        // listener both follow whether it exists.
        mLastStudyRecord = StudyRecord.loadRecord(userId, mTrainId, mCourse.getId());
        mTvCourseStudyContinue.setVisibility(
                mLastStudyRecord == null ? View.GONE : View.VISIBLE);
        mTvCourseStudyContinue.setOnClickListener(
                mLastStudyRecord == null ? null : this);
    }

    @Override
    public void onUpdate(CatalogListLoader.Result result) {
        // Replaces the rows with the loader's result, then picks a row to scroll to and may send a
        // status request.
        mCatalogListAdapter.setData(result.getResult());
        mCatalogListAdapter.notifyDataSetChanged();
        String rid = StringUtils.isEmpty(resourceId) ? IndustryEduApp.getInstance().getResourceId() : resourceId;
        if(!StringUtils.isEmpty(rid)){
            int p = getTaskPosition(rid, result.getResult());
            // Scrolls the matched row into view with a gap the height of a catalogue part header
            // above it.
            mLvCourseContent.setSelectionFromTop(p, getResources().getDimensionPixelSize(R.dimen.fg_catalog_part_height));
        }
        remoteCatalogStatus(result.getExtra());
    }

    /**
     * Returns the index of the first row whose non-empty resource id equals the target, e.g. ids
     * [null, "a", "b"] with target "b" gives 2; with no match it returns 0, the top of the list.
     */
    private int getTaskPosition(String resourceId, List<CatalogWrapper> datas){
        int result = 0;
        for(int i=0; i<datas.size(); i++){
            String rid = datas.get(i).getResourceId();
            if(!StringUtils.isEmpty(rid) && rid.equals(resourceId)){
                result = i;
                break;
            }
        }
        return result;
    }

    @ReceiveEvents(name="onRefreshList")
    private void onRefreshList(int position){
        // Only the tab whose position matches redraws its rows.
        if(position == this.position){
            mCatalogListAdapter.notifyDataSetChanged();
        }
    }

    @ReceiveEvents(name="onRemoteData")
    private void onRemoteData(int position){
        // The catalogue is fetched from the server now; the status request follows on the next
        // onUpdate, because remoteStatus is set.
        if(position == this.position){
            remoteStatus = true;
            remoteCatalogList();
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        if (NetStateManager.onNet(false)) {
            ViewUtil.showDefaultRequestFail(resultData);
        }
        boolean isNetError = false;
        RequestResultType resultType = RequestResultType.NORMAL;
        // The error code in the bundle is a 1-based index into RequestResultType, e.g. 1 picks the
        // first constant; with no code the result stays NORMAL.
        if (resultData.containsKey("com.nd.up91.core.request.extra.error")) {
            resultType = RequestResultType.values()[resultData.getInt("com.nd.up91.core.request.extra.error") - 1];
        }
        switch (request.getRequestType()) {
            // Only catalogue list failures change the view: a connection error gives the retry
            // tip, and any other error gives the plain empty tip.
            case BaseOperation.REQUEST_GET_CATALOG_LIST:
                isNetError = (resultType == RequestResultType.CONNECTION_ERROR) ? true : false;
                showEmptyTip(isNetError);
        }
    }

    private long getUserId(){
        return AuthProvider.INSTANCE.getUserId();
    }

    @Override
    public void onClickDownload(CatalogWrapper data) {
        // When the executor returns false, the download_in_task toast is shown.
        if(!ResourceDownloadExecutor.getInstance().execute(mTrainId, mCourse.getId(), mCourse, data))
            ToastHelper.toast(R.string.download_in_task);
    }

    /**
     * 延迟打开PDF，参数依次为trainId、courseId、resourceId
     * @param objects
     */
    @ReceiveEvents(name="studyCourseOpenPDF")
    private void openPdfDelay(String[] objects) {
        String trainIdChannel = objects[0];
        String coursIdChannel = objects[1];
        String resourceId = objects[2];
        // Only the fragment showing the same train and course opens the resource; an id not found
        // by the adapter gives null, which openResource ignores.
        if(mTrainId.equals(trainIdChannel) && coursIdChannel.equals(mCourse.getId())){
            openResource(mCatalogListAdapter.findDataById(resourceId));
        }
    }

    @ReceiveEvents(name="studyDelayCallback")
    private void refreshCatalogStatus(String channel, String courseId) {
        // Only the fragment for this course reacts. Setting remoteStatus makes the reloaded
        // catalogue also fetch user status, and the course info is requested again as well.
        if(mCourse.getId().equals(courseId)){
            remoteStatus = true;
            // Catalog list refresh
            Request request = GetCatalogListOperation.createRequest(mTrainId, courseId);
            sendRequest(request);
            // Course Info refresh
            request = GetCourseInfoOperation.createRequest(mTrainId);
            sendRequest(request);
        }
    }

    /**
     * 打开资源
     * @param data
     */
    private void openResource(CatalogWrapper data){
        // 保存当前培训的学习记录
        TrainRecord.saveRecord(String.valueOf(AuthProvider.INSTANCE.getUserId()),
                TrainDao.getCurrTrain().getId(),
                mCourse.getId());
        // The train record is saved before this check, so it is updated even when the row has no
        // resource.
        if(data == null || data.getResource() == null) return;
        String courseId = mCourse.getId();
        // The download info for this course, type and resource id is passed to the executor with
        // the row.
        DownloadInfo info = ResourceStatusProvider.INSTANCE.getDownloadInfo(courseId,
                data.getResource().getType(), data.getResourceId());
        ResourceOpenExecutor executor = new ResourceOpenExecutor(mTrainId, mCourse.getId(), data, info, mCourse);
        // 打开资源成功后刷新最近学习记录
        if(executor.open(getActivity(), getRequestProxy())){
            resetLastStudyRecord();
            mCatalogListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int itemId = (int)id;
        openResource(mCatalogListAdapter.getItem(itemId));
    }

    /**
     * 重新加载或继续学习
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.tv_empty:
            showLoading();
            remoteCatalogList();
            break;
        case R.id.tv_course_study_continue:
            // Opens the last studied resource, looked up in the current rows by its id.
            if (v == mTvCourseStudyContinue && mLastStudyRecord != null) {
                CatalogWrapper data = mCatalogListAdapter.findDataById(mLastStudyRecord.getResourceId());
                openResource(data);
            }
            break;
        }
    }
}
