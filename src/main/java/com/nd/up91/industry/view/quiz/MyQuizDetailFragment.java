/*
 * Shows one quiz question with its replies in a pull-to-refresh list, and lets the user add a
 * follow-up, edit or delete the question, and edit or delete replies. Reply pages are requested
 * from the server through sendRequest, and the results arrive in onRequestSuccess or
 * onRequestFailure. The list itself is filled only by a CursorLoader that reads the local reply
 * table filtered by mQuizId, so a successful fetch calls reload(), which restarts that loader, and
 * onLoadFinished then rebuilds lstData. Bus events named quizItem… open dialogs or refresh the
 * list after edits. mQuizId must be set by initQuizInfo before the loader is created or a request
 * is built.
 */
package com.nd.up91.industry.view.quiz;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.biz.dao.MyQuizListDao;
import com.nd.up91.industry.biz.model.QuizInfo;
import com.nd.up91.industry.biz.model.QuizReply;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetMyQuizReplyOperation;
import com.nd.up91.industry.biz.operation.QuizDeleteOperation;
import com.nd.up91.industry.biz.operation.QuizDeleteReplyOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.quiz.Adapter.MyQuizDetailListViewAdapter;
import com.nd.up91.industry.view.study.QuizNoteAddDialogFragment;
import com.nd.up91.industry.view.widget.ImageTextButton;
import com.nd.up91.industry.view.widget.MyConfirmDialog;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyQuizDetailFragment extends BaseLevelsFragment
    implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, QuizNoteRequestManager.QuizSubmitListener {
    @InjectView(id = R.id.plv_contents)
    private PullToRefreshListView mPullToRefreshList;
    @InjectView(id = R.id.itb_quiz_pursue)
    private ImageTextButton mItbReply;
    @InjectView(id = R.id.frg_quiz_detail_header)
    private CustomHeaderFragment mFrgQuizDetailHeader;

    private MyQuizDetailListViewAdapter mMyQuizReplyViewAdapter;

    private QuizInfo mCurrentQuizInfo; // 当前显示的问题对应的实体类
    /**
     * Copied from mCurrentQuizInfo in initQuizInfo. It serves both as the loader's selection
     * argument and as the request parameter, and stays 0 if no bundle ever arrives.
     */
    private int mQuizId;
    /**
     * Last reply flag returned by the server or sent by the quizItemAnswerAdd event; when true,
     * the follow-up button is hidden.
     */
    private boolean hasReply = false;
    private boolean mIsLayout = false;
    private int mPageIndex = 0;
    /**
     * Used both as the request page size and as the divisor that turns the loaded reply count into
     * the next page index.
     */
    private int mPageSize = 20;

    /**
     * This one list instance is shared with the adapter; loadDataFinish clears and refills it in
     * place instead of replacing it.
     */
    List<QuizReply> lstData = new ArrayList<QuizReply>();
    /**
     * Set by setUIArguments and consumed by the next onResumeFg, which then refetches instead of
     * only re-reading local rows.
     */
    private boolean mIsQuestionInfoChanged = false;
    /**
     * Becomes true only when the follow-up dialog is confirmed; onQuizSubmitState uses it to
     * scroll to the end once, then resets it.
     */
    private boolean submmitReply = false; // 表示是否构成追问的动作

    /**
     * Assigned in bindView; reload() looks the loader up by this id.
     */
    private int mLoaderId;
    private FormatLogHelper mLogger = new FormatLogHelper(this);
    @Override
    public void initHeader() {
        if(mFrgQuizDetailHeader != null){
            mFrgQuizDetailHeader.setCenterText(R.string.myquiz_detail);
            HeaderHelper.setGrayStyle(mFrgQuizDetailHeader, false);
            mFrgQuizDetailHeader.setDefaultLeftRes(R.drawable.ic_back);
        }
    }

    @Override
    public void onResumeFg() {
        // 判断问题内容是否改动
        if(mIsQuestionInfoChanged) {
            // Emptying the list first keeps the previous quiz's replies off screen until the
            // page-0 fetch succeeds and reload() restarts the loader with the new mQuizId.
            loadDataFinish(null);
            mIsQuestionInfoChanged = false;
            loadDataFromRemote(0);
        } else {
            reload();
        }
        // Re-registered on every resume so the root view takes focus again and keeps receiving the
        // back key.
        setBackPressedListener(getView());
    }

    @Override
    public void setUIArguments(Bundle bundle){
        initQuizInfo(bundle);
        mIsQuestionInfoChanged = true;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_quiz_detail, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Reads the activity's intent extras; with no extras, mCurrentQuizInfo stays null and
        // mQuizId stays 0.
        initQuizInfo(getActivity().getIntent().getExtras());
        initHeader();
        mItbReply.setOnClickListener(this);
        mMyQuizReplyViewAdapter = new MyQuizDetailListViewAdapter(this);
        mMyQuizReplyViewAdapter.setData(mCurrentQuizInfo, lstData);
        mPullToRefreshList.setAdapter(mMyQuizReplyViewAdapter);
        mPullToRefreshList.getRefreshableView().setDivider(null);
        bindPullRefreshListView();
        // The loader is initialised before the first request, so the reload() after a successful
        // fetch finds a started loader to restart.
        mLoaderId = createLoaderId();
        getLoaderManager().initLoader(mLoaderId, null, this);
        loadDataFromRemote(0);
        setBackPressedListener(view);
    }

    private void initQuizInfo(Bundle bundle) {
        // A null bundle leaves the current question and id unchanged.
        if (bundle != null) {
            mCurrentQuizInfo = (QuizInfo)bundle.getSerializable("quizInfo");
            mQuizId = mCurrentQuizInfo.getQuizId();
        }
    }

    // 绑定刷新对象
    private void bindPullRefreshListView() {
        // 滚动刷新监听触发器
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新所有类型刷新时间的状态
                mPullToRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(
                    getString(R.string.pull_to_refresh_last_update_label) + label);
                // The adapter is replaced before page 0 is fetched, dropping any state held by the
                // old adapter instance.
                cleanListViewCache();
                loadDataFromRemote(0);
            }
        });
        // 滚动加载
        mPullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The values are the AbsListView scroll states: 2 is fling, which closes open
                // operation panels; 0 is idle, which checks for the bottom of the list.
                switch (scrollState) {
                case 2:
                    mMyQuizReplyViewAdapter.closeAllOperationPanel();
                    break;
                case 0:
                    // 滚动到底部的时候加载更多数据
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Zero-based pages: 20 loaded replies give 1 (the second page), 45 give 2,
                        // 25 give 1, and fewer than 20 give 0, so no request is sent.
                        int pageIndex = mMyQuizReplyViewAdapter.getReplyCount() / mPageSize;
                        // 已有至少一页数据时请求下一页
                        if (pageIndex != 0) {
                            loadDataFromRemote(pageIndex);
                            if(!mIsLayout) {
                                mIsLayout = true;
                            }
                        }
                        break;
                    }
                    if(mIsLayout) {
                        mIsLayout = false;
                    }
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
    }

    private void loadDataFromRemote(int pageIndex) {
        // 只有在刷新第一页时才显示刷新项
        if (pageIndex == 0) {
            mPullToRefreshList.setRefreshing(true);
            mPullToRefreshList.demo();
        }
        mPageIndex = pageIndex;
        sendRequest(GetMyQuizReplyOperation.createRequest(mQuizId, mPageIndex, mPageSize));
    }

    private void showReplyDialog() {
        // The new reply carries only the quiz id. This fragment receives the submit result through
        // onQuizSubmitState, and the "5" tag suffix keeps this dialog apart from the "4" and "6"
        // dialogs below.
        ViewUtil.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new ViewUtil.IDialogBuilder<QuizNoteAddDialogFragment>() {
            @Override
            public QuizNoteAddDialogFragment build() {
            	QuizReply quizReply = new QuizReply();
                quizReply.setQuizId(mQuizId);
                QuizNoteAddDialogFragment dialog = QuizNoteAddDialogFragment.newInstance(quizReply, QuizNoteAddDialogFragment.FG_DIALOG_ANSWER_QUIZ);
                dialog.setQuizSubmitListener(MyQuizDetailFragment.this);
                dialog.setDialogConfirmListener(new QuizNoteAddDialogFragment.DialogConfirmListener() {
					
					@Override
					public void onDialogConfirm() {
						submmitReply = true;
					}
				});
                return dialog;
            }
        }, QuizNoteAddDialogFragment.TAG + "5");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.nd.hy.media.R.id.btn_back:
            getActivity().finish();
            break;
        // Follow-ups need the network: without it, only a toast is shown and no dialog opens.
        case R.id.itb_quiz_pursue: // 追问
            if (NetStateManager.onNet()) {
                showReplyDialog();
            } else {
                ToastHelper.toast("网络连接错误，请检查后重试");
            }
            break;
        default:
            break;
        }
    }


