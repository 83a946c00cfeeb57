/*
 * Shows the signed-in user's trainings whose enrollment is still pending, waiting for payment or
 * rejected. A CursorLoader queries the training table for the user's id and statuses 2 to 6.
 * transferDataForUnsigned then splits the rows into an unpaid group and an everything-else group,
 * each led by a static placeholder Train that acts as its header. TrainGridViewListAdapter uses
 * object identity with those placeholders to choose between a header row and a content row.
 * Content rows show the deadline, a status text and sometimes a price, and some of them open the
 * enrollment edit screen when tapped.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.helper.DateTimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 进修列表 - 未报名
 */
public class TrainsUnsignedListFragment extends TrainsBaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    //等待招生
    public static final int STATUS_PROCESSING = 2;
    //资费审核不通过
    public static final int STATUS_NOT_PASS = 3;
    //待缴费
    public static final int STATUS_NON_PAYMENT = 4;
    //缴费审核中
    public static final int STATUS_PAY_PROCESSING = 5;
    //资费审核未通过
    public static final int STATUS_PAY_NOT_PASS = 6;

    /**
     * 列表分组标题的占位项
     */
    private static final Train TRAIN_UN_PAY = new Train();
    /**
     * Header rows are recognised by reference (==), never by field values, so only these two exact
     * instances produce headers.
     */
    private static final Train TRAIN_UN_ALLOW = new Train();


    /**
     * The title and train type are fields of the base list fragment, set here so the shared list
     * code knows which tab it serves.
     */
    public TrainsUnsignedListFragment() {
        super();
        mTitle = App.getApplication().getString(R.string.train_is_uncheck);
        mTrainsType = 2;
    }

    @Override
    public void initHeader() {

    }

    @Override
    protected void bindView(View v, Bundle savedInstanceState) {
        super.bindView(v, savedInstanceState);
        // Zero list divider height and zero top padding; each row has its own last_divider view,
        // which populateView hides on the last row of a group.
        mTrainPTRListView.getRefreshableView().setDividerHeight(0);
        mTrainPTRListView.setPadding(mTrainPTRListView.getPaddingLeft(),0, mTrainPTRListView.getPaddingRight(), mTrainPTRListView.getPaddingBottom());
    }

    @Override
    public void initLoader() {
        // restartLoader drops any earlier loader with this id and runs onCreateLoader again, so
        // the query is rebuilt each time with the current user id.
        getLoaderManager().restartLoader(mLoaderId, null, this);
    }

    @Override
    protected void initListViewAdapter(Context context, List<Train> trainsList) {
        mTrainsAdapter = new TrainGridViewListAdapter(context, trainsList);
    }

    // 列表Item holder
    private class ViewHolder extends BaseViewHolder<Train> implements View.OnClickListener {
        /**
         * Both ids are copied from the Train in populateView; mTargetId is what go2ApplyDetail
         * passes on to the enrollment screen.
         */
        public String mTrainId = "";                            /** 进修id **/
        public String mTargetId = "";                           /** 目标id **/
        private Context mContext;
        private boolean canGo2Detail;                           /** 是否可以查看详情 **/

        @InjectView(id = R.id.train_list_item)
        private LinearLayout layout;
        @InjectView(id = R.id.last_divider)
        private View lastDivider;
        @InjectView(id = R.id.gridview_list_txt_title)
        private TextView mGridviewListTxtTitle;                /** 进修标题 **/
        @InjectView(id = R.id.gridview_list_txt_end_time)
        private TextView mGridviewListTxtEndTime;              /** 报名截止时间 **/
        @InjectView(id = R.id.gridview_list_txt_unsign_status)
        private TextView mGridviewListTxtStatus;               /** 报名状态 **/
        @InjectView(id = R.id.gridview_list_txt_right_button)
        private ImageView mGridviewListTxtRightButton;         /** 右箭头 **/
        @InjectView(id = R.id.tv_train_money)
        private TextView mGridViewListTxtMoney;	               /** 金额 **/

        /**
         * onBindView runs before the holder is stored under the shared tag_holder id, so the
         * injected views exist before populateView is called.
         */
        public ViewHolder(View v, Context context) {
            mContext = context;
            onBindView(v);
            v.setTag(com.nd.up91.ui.R.id.tag_holder, this);
        }

        /**
         * 绑定按钮事件
         */
        @Override
        public void onClick(View v) {
            // A tap on the row and a tap on the arrow both lead to the same enrollment edit
            // screen.
            switch (v.getId()) {
                case R.id.train_list_item://点击行
                    go2ApplyDetail();
                    Log.d("Test", "修改报名资料");
                    break;
                case R.id.gridview_list_txt_right_button://点击右箭头
                    go2ApplyDetail();
                    Log.d("Test", "修改报名资料");
                    break;
            }
        }

        @Override
        public void populateView(int position, Train train) {
            mTrainId = train.getId();
            mTargetId = train.getTargetId();
            boolean isCurrTrain = false;
            // A row counts as the current training only when both ids are non-null and equal. The
            // current row is shown selected and gets the pressed arrow drawable.
            Train currTrain = TrainDao.getCurrTrain();
            if(currTrain != null && mTrainId != null){
                if(mTrainId.equals(currTrain.getId())){
                    isCurrTrain = true;
                }
            }

            if(isCurrTrain){
                layout.setSelected(true);
                mGridviewListTxtRightButton.setImageResource(R.drawable.course_train_arrow_press);
            }else {
                layout.setSelected(false);
                mGridviewListTxtRightButton.setImageResource(R.drawable.course_train_arrow_normal);
            }

            // The isLast flag is set by transferDataForUnsigned on the final row of each group, so
            // that row hides its bottom divider.
            lastDivider.setVisibility(train.isLast() ? View.GONE : View.VISIBLE);
            Date endDate = train.getEnrollEndTime();
            resetEndDate(endDate);
            String name = train.getName();
            mGridviewListTxtTitle.setText(name);
            resetTrainStatus(train, endDate, isCurrTrain);
        }

        private void resetEndDate(Date endDate) {
            // The enroll end date is formatted by DateTimeHelper and put into the train_time_end
            // pattern, always in the same gray.
            String endTimeStr = DateTimeHelper.getDateString(endDate);
            mGridviewListTxtEndTime.setText(String.format(mContext.getString(R.string.train_time_end), endTimeStr));
            mGridviewListTxtEndTime.setTextColor(mContext.getResources().getColor(R.color.gray_999));
        }

        private boolean resetTrainStatus(Train train, Date endDate, boolean isCurrTrain) {
            boolean isEnd = train.isTrainEnd();
            int status = train.getStatus();

            // The listener and text color are reset first so that every status starts from the
            // same baseline. Only the branches for statuses 2 and 3 attach the listener again, and
            // only when mobile enrollment is allowed.
            layout.setOnClickListener(null);
            int mDefalutColor = getResources().getColor(R.color.unsigned_train_color_defalut);
            mGridviewListTxtStatus.setTextColor(mDefalutColor);
            switch (status){
                case STATUS_PROCESSING: // 等待招生
                    mGridviewListTxtStatus.setText(R.string.train_unsign_uncheck2);
                    mGridViewListTxtMoney.setVisibility(View.GONE);
                    if(!train.isCanEnrollOnMobile()){//不允许移动端报名
                        mGridviewListTxtRightButton.setVisibility(View.INVISIBLE);
                        canGo2Detail = false;
                        layout.setOnClickListener(null);
                    }else {
                        mGridviewListTxtRightButton.setVisibility(View.VISIBLE);
                        canGo2Detail = true;
                        layout.setOnClickListener(this);
                    }
                    break;
                case STATUS_NOT_PASS: // 报名不通过
                    // Status 3 uses a fixed color literal instead of the default and picks a PC or
                    // mobile text depending on isCanEnrollOnMobile.
                    mGridviewListTxtStatus.setTextColor(0xfff26969);
                    if(!train.isCanEnrollOnMobile()){//不允许移动端报名
                        mGridviewListTxtRightButton.setVisibility(View.INVISIBLE);
                        canGo2Detail = false;
                        layout.setOnClickListener(null);
                        mGridviewListTxtStatus.setText(R.string.train_unsign_uncheck3_pc);
                        mGridViewListTxtMoney.setVisibility(View.GONE);
                    }else {
                        mGridviewListTxtRightButton.setVisibility(View.VISIBLE);
                        canGo2Detail = true;
                        layout.setOnClickListener(this);
                        mGridviewListTxtStatus.setText(R.string.train_unsign_uncheck3_mobile);
                        mGridViewListTxtMoney.setVisibility(View.GONE);
                    }
                    break;
                case STATUS_NON_PAYMENT: // 待缴费
                    mGridviewListTxtRightButton.setVisibility(View.INVISIBLE);
                    mGridviewListTxtStatus.setText(R.string.train_unsign_unpay);
                    mGridViewListTxtMoney.setVisibility(View.VISIBLE);
                    // Only the unpaid status shows the money view. The price is formatted to two
                    // decimals and put into the train_money pattern.
                    mGridViewListTxtMoney.setText(String.format(getResources().getString(R.string.train_money), ViewUtil.getFloatStringTwoDecimals(train.getPrice())));
                    break;
                case STATUS_PAY_PROCESSING://缴费审核中
                    mGridviewListTxtRightButton.setVisibility(View.INVISIBLE);
                    mGridviewListTxtStatus.setText(R.string.train_unsign_uncheck5);
                    mGridViewListTxtMoney.setVisibility(View.GONE);
                    break;
                case STATUS_PAY_NOT_PASS://资费审核未通过
                    mGridviewListTxtRightButton.setVisibility(View.INVISIBLE);
                    mGridviewListTxtStatus.setText(R.string.train_unsign_uncheck6);
                    mGridViewListTxtMoney.setVisibility(View.GONE);
                    mGridviewListTxtStatus.setTextColor(0xfff26969);
                    break;
                // Any other status leaves the defaults from above: no listener, default color, and
                // whatever text and visibility the views already had.
                default:
                    break;
            }

            // An ended training overrides the status branch: its text, money view, arrow and click
            // handling are replaced regardless of status.
            if(isEnd) { // 进修已结束
                mGridviewListTxtStatus.setText(R.string.train_unsign_end);
                mGridViewListTxtMoney.setVisibility(View.GONE);
                mGridviewListTxtRightButton.setVisibility(View.INVISIBLE);
                layout.setOnClickListener(null);
            }
            return isEnd;
        }

        private void resetTrainValid(boolean isEnd, boolean isCurrTrain, String name) {
            if (isEnd && isCurrTrain && !isAllTrainInvalid) {
                hintText = String.format(
                        mContext.getString(R.string.train_expire_tip),
                        name);
                mTrainTxtHint.setText(hintText);
                mTrainTxtHint.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 跳转至报名资料界面
         */
        private void go2ApplyDetail(){
            // The bundle sends the target id along with EnrollModify set to true, then starts the
            // TrainEnroll screen inside ContainerActivity.
            Bundle bundle = new Bundle();
            bundle.putString("targetId", mTargetId);
            bundle.putBoolean("EnrollModify", true);
            ContainerActivity.start(getActivity(), MenuFragmentTag.TrainEnroll, bundle);
        }
    }

    /**
     * 分组标题
     *
     */
    private class ViewHolderHeader extends BaseViewHolder<Train> {
        @InjectView(id = R.id.tv_train_list_header)
        private TextView headerTitle;

        /**
         * Header rows only need the title view, and they are tagged with the same tag_holder id as
         * content rows.
         */
        private ViewHolderHeader(View v) {
            onBindView(v);
            v.setTag(com.nd.up91.ui.R.id.tag_holder, this);
        }

        @Override
        public void populateView(int position, Train train) {
            // Any placeholder other than TRAIN_UN_PAY gets the "unallow" header title.
            boolean isUnPay = TRAIN_UN_PAY == train;
            headerTitle.setText(getString(isUnPay ? R.string.course_train_list_header_unpay : R.string.course_train_list_header_unallow));
        }

    }

    private class TrainGridViewListAdapter extends SimpleListAdapter<Train> {
        private static final int LIST_CONTENT = 0;
        private static final int LIST_HEADER = 1;

        public TrainGridViewListAdapter(Context context, List<Train> trainsList) {
            super(context, trainsList);
            // The constructor and setData both call resetDataLoaded, so it runs for the first data
            // set and for every replacement.
            resetDataLoaded();
        }

        @Override
        public void setData(List<Train> data) {
            super.setData(data);
            resetDataLoaded();
        }

        @Override
        public int getViewTypeCount() {
            // Two types match LIST_CONTENT (0) and LIST_HEADER (1); Android adapters need every
            // getItemViewType result to be below this count.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Train train = getItem(position);
            // The type is chosen by identity with the placeholders: a header placeholder gives
            // LIST_HEADER, every loaded training gives LIST_CONTENT.
            return (TRAIN_UN_PAY == train || TRAIN_UN_ALLOW == train) ? LIST_HEADER : LIST_CONTENT;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list order or contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item;
            BaseViewHolder<Train> viewHolder;
            int mFlag = getItemViewType(position);
            // A new layout and holder are inflated on every call, picked by view type; convertView
            // is not consulted.
            if (mFlag == LIST_CONTENT){
                item = getActivity().getLayoutInflater().inflate(R.layout.gridview_list_item_train_unsigned, null);
                viewHolder = new ViewHolder(item, mContext);
            }else {
                item = getActivity().getLayoutInflater().inflate(R.layout.train_list_header_unsigned, null);
                viewHolder = new ViewHolderHeader(item);
            }

            // 绑定数据
            viewHolder.populateView(position, getItem(position));
            return item;
        }


    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The logger marks the start of the load here, when the query is created.
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        //选取学员的进修数据
        long userId = AuthProvider.INSTANCE.getUserId();
        String status = SelectionUtil.getSelectionInArray(IndustryEduContent.DBStudyTrain.Columns.STATUS.getName(), STATUS_PAY_PROCESSING);
        // The user selector and the status selection are joined with AND. Selection arguments bind
        // positionally, so the user id comes first, followed by the five status values in
        // ascending order.
        String myTrainSelector = TrainDao.USER_SELECTOR + " AND " + status;
        String[] myTrainSelectionArgs = {
                String.valueOf(userId),
                String.valueOf(STATUS_PROCESSING),
                String.valueOf(STATUS_NOT_PASS),
                String.valueOf(STATUS_NON_PAYMENT),
                String.valueOf(STATUS_PAY_PROCESSING),
                String.valueOf(STATUS_PAY_NOT_PASS)
        };

        return new CursorLoader(getActivity(),
                IndustryEduContent.DBStudyTrain.CONTENT_URI,
                IndustryEduContent.DBStudyTrain.PROJECTION,
                myTrainSelector,
                myTrainSelectionArgs,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<Train> trainsList = transferDataForUnsigned(data);

        // An empty result, which happens when the cursor has no rows and both groups are cleared,
        // shows the empty tip. Otherwise the grouped list goes to loadDataFinish.
        if (trainsList.size() == 0) {
            showEmptyTip(false);
        } else {
            loadDataFinish(trainsList);
        }

        // Refresh completion is signalled in both branches, so the pull-to-refresh indicator stops
        // whether or not data was found.
        onRefreshComplete();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter and hint text are cleared because the loader's cursor is no longer usable
        // after a reset.
        mTrainPTRListView.setAdapter(null);
        hintText = null;
    }

    /**
     * 获取可以报名及不可以报名的进修列表
     * @param data
     * @return
     */
    private List<Train> transferDataForUnsigned(Cursor data){
        if (data == null) {
            return null;
        }

        // Each group starts with its placeholder at index 0, so a group holding only that
        // placeholder has size 1.
        List<Train> unPayTrains = new ArrayList<Train>();
        unPayTrains.add(TRAIN_UN_PAY);
        List<Train> unAllowTrains = new ArrayList<Train>();
        unAllowTrains.add(TRAIN_UN_ALLOW);

        if (data.moveToFirst()){
            do {
                Train train = Train.fromCursor(data);
                // isUnPay decides the group: unpaid trainings go under TRAIN_UN_PAY, all others
                // under TRAIN_UN_ALLOW.
                if (train.isUnPay()) {
                    unPayTrains.add(train);
                } else {
                    unAllowTrains.add(train);
                }
            } while (data.moveToNext());

            sortListData(unPayTrains);
            sortListData(unAllowTrains);

            // Size of at least 2 means the group holds at least one real training; its final
            // element is flagged as last so its divider is hidden.
            if (unPayTrains.size() >= 2) {
                unPayTrains.get(unPayTrains.size() - 1).setLast(true);
            }

            if (unAllowTrains.size() >= 2) {
                unAllowTrains.get(unAllowTrains.size() - 1).setLast(true);
            }
        }

        // A group with only its placeholder is emptied so no header appears without rows. Example:
        // two unpaid rows a and b and nothing else give [header, a, b] with b marked last, and the
        // other group is cleared, for three items in total.
        if (unPayTrains.size() == 1) {
            unPayTrains.clear();
        }
        if (unAllowTrains.size() == 1) {
            unAllowTrains.clear();
        }

        // The unpaid group is placed ahead of the other group in the returned list.
        unPayTrains.addAll(unAllowTrains);
        return unPayTrains;
    }

    @Override
    protected void sortListData(List<Train> trainsList) {
        Collections.sort(trainsList, new Comparator<Train>() {
            @Override
            public int compare(Train lhs, Train rhs) {
                // A null train end time counts as 0, so trainings without an end time sort before
                // any that have one.
                long mTrainEndTime = (lhs.getTrainEndTime() == null) ? 0 : lhs.getTrainEndTime().getTime();
                long mTrainEndTime1 = (rhs.getTrainEndTime() == null) ? 0 : rhs.getTrainEndTime().getTime();

                if (mTrainEndTime == mTrainEndTime1) {
                    long mEnrollTime = (lhs.getEnrollTime() == null) ? 0 : lhs.getEnrollTime().getTime();
                    long mEnrollTime1 = (rhs.getEnrollTime() == null) ? 0 : rhs.getEnrollTime().getTime();
                    // Equal enroll times return 0, so two trains with identical times are
                    // reported as equal.
                    return mEnrollTime == mEnrollTime1 ? 0 : (mEnrollTime > mEnrollTime1 ? 1 : -1);
                }

                // Ordering is ascending by train end time; equal end times fall back to ascending
                // enroll time, again with null counted as 0.
                return mTrainEndTime <= mTrainEndTime1 ? -1 : 1;
            }
        });
    }
}
