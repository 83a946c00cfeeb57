/*
 * Shows the signed-in user's trainings in a dialog-style list and lets the user pick one as the
 * current training. bindView sets up the adapter and listeners, starts a cursor loader over the
 * user's stored training rows, sends a remote request for the list, and shows a progress indicator
 * until the request ends. Each loaded cursor is swapped into the adapter. Tapping a row stores
 * that training through TrainDao.setCurrTrain and closes the screen, and rows are drawn with only
 * the stored current training's title enabled.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.operation.GetTrainListOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseSwipeActivity;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.ui.adapter.BaseViewHolder;

/**
 * <p>========================
 * <b>描述:</b>培训列表
 * <p>========================
 */
public class TrainListActivity extends BaseSwipeActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, View.OnClickListener {
    @InjectView(id = R.id.lv_trains_list)
    private ListView mLvTrains;

    @InjectView(id = R.id.tv_dialog_header_title)
    private TextView mTvTitle;

    @InjectView(id = R.id.vw_dialog_header_close)
    private View mVwClose;

    @InjectView(id = R.id.pb_dialog_header_load)
    private View mVwLoader;

    /**
     * Created in bindView, so the loader and click callbacks check it for null before using it.
     */
    private CursorAdapter mTrainsAdapter;
    /**
     * Times the data load: started in onCreateLoader, then ended and cleared in onLoadFinished.
     */
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    private void setLoaderVis(boolean isVis){
        mVwLoader.setVisibility(isVis ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        // Hides the progress indicator that bindView shows when it sends the list request.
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
        // Rows are filtered by this user id, passed as the single selection argument for
        // TrainDao.USER_SELECTOR.
        long userId = AuthProvider.INSTANCE.getUserId();

        return new CursorLoader(this, IndustryEduContent.DBStudyTrain.CONTENT_URI,
                IndustryEduContent.DBStudyTrain.PROJECTION,
                TrainDao.USER_SELECTOR, new String[]{String.valueOf(userId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        if(mTrainsAdapter != null)
            mTrainsAdapter.changeCursor(c);

        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter entirely so the list stops reading from the cursor the loader is
        // releasing.
        mLvTrains.setAdapter(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mTrainsAdapter != null){
            Cursor cursor = mTrainsAdapter.getCursor();
            // The id equals the row position because getItemId returns the position, so id 2 moves
            // to the third row; if the move fails, nothing is stored but the screen still closes.
            if(cursor != null && cursor.moveToPosition((int)id)){
                Train train = Train.fromCursor(cursor);
                TrainDao.setCurrTrain(train);
            }
        }
        finishByScroll();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            // Either view closes the screen without changing the current training.
            case R.id.vg_trains_root:
            case R.id.vw_dialog_header_close:
                finishByScroll();
                break;
        }
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_trains);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mTvTitle.setText(R.string.my_train);
        mTrainsAdapter =  new TrainListAdapter(this, null);
        mLvTrains.setAdapter(mTrainsAdapter);

        mLvTrains.setOnItemClickListener(this);
        mVwClose.setOnClickListener(this);

        // The loader shows whatever rows are already stored while the request below fetches the
        // list.
        getSupportLoaderManager().initLoader(createLoaderId(), null, this);
        sendRequest(GetTrainListOperation.createRequest());
        setLoaderVis(true);

    }

    private static class ViewHolder extends BaseViewHolder<Cursor>{
        @InjectView(id = R.id.tv_train_item_title)
        private TextView mTvTitle;

        private static ViewHolder createHolder(View view){
            ViewHolder holder = new ViewHolder();
            holder.onBindView(view);
            // Keeping the holder in the view's tag lets the adapter's bindView reuse it instead of
            // injecting the view again.
            view.setTag(com.nd.up91.ui.R.id.tag_holder, holder);
            return holder;
        }

        @Override
        public void populateView(int position, Cursor c) {
            String trainId = c.getString(IndustryEduContent.DBStudyTrain.Columns.TRAIN_ID.getIndex());
            String name = c.getString(IndustryEduContent.DBStudyTrain.Columns.NAME.getIndex());

            Train currTrain = TrainDao.getCurrTrain();
            // Only the row whose TRAIN_ID matches the stored current training is enabled; with no
            // current training set, every row is disabled.
            boolean isCurrent = currTrain != null && trainId.equals(currTrain.getId());

            mTvTitle.setText(name);
            mTvTitle.setEnabled(isCurrent);
        }
    }

    private class TrainListAdapter extends CursorAdapter {

        public TrainListAdapter(Context context, Cursor c) {
            // Passing true asks CursorAdapter to requery automatically when the cursor's content
            // changes.
            super(context, c, true);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.list_item_train, null);
            ViewHolder.createHolder(view);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Views made by newView already carry a holder; the fallback covers any view without
            // one.
            ViewHolder holder = (ViewHolder)view.getTag(com.nd.up91.ui.R.id.tag_holder);
            if(holder == null){
                holder = ViewHolder.createHolder(view);
            }

            // The position is unused, because the values are read from the cursor the adapter has
            // already moved to this row.
            holder.populateView(-1, cursor);
        }

        @Override
        public long getItemId(int position) {
            // Returning the position is what lets onItemClick move the cursor by id.
            return position;
        }
    }
}