/*---- 加载本地数据  ------*/
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        // Selects rows whose quiz id equals mQuizId at creation time; restartLoader runs this
        // again, so a changed mQuizId only takes effect after a restart.
        return new CursorLoader(getActivity(), IndustryEduContent.DBQuizReply.CONTENT_URI, IndustryEduContent.DBQuizReply.PROJECTION,
            IndustryEduContent.DBQuizReply.Columns.QUIZ_ID.getName() + "=?", new String[] { String.valueOf(mQuizId)},null);
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadDataFinish(data);
        // After the list is rebuilt, the adapter's reply count is pushed into the stored question.
        updateQuizReplyCount(mMyQuizReplyViewAdapter.getReplyCount());
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }
    /**
     * 回复数量增加时，更新本地数据库中问题的回复数量
     * @param newCount
     */
    private void updateQuizReplyCount(int newCount){
        // Only raises the count: a stored 3 and loaded 5 sets and persists 5, while a loaded 2
        // changes nothing.
        if(mCurrentQuizInfo != null && mCurrentQuizInfo.getReplyCount()< newCount ){
            mCurrentQuizInfo.setReplyCount(newCount);
            MyQuizListDao mQuizListDao = new MyQuizListDao(mCurrentQuizInfo.getTrainId(),
                mCurrentQuizInfo.getCourseId(), mCurrentQuizInfo.getQuizType(), 0, 15);
            mQuizListDao.updateReplyCount(getActivity(), mCurrentQuizInfo);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is going away, so the list is emptied rather than left pointing at
        // it.
        loadDataFinish(null);
    }

    /**
     * A null cursor just empties the list. The cursor is read from its first row to the end
     * and is not closed here, because the loader owns it.
     */
    private void loadDataFinish(Cursor data) {
        List<QuizReply> replyItems = new ArrayList<QuizReply>();
        if (data != null) {
            // Rewinding before the loop makes every call read all rows, even if the cursor was
            // moved by an earlier read.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                QuizReply item = QuizReply.fromCursor(data);
                replyItems.add(item);
            }
        }
        lstData.clear();
        lstData.addAll(replyItems);
        // 设置回复数据，刷新回复列表
        mMyQuizReplyViewAdapter.setData(mCurrentQuizInfo, lstData);
        mMyQuizReplyViewAdapter.notifyDataSetChanged();
    }


    /*---------- 请求监听器  ------------*/
    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        request.getRequestType();
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        int rType = request.getRequestType();
        switch (rType) {
        case BaseOperation.REQUEST_GET_MYQUIZS_REPLY:
        	 mPullToRefreshList.onRefreshComplete();
             // A true flag hides the follow-up button; reload() then re-reads local rows into the
             // list.
             hasReply = resultData.getBoolean("hasReply");
             changeReplyBtnState(hasReply);
             reload();
             break;
        case BaseOperation.REQUEST_POST_QUIZ_DELETE: // 删除问题后关闭页面
            getActivity().finish();
            break;
        case BaseOperation.REQUEST_POST_QUIZ_REPLY_DELETE:
        	 mPullToRefreshList.onRefreshComplete();
             // After a reply is deleted, the follow-up button returns, the question's count drops
             // by one, and the updated question is posted sticky under "quizReplyCommit".
             hasReply = false;
             changeReplyBtnState(hasReply);
             mCurrentQuizInfo.setReplyCount(mCurrentQuizInfo.getReplyCount() - 1); // 回复数量更新
             EventBus.postEventSticky("quizReplyCommit", mCurrentQuizInfo); // 发送回复提交状态，回到上级界面，更新回复数量
             reload();
             break;
        default:
            break;
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        int rType = request.getRequestType();
        switch (rType) {
        case BaseOperation.REQUEST_GET_MYQUIZS_REPLY: // 刷新失败
            mPullToRefreshList.onRefreshComplete();
            // Shows the server's message when a result bundle exists, else a generic interruption
            // string; the refresh indicator is stopped first.
            String errorMsg = resultData != null ? resultData.getString("message") : getResources().getString(R.string.net_common_info_interrupt);
            ToastHelper.toast(getActivity().getBaseContext(), errorMsg);
          break;
        case BaseOperation.REQUEST_POST_QUIZ_DELETE:
            ToastHelper.toast(getActivity().getBaseContext(), resultData != null ? resultData.getString("message") :
                getResources().getString(R.string.net_common_info_interrupt));
              break;
        case BaseOperation.REQUEST_POST_QUIZ_REPLY_DELETE:
            ToastHelper.toast(getActivity().getBaseContext(), resultData != null ? resultData.getString("message") :
                getResources().getString(R.string.net_common_info_interrupt));
          break;
        default:
            break;
        }
    }

