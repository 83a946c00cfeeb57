/*
 * Dialog that lists the logged-in user's study trains and lets the user switch the current one.
 * onActivityCreated sets up the list, starts a CursorLoader over the local study-train table for
 * this user, and sends a GetTrainListOperation request while showing the header spinner. Each
 * cursor delivery becomes a Train list. If the current train is not in study, it is moved to the
 * top and a warning header names it. Then the adapter is refreshed and the count is posted on the
 * event bus. Tapping an in-study row stores it through TrainDao.setCurrTrain and closes the
 * dialog.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetTrainListOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseRetainDismissDialog;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.IMenuStateListener;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.adapter.SimpleVHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的专业切换对话框
 */
public class StudyTrainsDialogFragment extends BaseRetainDismissDialog
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String FRAGMENT_TAG = StudyTrainsDialogFragment.class.getSimpleName();

    @InjectView(id = R.id.vw_dialog_header_close)
    private View mVwClose;
    @InjectView(id = R.id.pb_dialog_header_load)
    private View mVwLoader;
    @InjectView(id = R.id.tv_dialog_header_title)
    private TextView mTvTitle;
    @InjectView(id = R.id.tv_train_empty)
    private TextView mTvTrainEmpty;

    @InjectView(id = R.id.lv_trains_list)
    private ListView mLvTrains;

    private TrainListAdapter mTrainsAdapter;
    private TextView mTvWarning;
    /**
     * Times each data load, starting in onCreateLoader and ending in onLoadFinished, where the log
     * is also removed.
     */
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    public StudyTrainsDialogFragment() {
    }

    public static StudyTrainsDialogFragment newInstance() {
        StudyTrainsDialogFragment fragment = new StudyTrainsDialogFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View view = inflater.inflate(R.layout.dialog_trains, null);
        return view;
    }

    @Override
    protected void bindView(View view, Bundle args) {
        // The warning header is added as non-selectable, so it takes no item clicks. It still
        // occupies list position 0, which offsets the positions the click listener receives;
        // onItemClick reads the id argument instead.
        View header = mInflater.inflate(R.layout.include_train_expire, null);
        mTvWarning = (TextView) header.findViewById(R.id.tv_train_warning);
        mLvTrains.addHeaderView(header, null, false);
        // Clicks on the root view reach onClick, which dismisses the dialog when that view's id is
        // vg_trains_root.
        view.setOnClickListener(this);
        mVwClose.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, com.nd.up91.ui.R.style.CustomDlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetDialogSize();

        mTvTitle.setText(R.string.my_train);
        mLvTrains.setEmptyView(mTvTrainEmpty);
        // Starts with null data; each onLoadFinished replaces the contents through setData.
        mTrainsAdapter = new TrainListAdapter(getActivity(), null);
        mLvTrains.setAdapter(mTrainsAdapter);
        mLvTrains.setOnItemClickListener(this);

        // The loader shows the local rows on its own, separately from the network request sent
        // next.
        getLoaderManager().initLoader(createLoaderId(), null, this);

        sendRequest(GetTrainListOperation.createRequest());
        // The spinner shown here is hidden again in beforeRequestEnd.
        setLoaderVis(true);
    }

    private void setLoaderVis(boolean isVis) {
        mVwLoader.setVisibility(isVis ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        setLoaderVis(false);
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        ViewUtil.showDefaultRequestFail(resultData);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        long userId = AuthProvider.INSTANCE.getUserId();
        // Selects DBStudyTrain rows through TrainDao.USER_SELECTOR with the user id as its single
        // argument; no sort order is given, so rows come in the provider's default order.
        return new CursorLoader(getActivity(), IndustryEduContent.DBStudyTrain.CONTENT_URI, IndustryEduContent.DBStudyTrain.PROJECTION,
                TrainDao.USER_SELECTOR,
                new String[]{String.valueOf(userId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // A delivery can arrive after the dialog is detached; returning here leaves the views
        // untouched.
        if (null == getActivity()) {
            return;
        }

        if (null != mTrainsAdapter) {
            List<Train> trains = new ArrayList<>();
            // moveToFirst is false for an empty cursor, so trains stays empty and the list falls
            // back to mTvTrainEmpty.
            if (c != null && c.moveToFirst()) {
                do {
                    trains.add(Train.fromCursor(c));
                } while (c.moveToNext());
            }

            // Counted before reordering; sortTrainList only moves an element, so the size does not
            // change.
            int trainCount = trains.size();
            Train curr = TrainDao.getCurrTrain();
            // The warning shows only when a current train exists, is not in study, and appears in
            // the list. For example, [A, B, C] with expired current C becomes [C, A, B], and the
            // warning names C.
            if (curr != null && sortTrainList(trains, curr)) {
                mTvWarning.setText(getString(R.string.train_expire_tip, curr.getName()));
                mTvWarning.setVisibility(View.VISIBLE);
            } else {
                mTvWarning.setVisibility(View.GONE);
            }
            mTrainsAdapter.setData(trains);
            mTrainsAdapter.notifyDataSetChanged();
            // The posted count includes trains that are expired or not yet started.
            EventBus.postEvent("currTrainFetched", trainCount);
        }
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }

    /**
     * 将这个专业排到最上方
     *
     * @param trains   专业列表
     * @param currTrain 要排的专业
     */
    private boolean sortTrainList(List<Train> trains, Train currTrain) {
        boolean result = false;
        // An in-study current train keeps its place and yields false, which hides the warning.
        if (currTrain == null || currTrain.isInStudy()) {
            return result;
        }

        String currTrainId = currTrain.getId();
        for (Train train : trains) {
            if (currTrainId.equals(train.getId())) {
                // The break that follows is required, because continuing a for-each after
                // remove/add on the list would throw ConcurrentModificationException.
                trains.remove(train);
                trains.add(0, train);
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_GET_TRAIN_LIST:
                boolean hasNewData = false;
                if (resultData != null) {
                    // getBoolean returns false when "hasData" is absent, so a result without that
                    // key counts as no new data.
                    hasNewData = resultData.getBoolean("hasData");
                }

                if (!hasNewData
                        && null != getActivity() && getActivity() instanceof IMenuStateListener) {
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaching the adapter stops the list from reading a cursor-backed state that is being
        // reset.
        mLvTrains.setAdapter(null);
    }

    /** 切换到这个专业 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(null != mTrainsAdapter) {
            // The id, cast to int, is used as the adapter index; the header row cannot be clicked,
            // so it never reaches this lookup.
            Train train = mTrainsAdapter.getItem((int) id);
            // Returning before dismiss keeps the dialog open when an expired or not-started row is
            // tapped.
            if(!train.isInStudy())     return; // 过期 或 未开学的不能点
            TrainDao.setCurrTrain(train);

        }
        // Also reached when the adapter is null, so the dialog still closes.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.vw_dialog_header_close:
            case R.id.vg_trains_root:
                dismiss();
                break;
        }
    }
    // -----------------------------------------------------------------------------------------------------------------

    private class TrainListAdapter extends SimpleVHListAdapter<Train> {

        public TrainListAdapter(Context context, List<Train> data) {
            super(context, data);
        }

        @Override
        protected View newView(int position) {
            View view = mInflater.inflate(R.layout.list_item_train, null);
            return view;
        }

        @Override
        protected BaseViewHolder<Train> newViewHolder(int position) {
            return new TrainViewHolder();
        }
    }

    private class TrainViewHolder extends BaseViewHolder<Train> {
        @InjectView(id = R.id.tv_train_expire)
        private TextView mTvExpire;
        @InjectView(id = R.id.tv_train_item_title)
        private TextView mTvTitle;

        /**
         * The current train's title is enabled and the others are disabled. In-study rows get the
         * selector drawable and color and hide the expire label. Other rows show the label, have
         * no drawable, and use gray text.
         */
        @Override
        public void populateView(int position, Train data) {
            String trainId = data.getId();
            String name = data.getName();

            int drawableId, textId;
            boolean isCurrTrain;
            // The current train is looked up again for each row, so after a redraw the enabled
            // state follows the latest setCurrTrain.
            Train currTrain = TrainDao.getCurrTrain();
            if (currTrain != null && trainId.equals(currTrain.getId())) {
                isCurrTrain = true;
            } else {
                isCurrTrain = false;
            }

            mTvTitle.setText(name);
            mTvTitle.setEnabled(isCurrTrain);
            // 过期判断
            boolean isInStudy = data.isInStudy();       /** 没有开学时跟过期一样处理 */
            mTvExpire.setVisibility(isInStudy ? View.GONE : View.VISIBLE);

            // A drawable id of 0 clears the right-hand compound drawable on rows that are not in
            // study.
            drawableId = isInStudy ? R.drawable.ic_trains_item_selector : 0;
            textId = isInStudy ? R.color.font_trains_item_selector : com.nd.up91.ui.R.color.gray_99;
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            mTvTitle.setTextColor(getResources().getColor(textId));
        }
    }
}
