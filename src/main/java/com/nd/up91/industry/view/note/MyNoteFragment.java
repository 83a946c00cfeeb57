/*
 * Shows the current user's notes for the current train in an expandable list and keeps them in
 * step with the server. A fetch sends a GetNoteListOperation request. On success, the fragment
 * re-queries the local note table through a CursorLoader filtered by train, selected course and
 * user, and hands the rows to the adapter. Pulling down on either the filled list or the empty
 * placeholder list fetches page 0 again. Scrolling to the bottom while notes remain fetches a
 * further page. mDateType and mPageIndex are shared paging state that every entry point sets
 * before calling beginVisitWeb.
 */
package com.nd.up91.industry.view.note;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nd.component.swipeList.expandable.SwipeXExpandableListView;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.Note;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetNoteListOperation;
import com.nd.up91.industry.biz.operation.NoteRemoveOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.main.SlidingPaneController;
import com.nd.up91.industry.view.quiz.CourseHeader.CourseHeaderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * onHiddenChanged passes this fragment to refreshModule.visit, and onVisit is the callback that
 * starts a fetch with the current paging state.
 */
public class MyNoteFragment extends BaseLevelsFragment implements RefreshModule.OnVisitListener{
    /** 课程id */
    private String mReqCourseId = "0";
    /**
     * Null when there is no current train, which makes both the network and database loading paths
     * do nothing; onResumeFg compares it with the current train to spot a switch.
     */
    private String mTrainId;
    /** 用户id */
    private String mUserId;
    /** 是否处于刷新状态 */
    private boolean mIsRefresh = false;

    @InjectView(id = R.id.tv_empty)
    private TextView mTvEmpty;

    @InjectView(id = R.id.tv_empty_train)
    private TextView mTvEmptyTrain;

    /** 拖拽列表 */
    @InjectView(id = R.id.plv_contents)
    private SwipeXExpandableListView mPullToRefreshList = null;
    /** 空列表拖拽进行刷新 */
    @InjectView(id = R.id.plv_empty)
    private PullToRefreshExpandableListView mEmptyList = null;
    @InjectView(id = R.id.area_note_listview)
    private NoteListCommonsAdapter noteListAdapter;

    /**  当前分页的状态  */
    private LoadTypeData mDateType = LoadTypeData.IsFirstPage;
    /**  分页读取第几页数据  */
    private int mPageIndex = 1;
    /**  分页读取条数  */
    private int mPageSize = 20;

    /**
     * Filled from "notelisttotal" in a successful list reply; the scroll listener compares it with
     * the rows shown to decide whether another page exists.
     */
    private int mTotalCount = 0;
    private CourseHeaderFragment mCourseHeaderFragment;
    /**  自动刷新模块 */
    private RefreshModule refreshModule = new RefreshModule();

    @Override
    public void initHeader() {
        // The header is hidden only when the host activity is a SlidingPaneController; the
        // fragment's own title bar is the child CourseHeaderFragment.
        if (getActivity() != null && getActivity() instanceof SlidingPaneController) {
            SlidingPaneController controller = (SlidingPaneController) getActivity();
            controller.hideHeaderFg();
        }
    }

    @Override
    public void onResumeFg() {
        /** 初始化标题栏 */
        initHeader();
        /**
         * 处理课程选择显示为全部课程，收起列表不能造成浮层获得焦点处理
         */
        if (mCourseHeaderFragment != null && mCourseHeaderFragment.isExpanded()) {
            mCourseHeaderFragment.requestFocus();
        }

        // No usable train (null train, null id or blank id): disable the course filter button and
        // show the no-train empty view instead of fetching.
        if (TrainDao.getCurrTrain() == null
                || TrainDao.getCurrTrain().getId() == null
                || TrainDao.getCurrTrain().getId().trim().length() == 0) {
            mCourseHeaderFragment.getRightButton().setEnabled(false);
            mTvEmpty.setVisibility(View.GONE);
            ViewUtil.resetTrainEmptyView(mTvEmptyTrain);
        } else if(!TrainDao.getCurrTrain().getId().equals(mTrainId)) {
            mTrainId = TrainDao.getCurrTrain().getId();
            mPageIndex = 0;
            mDateType = LoadTypeData.IsFirstPage;
            loadDataFromRemoteServer();
        }

        if (mCourseHeaderFragment != null && mCourseHeaderFragment.getCenterTextView() != null) {
            mCourseHeaderFragment.getCenterTextView().setText(R.string.menu_note);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reacts only when the fragment becomes visible; refreshModule decides whether onVisit is
        // called.
        if(!hidden) refreshModule.visit(this, false);
    }

    @ReceiveEvents(name = "trainChanged")
    public void onTrainChanged(Train train) {
        // The course filter button is usable only while a train exists; with a train the empty
        // text and the "all courses" title are restored.
        mCourseHeaderFragment.getRightButton().setEnabled(train != null);
        mCourseHeaderFragment.clearSelectedCourse();
        if (train != null) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mTvEmptyTrain.setText(R.string.note_empty_content);
            mCourseHeaderFragment.getCenterTextView().setText(R.string.course_all);
        }
    }

