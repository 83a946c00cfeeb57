/*
 * Shows the current user's exam messages for the current training class in a pull-to-refresh list.
 * A remote exam-info request is sent first; when it succeeds the cursor loader is restarted, which
 * queries the local exam table by train ID and user ID and turns each row into a colored line for
 * MsgListAdapter. Pulling the list resends the same request, and beforeRequestEnd stops the
 * refresh spinner. On resume, a changed training class triggers a new request and a loader
 * restart, and then the change flag is cleared.
 */
package com.nd.up91.industry.view.msg;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Exam;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetExamInfoOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseLevelsFragment {
    /** 未加入培训班时的提示文案 */
    private static final String TAG_NO_ADD_TRAIN = "您还未加入培训班";
    /**
     * Loader ID from createLoaderId, assigned in bindView only when a current train exists; every
     * initLoader and restartLoader call uses this same ID.
     */
    private int mLoaderId;
    /** 存储消息的查询条件：培训班ID、用户ID */
    private static final String TYPE_SELECTION = IndustryEduContent.DBExam.Columns.TRAIN_ID.getName()
            + "=?  AND " + IndustryEduContent.DBExam.Columns.USER_ID.getName() + "=?";
    @InjectView(id = R.id.plv_contents)
    private PullToRefreshListView mPullToRefreshList = null;
    /** 列表对象 */
    private ListView mLvMsgs = null;

    @InjectView(id = R.id.vg_msg_empty)
    private View mEmptyView = null;
    /** 列表数据适配器 */
    private MsgListAdapter msgListAdapter;
    /** 培训班ID */
    private String mTrainId;
    /** 用户ID */
    private String mUserId;

    /** 时间颜色 */
    private int mMsgTimeColor;
    /** 默认内容颜色 */
    private int mMsgDefaultColor;

    @Override
    public void initHeader() {
        CustomHeaderFragment customHeaderFragment = getHeaderFragment();
        if (customHeaderFragment != null) {
            customHeaderFragment.setCenterText(R.string.main_msg);
            HeaderHelper.setGrayStyle(customHeaderFragment);
        }

        // Posted on every header init, which runs both from bindView and from each onResumeFg, so
        // the event fires each time the message page is shown.
        EventBus.postEvent("msgReaded");
    }

    @Override
    public void onResumeFg() {
        initHeader();
        // Only reacts when the training class changed; the flag is reset afterwards even if there
        // is no current train, so the check does not repeat on later resumes.
        if (isTrainChanged()) {
            if (TrainDao.getCurrTrain() != null) {
                remoteMsg();
                // 切换班级时的处理
                getLoaderManager().restartLoader(mLoaderId, null, mListLoader);
            }
            setTrainStatus(false);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_msg, null);

        //只算一次颜色
        Resources res = getResources();
        // Colors are read once per view creation and reused for every row conversion in
        // onLoadFinished, rather than being looked up per row.
        mMsgTimeColor = res.getColor(com.nd.up91.ui.R.color.black);
        mMsgDefaultColor = res.getColor(com.nd.up91.ui.R.color.font_base);

        return view;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        initHeader();
        bindListView();

        // Without a current train neither the remote request nor the loader starts, so the list
        // gets no data.
        if (TrainDao.getCurrTrain() != null) {
            mLoaderId = createLoaderId();
            remoteMsg();
            getLoaderManager().initLoader(mLoaderId, null, mListLoader);
        }

    }

    /** 从远程接口获取信息 */
    private void remoteMsg() {
        // Stores train and user IDs in fields so startRefresh can resend the same request;
        // requires TrainDao.getCurrTrain() to be non-null, which both callers check first.
        mTrainId = TrainDao.getCurrTrain().getId();
        mUserId = String.valueOf(AuthProvider.INSTANCE.getUserId());
        // 获取考试信息
        sendRequest(GetExamInfoOperation.createRequest(mTrainId, mUserId));
    }

    /**
     * 绑定列表数据
     */
    private void bindListView() {
        mLvMsgs = mPullToRefreshList.getRefreshableView();
        mPullToRefreshList.setEmptyView(mEmptyView);

        // Starts with no data; rows arrive only through the loader callbacks.
        msgListAdapter = new MsgListAdapter(getActivity(), null);
        mLvMsgs.setAdapter(msgListAdapter);
        bindPullRefreshListView();
    }

    /** 拉动刷新 */
    private void bindPullRefreshListView() {
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                startRefresh(refreshView);
            }
        });

    }

    private void startRefresh(PullToRefreshBase<ListView> refreshView) {
        // 显示最后更新时间
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Stamps the refresh header with the time this pull started, then resends the request
        // using the IDs last stored by remoteMsg.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
        // 加载消息
        sendRequest(GetExamInfoOperation.createRequest(mTrainId, mUserId));
    }

    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_GET_EXAM_LIST:
                // Ends the pull-to-refresh animation for the exam-list request; other request
                // types are ignored.
                mPullToRefreshList.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType()) {
            // Restarting the loader re-runs the local exam query, so the list is rebuilt after
            // each successful exam-list request.
            case BaseOperation.REQUEST_GET_EXAM_LIST:
                // 调用Loader读取消息列表
                getLoaderManager().restartLoader(mLoaderId, null, mListLoader);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        // Shows the "message" text from the result bundle as a toast; with a null bundle nothing
        // is shown.
        if (resultData != null) {
            String msg = resultData.getString("message");
            request.getRequestType();
            ToastHelper.toast(App.getApplication(), msg);
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> mListLoader = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Reads the current train ID at query time rather than mTrainId; the two arguments
            // fill TYPE_SELECTION's placeholders in order, train ID first, then user ID.
            return new CursorLoader(getActivity(), IndustryEduContent.DBExam.CONTENT_URI,
                    IndustryEduContent.DBExam.PROJECTION, MsgFragment.TYPE_SELECTION, new String[] {
                            TrainDao.getCurrTrain().getId(),
                            AuthProvider.INSTANCE.getUserId() + "" }, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // moveToFirst returns false for an empty cursor, so an empty or null cursor clears the
            // adapter; otherwise each row becomes one SpannableString, e.g. a cursor with three
            // rows yields a list of size three.
            if (data != null && data.moveToFirst()) {
                List<SpannableString> itemList = new ArrayList<SpannableString>(data.getCount());
                do {
                    SpannableString item = Exam.convertFromCursor(data, mMsgTimeColor, mMsgDefaultColor);
                    itemList.add(item);
                } while (data.moveToNext());
                msgListAdapter.setData(itemList);
            } else {
                msgListAdapter.clearData();
            }
            // Needed in both branches so the ListView redraws with the new or cleared list.
            msgListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Empties the list when the loader's data is reset.
            msgListAdapter.clearData();
            msgListAdapter.notifyDataSetChanged();
        }
    };
}
