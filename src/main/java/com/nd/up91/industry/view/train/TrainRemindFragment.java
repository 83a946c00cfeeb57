/*
 * Shows the current user's training reminder messages in a frameless dialog with a pull-to-refresh
 * list. Rows come from a CursorLoader over the local reminder table, filtered by user id. The
 * paged GetRemindMessageOperation requests (sent at bind time and on each pull) only change the
 * list through that table. Tapping an unread row marks it read. A valid new-task reminder first
 * makes its train current, then opens the course study screen (loading course info when none is
 * stored locally) or posts an event and closes the dialog. The task field links the tap handler to
 * the later course-info success callback.
 */
package com.nd.up91.industry.view.train;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.CourseDao;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.model.TrainRemindMsg;
import com.nd.up91.industry.biz.model.TrainTask;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetCourseInfoOperation;
import com.nd.up91.industry.biz.operation.GetRemindMessageOperation;
import com.nd.up91.industry.biz.operation.ReadTrainRemindOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.ui.helper.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @desc 消息列表
 *
 */
public class TrainRemindFragment extends BaseDialogFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener
{

    /**
     * Selection of the form "<user id column>=?"; the loader fills the placeholder with the
     * signed-in user's id, so only that user's reminders are listed.
     */
    private static final String TYPE_SELECTION = IndustryEduContent.DBTrainRemind.Columns.USER_ID.getName() + "=?";
    private static final int PAGE_SIZE = 20;

    /**
     * Message status value meaning not yet read; tapping such a message sends a read request.
     */
    private static final int UNREAD = 0;

    // View
    @InjectView(id = R.id.plv_contents)
    private PullToRefreshListView mPullToRefreshList = null;
    /**
     * Inner ListView of the pull-to-refresh widget; the adapter and item-click listener are
     * attached here, not to the wrapper.
     */
    private ListView listView = null;   // 实际的列表

    @InjectView(id = R.id.vg_msg_empty)
    private View mEmptyView = null;

    private int loaderId;

    private TrainRemindAdapter adapter;

    @InjectView(id =  R.id.iv_back)
    private ImageView ivBack;

    /**
     * Page requested next; pull-down resets it to 0 and pull-up increments it before sending.
     */
    private int pageIndex = 0;
    /**
     * Request mode passed with each page request: 1 on the first load and pull-down, 2 on pull-up.
     */
    private int refreshType;