/*----------问题追问————————--—————*/
    private void reload() {
        Loader<?> loader = getLoaderManager().getLoader(mLoaderId);
        // Does nothing before bindView has initialised the loader or while the loader is stopped,
        // so calls in those states load nothing.
        if (loader!= null && loader.isStarted()) { // 已启动的加载器重新加载
            getLoaderManager().restartLoader(mLoaderId, null, this);
        }
    }

    private void changeReplyBtnState(boolean hasReply) {
        if (hasReply) {
            mItbReply.setVisibility(View.GONE);
        } else {
            mItbReply.setVisibility(View.VISIBLE);
        }
    }

    private void cleanListViewCache() {
        // A new adapter is built over the same lstData and attached again, so the list shows fresh
        // views with unchanged data.
        mMyQuizReplyViewAdapter = new MyQuizDetailListViewAdapter(this);
        mMyQuizReplyViewAdapter.setData(mCurrentQuizInfo, lstData);
        mPullToRefreshList.setAdapter(mMyQuizReplyViewAdapter);
    }

    @Override
    public void onQuizSubmitState(boolean isSubmitSuccess, String message) { // 回复更新，列表更新，将保存的临时数据清空
        // On success, the question's count is increased and posted sticky, the list is cleared and
        // page 0 is fetched again; on failure, only the message is toasted.
        if(isSubmitSuccess) {
        	mCurrentQuizInfo.cumulativeReplyCount();
            EventBus.postEventSticky("quizReplyCommit", mCurrentQuizInfo);
            loadDataFinish(null);
            loadDataFromRemote(0);
            if(submmitReply) {
            	// Jumps to the adapter's last position as counted at this moment, and only after a
            	// confirmed follow-up.
            	mPullToRefreshList.getRefreshableView().setSelection(mMyQuizReplyViewAdapter.getCount() - 1);
            	submmitReply = false;
            }

        } else {
        	ToastHelper.toast(IndustryEduApp.getApplication(), message);
        }
    }

    // 监听后退按钮
    private void setBackPressedListener(View view) {
        // The view must be focusable in touch mode and focused, or its key listener never sees the
        // back key; other keys are not consumed.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    flag = true;
                }
                return flag;
            }
        });
    }