    private int mNoteLoaderId;
    /**
     * Selection for the note table; its three placeholders are bound in order to mTrainId,
     * mReqCourseId and mUserId in onCreateLoader.
     */
    public static final String TYPE_SELECTION = IndustryEduContent.DBNote.Columns.TRAIN_ID.getName() + "=? AND " +
            IndustryEduContent.DBNote.Columns.REQ_COURSE_ID.getName() + "=? AND " +
            IndustryEduContent.DBNote.Columns.USER_ID.getName() + "=?";
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // A new loader id is taken on each view creation; loadDataFromDB uses it to choose between
        // initLoader and restartLoader.
        mNoteLoaderId = createLoaderId();
        return inflater.inflate(R.layout.fg_note, null, false);
    }

    @Override
    protected void bindView(View root, Bundle savedInstanceState) {
        // The second argument is the bus event name the header posts when a course is chosen,
        // received by onCourseSelectedChanged.
        mCourseHeaderFragment = CourseHeaderFragment.newInstance(getString(R.string.menu_note), "courseHeaderNoteCourseIdChanged");
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.replace(R.id.area_course_select, mCourseHeaderFragment);
        trans.commit();
        initHeader();
        // 下拉刷新
        bindPullRefreshListView();
        mPullToRefreshList.setGroupIndicator(null);

        // The same empty view, hidden at first, is attached to both the content list and the
        // placeholder list.
        View emptyView = root.findViewById(android.R.id.empty);
        emptyView.setVisibility(View.GONE);
        mPullToRefreshList.setEmptyView(emptyView);

        noteListAdapter = new NoteListCommonsAdapter(getActivity());
        mPullToRefreshList.setPullRefreshEnable(true);
        mPullToRefreshList.setAdapter(noteListAdapter);
        mPullToRefreshList.setOnChildClickListener(noteListAdapter);
        mPullToRefreshList.setOnScrollListener(mOnScrollListener);

        bindEmptyListView();
        mEmptyList.setEmptyView(emptyView);

        // Train and user are captured here so that cached notes appear from the database before
        // any network reply arrives.
        mTrainId = TrainDao.getCurrTrain() != null ? TrainDao.getCurrTrain().getId() : null;
        mUserId = String.valueOf(AuthProvider.INSTANCE.getUserId());
        loadDataFromDB();

        mPageIndex = 0;
        mDateType = LoadTypeData.IsFirstPage;
        // No train: the header button is disabled from a Runnable posted 10 ms later, after the
        // child transaction committed above, and the no-train empty view is shown.
        if(mTrainId == null) {
            mTvEmpty.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCourseHeaderFragment.getRightButton().setEnabled(false);
                }
            }, 10L);
            mTvEmpty.setVisibility(View.GONE);
            ViewUtil.resetTrainEmptyView(mTvEmptyTrain);
        }
        beginVisitWeb();
    }

    private void bindPullRefreshListView() {
        // Pull-down on the filled list closes any swiped-open rows, then refetches page 0 as a
        // refresh, which makes a failure show its error toast.
        mPullToRefreshList.setXListViewListener(new SwipeXExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mPullToRefreshList.closeOpenedItems();
                mDateType = LoadTypeData.IsReFreshLoad;
                mPageIndex = 0;
                beginVisitWeb();
            }

            // Paging is driven by mOnScrollListener, so load-more does nothing.
            @Override
            public void onLoadMore() {
            }
        });
    }

    private void bindEmptyListView() {
        mEmptyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Stamps the pull header with the current date and time, then runs the same page-0
                // refresh as the filled list.
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                mEmptyList.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.xlistview_header_last_time) + label);

                mPullToRefreshList.closeOpenedItems();
                mDateType = LoadTypeData.IsReFreshLoad;
                mPageIndex = 0;
                beginVisitWeb();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });
    }

    /**
     * Only IsReFreshLoad changes state here: it sets mIsRefresh so that onRequestFailure shows the
     * error even when rows are already listed.
     */
    private void beginVisitWeb(){
        switch (mDateType) {
            case IsFirstPage:
                loadDataFromRemoteServer();
                break;
            case IsOtherPage:
                loadDataFromRemoteServer();
                break;
            case IsReFreshLoad:
                mIsRefresh = true;
                loadDataFromRemoteServer();
                break;
        }

        loadDataFromRemoteServer();
    }

    /**
     * Stops the pull indicator for first-page and refresh fetches but not for IsOtherPage, then
     * reloads the cached rows from the database.
     */
    private void endVisitWeb(){
        switch (mDateType) {
            case IsFirstPage:
                mPullToRefreshList.stopRefresh();
                break;
            case IsReFreshLoad:
                mPullToRefreshList.stopRefresh();
                break;
        }
        // 重新从数据库加载，刷新UI
        loadDataFromDB();
    }


    /**
     * 从服务器端获取最新的数据
     */
    private void loadDataFromRemoteServer(){
        if (mPageIndex == 0) {
        }
        // Without a train there is nothing to request, so the pull indicators stop at once instead
        // of waiting for a reply that never comes.
        if (mTrainId != null) {
            sendRequest(GetNoteListOperation.createRequest(mTrainId, mReqCourseId, mUserId, mPageIndex, mPageSize));
            refreshModule.setLastVisit();
        } else {
            /*
             * 数据为空，为了使界面不要加载等待
             */
            onRefreshComplete();
        }
    }

    /**
     * 从本地数据库加载笔记列表
     */
    private void loadDataFromDB() {
        // Returns when there is no train or the fragment is not attached, since getLoaderManager
        // needs an attached fragment.
        if (mTrainId == null || !isAdded()) {
            return;
        }

        Loader<Cursor> loader = getLoaderManager().getLoader(mNoteLoaderId);
        // A started loader is restarted so that it builds a new query with the current selection
        // arguments, for example after mReqCourseId changes; otherwise initLoader creates the
        // loader or reuses it.
        if (loader != null && loader.isStarted()) {
            getLoaderManager().restartLoader(mNoteLoaderId, null, mLoader);
        } else {
            getLoaderManager().initLoader(mNoteLoaderId, null, mLoader);
        }
    }

    @Override
    public void beforeRequestEnd(Request req) {
        super.beforeRequestEnd(req);
        // Both pull indicators stop for every request before the success or failure handling runs.
        onRefreshComplete();
    }

    @Override
    public void onRequestSuccess(Request req, Bundle data) {
        super.onRequestSuccess(req, data);
        // A list reply only updates the total; the rows shown are read back from the local table,
        // not from the reply bundle.
        switch (req.getRequestType()) {
            case BaseOperation.REQUEST_GET_NOTE_LIST:
                if (data != null) {
                    mTotalCount = data.getInt("notelisttotal");
                }

                //更新UI
                loadDataFromDB();
                break;
            // Edit and remove successes only notify the adapter; the data set itself is not
            // reloaded here.
            case BaseOperation.REQUEST_POST_NOTE_EDIT:
                ToastHelper.toast(getActivity().getBaseContext(), "编辑笔记成功");
                noteListAdapter.notifyDataSetChanged();
                break;
            case BaseOperation.REQUEST_POST_NOTE_REMOVE:
                ToastHelper.toast(getActivity().getBaseContext(), "删除笔记成功");
                noteListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRequestFailure(Request req, Bundle errBundle) {
        super.onRequestFailure(req, errBundle);
        String errMsg = null;
        if (errBundle != null)
            errMsg = errBundle.getString("message");

        switch (req.getRequestType()) {
            // A failed list fetch still shows the cached rows. The error toast appears only for a
            // pull refresh or an empty list, and mIsRefresh is cleared then; a failed next-page
            // fetch with rows on screen shows no toast.
            case BaseOperation.REQUEST_GET_NOTE_LIST:
                endVisitWeb();
                Log.d("DDD", "mIsRefresh=" + mIsRefresh + "," + String.valueOf((noteListAdapter != null)) + "&&=" + mPullToRefreshList.getAdapter().getCount());
                if(mIsRefresh || (noteListAdapter != null && noteListAdapter.getGroupCount() == 0)) {
                    if(errBundle != null) {
                        errMsg = errBundle.getString("message");
                        ToastHelper.toast(getActivity().getBaseContext(), errMsg);
                    }
                    mIsRefresh = false;
                }
                break;
            case BaseOperation.REQUEST_POST_NOTE_EDIT:
                ToastHelper.toast(getActivity().getBaseContext(), errMsg == null ? "编辑笔记失败" : errMsg);
                break;
            case BaseOperation.REQUEST_POST_NOTE_REMOVE:
                ToastHelper.toast(getActivity().getBaseContext(), errMsg == null ? "删除笔记失败" : errMsg);
                break;
        }
    }

    /**
     * Shared by the no-train path and by every reply, so that neither list is left showing a
     * spinner.
     */
    protected void onRefreshComplete() {
        mEmptyList.onRefreshComplete();
        mPullToRefreshList.stopRefresh();
    }

    /**
     * 滚动加载更多（监听）
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Acts only when scrolling stops with the last list row visible.
            if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1) {
                // More notes remain while the total plus the group header rows exceeds the rows in
                // the view; with a total of 50, 3 groups and 43 rows, 53 > 43, so a fetch runs.
                if(mTotalCount + noteListAdapter.getGroupCount() > view.getCount()) {
                    // The next page is the loaded child count divided by the page size, using
                    // integer division: 40 children / 20 gives page 2.
                    mPageIndex = noteListAdapter.getAllChildrenCount()/mPageSize;
                    mDateType = LoadTypeData.IsOtherPage;
                    beginVisitWeb();
                }
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    LoaderManager.LoaderCallbacks<Cursor> mLoader = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // No sort order is passed, so rows arrive in the provider's order.
            return new CursorLoader(getActivity(),
                    IndustryEduContent.DBNote.CONTENT_URI,
                    IndustryEduContent.DBNote.PROJECTION,
                    TYPE_SELECTION,
                    new String[]{mTrainId, mReqCourseId, mUserId},
                    null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A fresh list is built on each delivery; the cursor is rewound to -1 first so that
            // every row is read even if it was moved earlier.
            if (noteListAdapter != null) {
                List<Note.NoteItem> data = new ArrayList<Note.NoteItem>();
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        data.add(new Note.NoteItem(cursor));
                    }
                }
                noteListAdapter.setData(data);
                // Swaps between the content list and the pullable placeholder, so pull-to-refresh
                // still works when there are no notes.
                setEmptyMode(data.isEmpty());
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Also called directly with a null loader from onCourseSelectedChanged to clear the
            // list at once.
            if (noteListAdapter != null) {
                noteListAdapter.setData(new ArrayList<Note.NoteItem>());
                noteListAdapter.notifyDataSetChanged();
                setEmptyMode(true);
            }
        }

        private void setEmptyMode(boolean isEmpty) {
            if (!isEmpty) {
                mEmptyList.setVisibility(View.GONE);
                mPullToRefreshList.setVisibility(View.VISIBLE);
            } else {
                mEmptyList.setVisibility(View.VISIBLE);
                mPullToRefreshList.setVisibility(View.GONE);
            }

        }
    };


    // 课程选择菜单被点击
    @ReceiveEvents(name = "courseHeaderNoteCourseIdChanged")
    private void onCourseSelectedChanged(Course course) {
        // Changing the course clears the shown notes at once and fetches page 0; the reload after
        // success queries with the new mReqCourseId.
        mReqCourseId = course.getId();
        mLoader.onLoaderReset(null);

        mPageIndex = 0;
        mDateType = LoadTypeData.IsFirstPage;
        beginVisitWeb();
    }

    @ReceiveEvents(name = "noteItemSelected")
    private void onNoteItemSelected(Note.NoteItem note) {
        Bundle noteItemBundle = new Bundle();
        // These keys match the ones NoteDetailFragment reads from its activity's intent extras.
        noteItemBundle.putString("trainId", mTrainId);
        noteItemBundle.putSerializable("content", note);

        showFragmentByKey(MenuFragmentTag.NoteDetailFragment, noteItemBundle);
    }

    @ReceiveEvents(name = "noteItemDeleted")
    private void onNoteItemDeleted(Note.NoteItem note) {
        // Deletion is sent without confirmation here; the result returns as
        // REQUEST_POST_NOTE_REMOVE in onRequestSuccess or onRequestFailure.
        sendRequest(NoteRemoveOperation.createRequest(mTrainId,
                String.valueOf(note.getCourseId()), String.valueOf(note.getNoteId())));
    }

    @Override
    public void onVisit() {
        beginVisitWeb();
    }
}
