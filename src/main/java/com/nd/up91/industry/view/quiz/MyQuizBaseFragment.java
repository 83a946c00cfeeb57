/*
 * Shows a pull-to-refresh expandable list of quiz entries for the current training, fetched page
 * by page through a remote request and displayed from a cursor that subclasses supply. Subclasses
 * implement initLoader and reload. When the list request ends or fails, reload runs, and the
 * resulting cursor is expected to reach loadDataFinish, which fills the adapter. mCourseId is
 * static, so one course filter is shared by every instance of every subclass. Becoming visible
 * again, resuming, changing course and committing a reply each restart loading from page zero.
 */
package com.nd.up91.industry.view.quiz;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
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
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.base.App;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.QuizInfo;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetMyQuizListOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseActivity;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.note.RefreshModule;
import com.nd.up91.industry.view.quiz.Adapter.MyQuizListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyQuizBaseFragment extends BaseLevelsFragment implements RefreshModule.OnVisitListener {

    /**
     * Created in bindView; loadDataFinish replaces its whole data set, and the scroll listener
     * reads its child count to work out the next page.
     */
    protected MyQuizListViewAdapter mMyQuizListViewAdapter;

    private PullToRefreshExpandableListView mPullToRefreshList;
    protected int mLoaderId;
    protected int mPageIndex = 0;
    protected int mPageSize = 20;
    /**
     * Numeric quiz type sent with each request; the code maps 1, 3 and 2 to the first, second and
     * third tab and to the "my", "all" and "frequent" empty texts.
     */
    protected int mQuizType = 1;
    /**
     * Set by a pull-down refresh and cleared in loadDataFinish, so a refresh made without network
     * shows a toast once.
     */
    protected boolean mIsRefreshed = false;

    private String mUserId;
    protected String mTitle;
    /**
     * Static, so setCourseId on any instance changes the filter for all of them.
     */
    protected static String mCourseId = "0";
    private View mEmptyView;
    /**
     * Reset to -1 once loadDataFinish has handled a matching tab.
     */
    protected int mClickPos = 0;//默认第一个我的问题 tab界面
    protected boolean mIsPagerIndicator = false;

    private ExpandableListView mLvNotes = null;
    private RefreshModule refreshModule = new RefreshModule();


    /**
     * Each enum value maps to one subclass; a null argument makes the switch throw
     * NullPointerException.
     */
    public static MyQuizBaseFragment newInstance(QuizType quiztype) {
        MyQuizBaseFragment mMyQuizBaseFragment = null;
        switch (quiztype) {
            case MYQUIZ:
                mMyQuizBaseFragment = new MyQuizUserFragment();
                break;
            case ALLQUIZ:
                mMyQuizBaseFragment = new MyQuizAllFragment();
                break;
            case FREQUENTLYQUIZ:
                mMyQuizBaseFragment = new MyQuizFrequentlyFragment();
                break;
        }
        return mMyQuizBaseFragment;
    }

    @Override
    public void initHeader() {

    }

    /**
     * firstCreated starts true, so the first call never triggers a visit. It is cleared on every
     * call, even a hidden one, so every later visible hint hands this listener to refreshModule.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(MyQuizBaseFragment.class.getName(), " userVisibleHint = " + isVisibleToUser);
        if(isVisibleToUser && !firstCreated){
            refreshModule.visit(this, false);
        }
        firstCreated = false;
    }

    /**
     * Reapplies the empty text, re-queries through the subclass and then requests page zero again.
     */
    @Override
    public void onResumeFg() {
        initEmptyViewContent();
        reload();
        loadQuizsFromRemote(0);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_quiz_content, null, false);
    }

    /**
     * Order matters: mUserId must be set before the first loadQuizsFromRemote, and mLoaderId must
     * be set before initLoader.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        mMyQuizListViewAdapter = new MyQuizListViewAdapter(getActivity().getApplicationContext());
        mPullToRefreshList = (PullToRefreshExpandableListView) view.findViewById(R.id.plv_contents);
        mEmptyView = view.findViewById(R.id.vg_quiz_empty);
        mLvNotes = mPullToRefreshList.getRefreshableView();

        mLvNotes.setGroupIndicator(null);//不显示分组箭头
        mLvNotes.setAdapter(mMyQuizListViewAdapter);
        mLvNotes.setOnScrollListener(mOnScrollListener);
        // Read once per view binding; later requests reuse this value.
        mUserId = String.valueOf(AuthProvider.INSTANCE.getUserId());
        mPullToRefreshList.setEmptyView(mEmptyView);
        bindPullRefreshListView();

        mLoaderId = this.createLoaderId();
        loadQuizsFromRemote(0);
        initEmptyViewContent();
        initLoader();
    }

    private void initEmptyViewContent() {
        TextView tv = ((TextView) mEmptyView.findViewById(R.id.tv_empty));
        if (!isTrainValid()) {
            mEmptyView.findViewById(R.id.tv_empty_ic).setVisibility(View.GONE);
            ViewUtil.resetTrainEmptyView(tv);
        } else {
            mEmptyView.findViewById(R.id.tv_empty_ic).setVisibility(View.VISIBLE);
            int resId = R.string.tip_quiz_none_my;
            // Example: with mQuizType 3 the text is the "all" tip; with 2 or any other value
            // except 1 it is the "frequent" tip.
            if (mQuizType != 1) {
                if (mQuizType == 3) {
                    resId = R.string.tip_quiz_none_all;
                } else {
                    resId = R.string.tip_quiz_none_frequent;
                }
            }
            tv.setText(getActivity().getString(resId));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);   
    }
    
    private void bindPullRefreshListView() {
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Without a valid training no request is sent, so the refresh is ended here to
                // stop the header from staying in its refreshing state.
                if (!isTrainValid()) {
                    onRefreshComplete();
                    return;
                }
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mPullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.xlistview_header_last_time) + label);
                loadQuizsFromRemote(0);
                // Flagged after the request is sent, so loadDataFinish can tell this load came
                // from a manual pull.
                mIsRefreshed = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            }
        });
        mLvNotes.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                Activity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    // Each child row carries its ChildViewHolder as its tag. A null QuizInfo still
                    // opens the detail screen, but with an empty bundle.
                    MyQuizListViewAdapter.ChildViewHolder ichildviewholder = ((MyQuizListViewAdapter.ChildViewHolder) v.getTag());
                    QuizInfo quizinfo = ichildviewholder.getQuizInfo();
                    Bundle mBundle = new Bundle();
                    if (quizinfo != null) {
                        mBundle.putSerializable("quizInfo", quizinfo);
                    }
                    showFragmentByKey(MenuFragmentTag.MyQuizDetailFragment, mBundle);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * A training counts as valid only if it exists and its id is non-null and not blank after
     * trimming.
     */
    protected boolean isTrainValid() {
        Train train = TrainDao.getCurrTrain();
        if (train != null && train.getId() != null && train.getId().trim().length() != 0)
            return true;
        return false;
    }

    public void loadQuizsFromRemote(int pageIndex) {
        if (pageIndex == 0) {
            if (mPullToRefreshList != null) {
            }
        }
        // The page index is recorded even when no training is valid and nothing is sent.
        mPageIndex = pageIndex;
        if (isTrainValid()) {
            sendRequest(GetMyQuizListOperation.createRequest(TrainDao.getCurrTrain().getId(), mUserId, mCourseId, mQuizType, pageIndex, mPageSize));
            // The last-visit time is stamped only when a request is actually sent.
            refreshModule.setLastVisit();
        }
    }

    /**
     * Only the quiz-list request triggers reload, so the list is re-read from storage once the
     * remote result is in.
     */
    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        if (request.getRequestType() == BaseOperation.REQUEST_GET_MYQUIZS_LIST) {
            reload();
        }
    }

    /**
     * On failure the list is still reloaded, so whatever is stored locally is shown.
     */
    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_GET_MYQUIZS_LIST:
                reload();
                break;
            default:
                break;
        }
    }

    // 滚动到底部时加载下一页
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Runs whenever scrolling stops with the last row visible, so it can send the same
            // page more than once. Example with a page size of 20: 40 children gives 40/20 = 2
            // with no remainder, so page 2 is requested; 45 children gives 2 plus 1 for the
            // remainder, so page 3 is requested.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                    view.getLastVisiblePosition() == (view.getCount() - 1)) {
                int pageIndex = mMyQuizListViewAdapter.getAllChildrenCount() / mPageSize;
                if (mMyQuizListViewAdapter.getAllChildrenCount() % mPageSize > 0) {
                    pageIndex++;
                }
                loadQuizsFromRemote(pageIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };


    public String getTitle(){
        return mTitle;
    }

    //选择当前课程 课程过滤
    public void setCourseId(String courseId) {
        mCourseId = courseId;
    }
    //记录当前选中的子fragmet
    public void setClickPos(int pos) {
        mClickPos = pos;
        mIsPagerIndicator = true;
    }

    /**
     * show stays true unless a tab was chosen and it does not match this type. Example: mClickPos
     * 1 with mQuizType 3 matches, while mClickPos 1 with mQuizType 1 does not.
     */
    protected void loadDataFinish(Cursor result){
        boolean show = true;
        if(mIsPagerIndicator){
            if(mClickPos == 0 && mQuizType == 1) {
                show = true;
            }else if(mClickPos == 1 && mQuizType == 3){
                show = true;
            }else if(mClickPos == 2 && mQuizType == 2){
                show = true;
            }else{
                show  = false;
            }
        }
        if (show) {
            // The no-connection toast appears when offline and either the load came from a pull
            // refresh or the cursor is empty.
            if ((mIsRefreshed && !NetStateManager.onNet(false))||/*刷新时无网*/
            		(!NetStateManager.onNet(false) && result != null && result.getCount() == 0) /*没网且数据库为空*/
            		) {
            	ToastHelper.toast(App.getApplication(), App.getApplication().getString(com.nd.up91.ui.R.string.no_connection));
            }
            // The flags are cleared only for a fragment that matched, so a non-matching sibling
            // keeps them until it matches.
            mClickPos = -1;
            mIsRefreshed = false;
            mIsPagerIndicator = false;
        }
        List<QuizInfo> notes = new ArrayList<QuizInfo>();
        if (result != null) {
            // Rows are read from the cursor's current position onward, and the cursor is not
            // closed here. A null cursor clears the list.
            while (result.moveToNext()) {
                notes.add(QuizInfo.fromCursor(result));
            }
        }
        mMyQuizListViewAdapter.setData(notes);
    }

    protected void onRefreshComplete() {
        mPullToRefreshList.onRefreshComplete();
    }

    /**
     * Called through the event bus by event name. It empties the list first, so rows from the old
     * course are not shown while page zero for the new course is requested.
     */
    @ReceiveEvents(name = "courseHeaderQuizCourseIdChanged")
    private void onCourseSelectedChanged(Course course) {
        List<QuizInfo> notes = new ArrayList<QuizInfo>();
        mMyQuizListViewAdapter.setData(notes);
        this.setCourseId(course.getId());
        loadQuizsFromRemote(0);
    }

    // 重新设置当前最新，全部的回答数，实行及时更新
    @ReceiveEvents(name = "quizReplyCommit")
    public void onReplyCommitSucess(QuizInfo quizInfo) {
        if (mQuizType == 1) {
            loadQuizsFromRemote(0);
        } else {
            mMyQuizListViewAdapter.updateReplyCount(quizInfo);
        }
    }

    /**
     * Called once at the end of bindView, after mLoaderId is set.
     */
    public abstract void initLoader();

    /**
     * Expected to re-query local data; it is called after list requests end or fail, on resume and
     * on each later visit.
     */
    public abstract void reload();


    public enum QuizType {
        MYQUIZ, ALLQUIZ, FREQUENTLYQUIZ
    }

    /**
     * Cleared by the first setUserVisibleHint call; until then onVisit skips the empty-text and
     * reload steps.
     */
    private boolean firstCreated = true;

    /**
     * The remote load for page zero always runs, even before the first visibility change.
     */
    @Override
    public void onVisit() {
        if(!firstCreated){
            initEmptyViewContent();
            reload();
        }
        loadQuizsFromRemote(0);
    }
}