/*---------事件监听---------------------*/
    @ReceiveEvents(name = "quizItemEditReady")
    private void quizItemEditReady(Object content){
        // 编辑当前问题，弹出编辑对话框
        ViewUtil.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new ViewUtil.IDialogBuilder<QuizNoteAddDialogFragment>() {
            @Override
            public QuizNoteAddDialogFragment build() {
                // Opens the edit dialog for the whole current question, under the "4" tag.
                QuizNoteAddDialogFragment dialog = QuizNoteAddDialogFragment.newInstance(mCurrentQuizInfo, QuizNoteAddDialogFragment.FG_DIALOG_EDIT_QUIZ);
                return dialog;
            }
        }, QuizNoteAddDialogFragment.TAG + "4");
    }

    @ReceiveEvents(name = "quizItemDeleteReady")
    private void quizItemdDeleteReady(Object content){
        MyConfirmDialog mDelConfirmDialog = new MyConfirmDialog(getActivity(), getString(R.string.disabuse_delete_quiz_confirm),
            getString(R.string.btn_delete),
            new MyConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Sent only after confirmation; a successful delete finishes the activity in
                    // onRequestSuccess.
                    sendRequest(QuizDeleteOperation.createRequest(String.valueOf(mCurrentQuizInfo.getQuizId())));
                }
            });
        mDelConfirmDialog.show();
    }

    @ReceiveEvents(name = "quizItemEdit")
    private void noteItemEdit(Object content){
        // The payload becomes the question text, and the create time is reset to now, for example
        // "2020-01-31 14:05:09"; reload() re-reads the rows, and loadDataFinish passes the changed
        // question to the adapter.
        mCurrentQuizInfo.setContent(String.valueOf(content));
        mCurrentQuizInfo.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        reload();
    }

    @ReceiveEvents(name = "quizItemAnswerAdd")
    private void noteItemAnswerAdd(Object content){
        mPullToRefreshList.onRefreshComplete();
        // The payload must be a Boolean; it sets the reply flag and therefore whether the
        // follow-up button shows.
        hasReply = (Boolean)content;
        changeReplyBtnState(hasReply);
        cleanListViewCache();
        reload();
    }

    @ReceiveEvents(name = "quizItemAnswerEditReady")
    private void quizItemdAnswerEditReady(Object obj){
        final QuizReply quizReply = (QuizReply) obj;
        ViewUtil.safeShowDialogFragment(getActivity().getSupportFragmentManager(), new ViewUtil.IDialogBuilder<QuizNoteAddDialogFragment>() {
            @Override
            public QuizNoteAddDialogFragment build() {
                QuizNoteAddDialogFragment dialog = QuizNoteAddDialogFragment.newInstance(quizReply, QuizNoteAddDialogFragment.FG_DIALOG_EDIT_ANSWER);
                return dialog;
            }
        }, QuizNoteAddDialogFragment.TAG + "6");
    }
    @ReceiveEvents(name = "quizItemAnswerDeleteReady")
    private void quizItemdAnswerDeleteReady(Object obj){
        // The payload must be a QuizReply; the delete request uses its reply id, and the outcome
        // is handled under REQUEST_POST_QUIZ_REPLY_DELETE.
        final QuizReply quizReply = (QuizReply) obj;
        MyConfirmDialog mReplyDelConfirmDialog = new MyConfirmDialog(getActivity(), getString(R.string.disabuse_delete_reply_confirm),
            getString(R.string.btn_delete), new MyConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                sendRequest(QuizDeleteReplyOperation.createRequest(String.valueOf(quizReply.getReplyId())));
            }
        });
        mReplyDelConfirmDialog.show();
    }

    @ReceiveEvents(name = "quizItemAnswerEdit")
    private void noteItemAnswerEdit(Object content) {
        // After a reply is edited, the adapter is replaced and local rows are re-read.
        mPullToRefreshList.onRefreshComplete();
        cleanListViewCache();
        reload();
    }
}
