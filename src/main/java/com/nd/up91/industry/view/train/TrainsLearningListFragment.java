/*
 * Shows the current user's in-progress trains as a list fed by a CursorLoader. The query asks the
 * study-train provider for this user's rows whose status is 0, 1, 7 or 8 and whose end time is
 * still in the future. A loaded cursor becomes a Train list: an empty list shows the empty tip,
 * otherwise the list goes to loadDataFinish, and sortListData supplies the row order. The adapter
 * builds a fresh ViewHolder for every row, which draws the current-train highlight, status, hours
 * and progress. The shared dataLoaded map makes each train's progress bar animate only once per
 * data set. A bus event forces a pull-to-refresh.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.constants.Events;
import com.nd.up91.industry.biz.dao.TimeHelper;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.helper.AnimHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.helper.DateTimeHelper;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrainsLearningListFragment extends TrainsBaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public TrainsLearningListFragment() {
        // The title comes from the same string that a status-0 row shows as its status text.
        mTitle = App.getApplication().getString(R.string.course_current_study);
        mTrainsType = 0;
    }

    @Override
    public void initLoader() {
        // restartLoader drops any existing loader with this id, so the query is rebuilt with the
        // present user id and the present time on every call.
        getLoaderManager().restartLoader(mLoaderId, null, this);
    }

    @ReceiveEvents(name = "saveTrain2CourseApplySuccessNotifyTrainFrg")
    private void onSaveTrain2CourseApplySuccess() {
        // Sticky events are cleared before the refresh starts. setRefreshing then puts the
        // pull-to-refresh list into its refreshing state.
        Events.clearStickyEvents();
        Log.d("SAVE_TRAIN_2_COURSE_APPLY_SUCCESS_NOTIFY_TRAIN_FRG", "SAVE_TRAIN_2_COURSE_APPLY_SUCCESS_NOTIFY_TRAIN_FRG--->Train list refresh");
        mTrainPTRListView.setRefreshing();
    }

    @Override
    protected void initListViewAdapter(Context ctx, List<Train> data) {
        // Keeps the adapter in the inherited mTrainsAdapter field so the base class can work with
        // it.
        mTrainsAdapter = new TrainGridViewListAdapter(ctx, data);
    }

    @Override
    public void initHeader() {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        long userId = AuthProvider.INSTANCE.getUserId();
        // four status placeholders, filled by the status values in selectionArgs
        String selection = SelectionUtil.getSelectionInArray(IndustryEduContent.DBStudyTrain.Columns.STATUS.getName(),
                4);
        // Placeholder order must match selectionArgs: the user selector first, then the four
        // status slots, then the end-time bound. Six args for 1 + 4 + 1 slots means the user
        // selector takes exactly one argument.
        selection = TrainDao.USER_SELECTOR + " AND " + selection + " AND " + IndustryEduContent.DBStudyTrain.Columns.TRAIN_END_TIME.getName() + " > ?";
        // The status values fill the four IN slots, and the last arg is now, so a train whose end
        // time has passed drops out of this list.
        String[] selectionArgs = {String.valueOf(userId), "0", "1", "7", "8", "" + TimeHelper.INSTANCE.getNowTime()};
        // No sort order is passed, so row order comes only from sortListData.
        CursorLoader cursorLoader = new CursorLoader(getActivity(),
                IndustryEduContent.DBStudyTrain.CONTENT_URI,
                IndustryEduContent.DBStudyTrain.PROJECTION,
                selection,
                selectionArgs,
                null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // transferData turns the cursor rows into Train objects. A cursor with no rows gives an
        // empty list, and the non-network empty tip is shown instead.
        List<Train> trains = transferData(cursor);
        if (trains.size() == 0) {
            showEmptyTip(false);
        } else {
            loadDataFinish(trains);
        }
        // Runs on both branches, so the pull-to-refresh indicator stops whether or not any data
        // came back.
        onRefreshComplete();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter and clears the expiry hint text when the loader's cursor is no
        // longer usable.
        mTrainPTRListView.setAdapter(null);
        hintText = null;
    }

    @Override
    protected void sortListData(List<Train> trains) {
        // Sorts in place by status, then end time, then enroll time, all ascending. Example: A
        // (status 7, end 100) vs B (status 1, end 50): A maps to 0, and 0 < 1, so A comes first
        // despite its later end time.
        Collections.sort(trains, new Comparator<Train>() {
            @Override
            public int compare(Train lhs, Train rhs) {
                // status 7 is sorted together with status 0, at the front
                Integer lhsStatus = lhs.getStatus() == 7 ? 0 : lhs.getStatus();
                // The resulting status order is 0 and 7 together, then 1, then 8.
                Integer rhsStatus = rhs.getStatus() == 7 ? 0 : rhs.getStatus();
                int result = lhsStatus.compareTo(rhsStatus);
                if(result == 0) {
                    // A null end time counts as 0, so among equal statuses a train with no end
                    // time sorts before any dated one.
                    long lhsTrainEndTime = lhs.getTrainEndTime() == null ? 0 : lhs.getTrainEndTime().getTime();
                    long rhsTrainEndTime = rhs.getTrainEndTime() == null ? 0 : rhs.getTrainEndTime().getTime();
                    if(lhsTrainEndTime == rhsTrainEndTime){
                        long lhsEnrollTime = lhs.getEnrollTime() == null ? 0 : lhs.getEnrollTime().getTime();
                        long rhsEnrollTime = rhs.getEnrollTime() == null ? 0 : rhs.getEnrollTime().getTime();
                        // When end times are equal, the earlier enroll time goes first, and a null
                        // enroll time counts as 0. Equal enroll times yield 0.
                        result = lhsEnrollTime == rhsEnrollTime ? 0 : (lhsEnrollTime > rhsEnrollTime ? 1 : -1);
                    }
                    else{
                        // End times differ here, so the earlier end time goes first.
                        result = lhsTrainEndTime > rhsTrainEndTime ? 1 : -1;
                    }
                }
                return result;
            }
        });
    }

    @Override
    protected void showEmptyTip(boolean isNetError) {
        // Hides the loading spinner and sets the default empty-learning text. The error branch
        // then overwrites that text.
        mPbEmptyLoader.setVisibility(View.GONE);
        mTvEmpty.setText(R.string.trains_list_empty_learning);
        if (isNetError) {
            // Besides the toast, the message becomes "failed" text followed by a refresh prompt at
            // 80% size. A tap on it goes to this fragment's onClick.
            ToastHelper.toast(com.nd.up91.ui.R.string.no_connection);
            SpannableStringBuilder builder = new SpannableStringBuilder(getActivity().getResources().getString(R.string.trains_list_failed));
            SpannableString refreshText = new SpannableString(getActivity().getResources().getString(R.string.trains_list_refresh));
            refreshText.setSpan(new RelativeSizeSpan(0.8F), 0, refreshText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(refreshText);
            mTvEmpty.setText(builder);
            mTvEmpty.setOnClickListener(this);
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_connection_error, 0, 0);
        } else {
            // Clears the click listener and icon, so a view that earlier showed the network-error
            // state doesn't keep them.
            mTvEmpty.setOnClickListener(null);
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private class ViewHolder extends BaseViewHolder<Train> implements View.OnClickListener {

        @InjectView(id = R.id.train_list_item)
        private LinearLayout layout;

        @InjectView(id = R.id.gridview_list_txt_title)
        private TextView mGridviewListTxtTitle;
        @InjectView(id = R.id.gridview_list_txt_time)
        private TextView mGridviewListTxtTime;
        @InjectView(id = R.id.gridview_list_txt_end_time)
        private TextView mGridviewListTxtEndTime;
        @InjectView(id = com.nd.hy.android.R.id.progressbar)
        private ProgressBar mGridViewListProgressBar;
        @InjectView(id = R.id.tv_train_status)
        private TextView mGridViewListTxtStatus;
        @InjectView(id = R.id.iv_train_status)
        private ImageView mGridViewListIvStatus;
        @InjectView(id = R.id.gridview_list_txt_right_button)
        private ImageView mGridviewListTxtRightButton;
        /**
         * Overwritten by every populateView call, so onClick always opens the train this holder
         * last drew.
         */
        public String mTrainId = "";
        private Context mContext;


        public ViewHolder(View view, Context context) {
            mContext = context;
            onBindView(view);
            view.setTag(com.nd.up91.ui.R.id.tag_holder, this);
        }

        @Override
        public void onClick(View view) {
            // The arrow button and the whole row lead to the same place. Status-7 rows replace the
            // row listener with Go2CourseApplyListener.
            switch (view.getId()) {
                case R.id.gridview_list_txt_right_button:
                case R.id.train_list_item:
                    go2CourseFragment(mTrainId);
                    break;
            }

        }

        @Override
        public void populateView(int position, Train train) {
            mTrainId = train.getId();
            boolean isCurrTrain = false;

            Train currTrain = TrainDao.getCurrTrain();
            // A null id on either side means the row isn't treated as the current train.
            if (currTrain != null && mTrainId != null && mTrainId.equals(currTrain.getId())) {
                isCurrTrain = true;
            }

            // The current train gets the selected state, the pressed arrow and the selected
            // progress drawable. Rows are freshly inflated in getView, so the other branch does
            // not need to undo the selected state.
            if (isCurrTrain) {
                layout.setSelected(true);
                mGridviewListTxtRightButton.setImageResource(R.drawable.course_train_arrow_press);
                mGridViewListProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_selected_course_item_train_list));
            }else {
                layout.setBackgroundResource(R.drawable.bg_my_train_selector);
                mGridviewListTxtRightButton.setImageResource(R.drawable.course_train_arrow_normal);
                mGridViewListProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_course_item_train_list));
            }

            Date endDate = train.getTrainEndTime();
            resetEndDate(endDate);
            String trainName = train.getName();
            mGridviewListTxtTitle.setText(trainName);
            // The boolean from resetTrainStatus isn't used here.
            resetTrainStatus(train, endDate, isCurrTrain);
            resetHours(train, R.string.train_time_hint3, R.string.train_time_hint4);
            resetProgress(train);
        }

        private void resetEndDate(Date endDate) {
            String endTimeStr = DateTimeHelper.getDateString(endDate);
            mGridviewListTxtEndTime.setText(String.format(mContext.getString(R.string.train_time_end), endTimeStr));
            mGridviewListTxtEndTime.setTextColor(mContext.getResources().getColor(R.color.gray_999));
        }

        /**
         * Sets the status text, icon and click behaviour for the four queried statuses. A status
         * outside 0, 1, 7 and 8 leaves the icon visible but unchanged and sets no row listener.
         * The returned isEnd is false on every path.
         */
        private boolean resetTrainStatus(Train train, Date endDate, boolean isCurr) {
            boolean isEnd = false;
            int status = train.getStatus();
            mGridViewListIvStatus.setVisibility(View.VISIBLE);
            switch (status) {
                case 0:
                    mGridViewListIvStatus.setImageDrawable(null);
                    layout.setOnClickListener(this);
                    mGridViewListTxtStatus.setText(R.string.course_current_study);
                    break;
                case 1:
                    mGridViewListTxtStatus.setText("");
                    // A passed (status 1) train shows the pass icon unless it is flagged to show
                    // user hours with no requirement.
                    if (train.isNeedShowUserHourForNoRequire()) {
                        mGridViewListIvStatus.setImageDrawable(null);
                    }else {
                        mGridViewListIvStatus.setImageResource(R.drawable.ic_train_pass_new);
                    }
                    layout.setOnClickListener(this);
                    break;
                case 8:
                    mGridViewListTxtStatus.setText(R.string.course_not_passed);
                    // Only this branch sets a text color, so status 8 rows draw their label in
                    // this fixed color.
                    mGridViewListTxtStatus.setTextColor(0xFFF26969);
                    mGridViewListIvStatus.setImageDrawable(null);
                    layout.setOnClickListener(this);
                    break;
                case 7:
                    mGridViewListIvStatus.setImageDrawable(null);
                    mGridViewListTxtStatus.setText(R.string.course_un_pick);
                    // Status 7 rows open the course-apply list instead of the course page. The
                    // bundle carries the target id, the train id and the status.
                    Bundle bundle = new Bundle();
                    bundle.putString("targetId", train.getTargetId());
                    bundle.putString("trainId", train.getTrainId());
                    bundle.putInt("trainStatus", train.getStatus());
                    layout.setOnClickListener(new Go2CourseApplyListener(bundle));
                    break;
            }
            return isEnd;
        }

        private void resetTrainValid(boolean isEnd, boolean isCurrTrain, String name) {
            // The expiry hint is shown only for an ended current train while not all trains are
            // invalid. It writes the shared hintText field, which onLoaderReset clears.
            if (isEnd && isCurrTrain  && !isAllTrainInvalid) {
                hintText = String.format(mContext.getString(R.string.train_expire_tip), name);
                mTrainTxtHint.setText(hintText);
                mTrainTxtHint.setVisibility(View.VISIBLE);
                mTrainTxtHint.postInvalidate();
            }
        }


        private void resetHours(Train train, int trainHoursHtmlId1, int trainHoursHtmlId2) {
            int value;
            String trainHoursHtml;
            float studyTimeFloat = train.getStudyTime();
            value = (int) studyTimeFloat;
            String studyValue;
            // The float is compared with its int cast to find whole numbers. 3.0 gives value 3, so
            // it goes through ViewUtil.getFloatString, while 2.5 is formatted as "2.50".
            if (value == studyTimeFloat) {
                studyValue = ViewUtil.getFloatString(studyTimeFloat);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                studyValue = decimalFormat.format(studyTimeFloat);
            }
            // With no total time, the second template takes only the study value. Otherwise the
            // first template shows study and total hours.
            if (train.getTotalTime() == 0) {
                trainHoursHtml = String.format(mContext.getString(trainHoursHtmlId2), studyValue);
                mGridviewListTxtTime.setVisibility(View.VISIBLE);
            } else {
                trainHoursHtml = String.format(mContext.getString(trainHoursHtmlId1), studyValue, ViewUtil.getFloatString(train.getTotalTime()));
                mGridviewListTxtTime.setVisibility(View.VISIBLE);
            }
            // The templates carry HTML markup, so the text is rendered through Html.fromHtml
            // rather than set as plain text.
            mGridviewListTxtTime.setText(Html.fromHtml(trainHoursHtml));
        }

        private void resetProgress(Train train) {
            float userHour = train.getStudyTime();
            float trainHour = train.getTotalTime();
            // Gives a percentage: 3 of 12 hours gives 25. With a total of 0, the float division
            // yields Infinity (or NaN for 0/0), and the int cast turns that into Integer.MAX_VALUE
            // (or 0).
            int progress = (int) (userHour * 100 / trainHour);
            animCourseProgress(progress, train);
        }

        private void animCourseProgress(final int progress, Train train) {
            // Cancels any animation still running on this bar before setting a new value.
            if (mGridViewListProgressBar.getAnimation() != null) {
                mGridViewListProgressBar.getAnimation().cancel();
            }
            // dataLoaded is keyed by train id. A missing key gives null, which StringUtils.isEmpty
            // treats as empty, so the first draw of a train animates and records it. Later draws
            // set the value directly.
            if (!StringUtils.isEmpty(dataLoaded.get(train.getId()))) {
                mGridViewListProgressBar.setProgress(progress);
            }else {
                AnimHelper.animProgress(mGridViewListProgressBar, progress);
                dataLoaded.put(train.getId(), train.getId());
            }
        }

        /**
         * Opens the course-apply list fragment in ContainerActivity with the bundle built for a
         * status-7 row.
         */
        class Go2CourseApplyListener implements View.OnClickListener {

            private Bundle bundle;

            public Go2CourseApplyListener(Bundle bundle) {
                this.bundle = bundle;
            }

            @Override
            public void onClick(View v) {
                ContainerActivity.start(getActivity(),
                        MenuFragmentTag.Train2CourseApplyListFrg, bundle);
            }

        }
    }

    /**
     * Row adapter whose constructor and setData both call resetDataLoaded. That clears the
     * animation record, so a new data set animates its progress bars again.
     */
    private class TrainGridViewListAdapter extends SimpleListAdapter<Train> {

        public TrainGridViewListAdapter(Context context, List<Train> data) {
            super(context, data);
            resetDataLoaded();
        }

        @Override
        public void setData(List<Train> data) {
            super.setData(data);
            resetDataLoaded();
        }



        @Override
        public long getItemId(int position) {
            // Row positions serve as ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row for every call and ignores convertView, so each row gets its own
            // holder and no state carries over between rows.
            View view = getActivity().getLayoutInflater().inflate(R.layout.gridview_list_item_train, null);
            BaseViewHolder<Train> holder = new ViewHolder(view, mContext);
            holder.populateView(position, getItem(position));
            return view;
        }
    }
}