    /**
     * Task of the last tapped reminder; set in go2StudyTask and read again when the course-info
     * request succeeds.
     */
    private TrainTask task;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_FRAME, com.nd.up91.ui.R.style.train_remind_fragment);
    }

    /**
     * @desc 初始化所有View
     * @request               GetRemindMessageOperation
     * @override            父类
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState)
    {
        // The adapter starts empty; it is filled only when the loader delivers a cursor.
        listView = mPullToRefreshList.getRefreshableView();
        adapter = new TrainRemindAdapter(getActivity());
        listView.setAdapter(adapter);
        // BOTH enables pull-down (reload from page 0) and pull-up (next page) on the same list.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshList.setEmptyView(mEmptyView);
        mPullToRefreshList.setOnRefreshListener(this);
        loaderId = createLoaderId();
        refreshType = 1;
        listView.setOnItemClickListener(this);
        // The first page is requested before the loader starts, so the table can be refreshed
        // while cached rows are already shown.
        sendRequest(GetRemindMessageOperation.createRequest(pageIndex, PAGE_SIZE,refreshType));

        getLoaderManager().initLoader(loaderId, null, mListLoader);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_train_remind,null);
    }

    private void startRefresh()
    {
        // Builds the "last updated" text from the current time with abbreviated date and time,
        // then sends the page request using the pageIndex and refreshType the pull handler just
        // set.
        final CharSequence label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 设置描述信息
        mPullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新："+label);
        sendRequest(GetRemindMessageOperation.createRequest(pageIndex, PAGE_SIZE, refreshType));
    }

    /**
     * @desc 请求成功时
     */
    @Override
    public void onRequestSuccess(Request request, Bundle resultData)
    {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType())
        {
            // Course info for the tapped task has been fetched; the local course list is queried
            // again by the task's target id and the study screen is opened.
            case BaseOperation.REQUEST_GET_COURSE:
                CourseDao courseDao = new CourseDao(getActivity());
                List<Course> courseList = courseDao.queryCouserList(String.valueOf(task.getTargetId()));
                go2Course(courseList);
                break;
            case BaseOperation.GET_PAGINATION_REMIND_MESSAGE:
                // When a page returns no data, the index steps back, e.g. a pull-up to page 3 with
                // hasData false leaves pageIndex at 2, so the next pull-up asks for page 3 again.
                boolean isGotData = resultData.getBoolean("hasData");
                if (isGotData != true && pageIndex != 1) {
                    pageIndex--;
                }
                break;
            default:
                break;
        }
    }

    /**
     *
     * @desc 消息请求结束时停止刷新
     */
    @Override
    public void beforeRequestEnd(Request request)
    {
        super.beforeRequestEnd(request);
        switch (request.getRequestType())
        {
            // Only the reminder page request drives the refresh indicator, so only its end stops
            // it; failures stop it for every request type.
            case BaseOperation.GET_PAGINATION_REMIND_MESSAGE:
                mPullToRefreshList.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * @desc 失败
     */
    @Override
    public void onRequestFailure(Request request, Bundle resultData)
    {
        super.onRequestFailure(request, resultData);
        mPullToRefreshList.onRefreshComplete();
    }

    /**
     * @desc 下拉刷新
     *
     * @override OnRefreshListener2
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        pageIndex = 0;
        refreshType = 1;
        startRefresh();
    }

    /**
     * @desc 上拉加载
     *
     * @override OnRefreshListener2
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        pageIndex ++ ;
        refreshType = 2 ;
        startRefresh();
    }



    private LoaderManager.LoaderCallbacks<Cursor> mListLoader = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The query is built against the current user id each time the loader is created,
            // using the table's standard projection and no sort order.
            return new CursorLoader(getActivity(), IndustryEduContent.DBTrainRemind.CONTENT_URI,
                    IndustryEduContent.DBTrainRemind.PROJECTION, TYPE_SELECTION,
                    new String[] { String.valueOf(AuthProvider.INSTANCE.getUserId()) }, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (cursor != null) {
                List<TrainRemindMsg> datas = new ArrayList<TrainRemindMsg>();

                // Rewinds before iterating, because a delivered cursor may not be at its start;
                // every row is converted and the adapter list is replaced.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    datas.add(TrainRemindMsg.convertFromCursor(cursor));
                }
                adapter.setData(datas);
            } else {
                // A null cursor empties the list, and the empty view then shows.
                adapter.clearData();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from adapter indices, so position 1 reads adapter item
        // 0.
        final TrainRemindMsg message = (TrainRemindMsg) adapter.getItem(position - 1);
        if (UNREAD == message.getStatus()) {
            sendRequest(ReadTrainRemindOperation.createRequest(message.getId()));
        }

        // Only NEW_TASK reminders lead anywhere; other types are just marked read.
        switch (message.getMegType()) {
            case TrainRemindMsg.NEW_TASK:
                // An expired task does nothing beyond the read request; a valid one requires its
                // train to be found locally for this user, otherwise a toast says the train is
                // offline and navigation stops.
                if (validateTask(message.getTask().getEndTime())) {
                    // 有效
                    if (!setCurrentTrain(message.getTargetId())) {
                        ToastHelper.toast(getActivity(), "培训已下线，任务失效");
                        return;
                    }
                    go2StudyTask(message.getTask());
                }
                break;
        }
    }

    /**
     * Looks up the train by user id and train id; when found it becomes the current train and true
     * is returned, and a missing train returns false and leaves the current train unchanged.
     */
    private boolean setCurrentTrain(int trainId) {
        boolean result = false;
        TrainDao trainDao = new TrainDao();
        Train train = trainDao.query(getActivity(), AuthProvider.INSTANCE.getUserId(), String.valueOf(trainId));
        if (train != null) {
            TrainDao.setCurrTrain(train);
            result = true;
        }
        return result;
    }

    private void go2StudyTask(TrainTask trainTask) {
        // Kept in the field because the async course-info success path and go2Course read it
        // later.
        this.task = trainTask;
        if (!StringUtils.isEmpty(task.getCatalogId())) {
            //有任务
            CourseDao courseDao = new CourseDao(getActivity());
            List<Course> courseList = courseDao.queryCouserList(String.valueOf(task.getTargetId()));
            if (courseList != null && !courseList.isEmpty()) {
                go2Course(courseList);
            } else {
                // No stored courses for the target, so they are fetched; navigation resumes in
                // onRequestSuccess under REQUEST_GET_COURSE.
                sendRequest(GetCourseInfoOperation.createRequest(String.valueOf(task.getTargetId())));
            }
        } else {
            go2Train();
        }
    }

    /**
     * Tasks without a catalog id go to the training list: an event is posted, and the dialog
     * closes 150 ms later.
     */
    private void go2Train() {

        // 跳转到 我的培训
        EventBus.postEvent("trainRemindCourse");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },150);
    }

    private void go2Course(List<Course> courseList) {
        Bundle arguments = new Bundle();
        arguments.putString("courseId", task.getCourseId());
        // The cast needs the list returned by the DAO to be Serializable at run time, or it throws
        // ClassCastException.
        arguments.putSerializable("courseArray", (Serializable) courseList);
        arguments.putString("taskId", task.getTaskId());
        arguments.putString("RESOURCE_ID", task.getResourceId());
        // 标示是否从splash进入
        arguments.putBoolean("from_splash",false);
        UIUtils.move2Activity(CourseStudyActivity.class, getActivity(), arguments, false);
    }

    /**
     * Compares the current time in milliseconds with the end time parsed from the task; a task
     * whose end equals or precedes now is invalid.
     */
    private static boolean validateTask(String endDate) {
        Date now = new Date();
        long time = Long.valueOf(convertData(endDate));
        return now.getTime() < time;
    }

    /**
     * Takes the text between the first '(' and the first ')' and drops everything from a '+' on,
     * e.g. "/Date(1400000000000+0800)/" gives "1400000000000"; without a '+' the whole bracketed
     * text is returned.
     */
    private static String convertData(String endDate) {
        String data = endDate.substring(endDate.indexOf('(') + 1, endDate.indexOf(')'));
        if (data.contains("+")) {
            data = data.substring(0, data.indexOf("+"));
        }
        return data;
    }

}
