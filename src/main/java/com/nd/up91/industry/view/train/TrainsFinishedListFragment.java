/*
 * Shows the current user's finished trainings as a list. A CursorLoader queries the study-train
 * content provider for the user's rows that have one of four statuses and an end time no later
 * than now. onLoadFinished turns the cursor into Train objects, then shows an empty tip or passes
 * the list on, and always ends the pull-to-refresh. The adapter builds a ViewHolder for every row,
 * which fills in the status, end date, hours and progress. Rows share the dataLoaded map so that
 * each train's progress bar animates only once per data set.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TimeHelper;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.helper.AnimHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.helper.DateTimeHelper;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TrainsFinishedListFragment extends TrainsBaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * The title comes from the application object, so it does not depend on an attached activity.
     * mTrainsType is set to 1 for the shared base list code.
     */
    public TrainsFinishedListFragment() {
        mTitle = App.getApplication().getString(R.string.train_is_end);
        mTrainsType = 1;
    }

    @Override
    public void initLoader() {
        // Uses restartLoader rather than initLoader, so every call drops the previous cursor and
        // runs onCreateLoader again with a fresh "now" time.
        getLoaderManager().restartLoader(mLoaderId, null, this);
    }

    @Override
    public void initListViewAdapter(Context ctx, List<Train> data) {
        mTrainsAdapter = new TrainGridViewListAdapter(ctx, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        final long userId = AuthProvider.INSTANCE.getUserId();

        // The selection arguments are matched by position: first the user id for USER_SELECTOR,
        // then the four status values "0", "1", "7" and "8", then the current time for the
        // end-time bound.
        String selection = SelectionUtil.getSelectionInArray(IndustryEduContent.DBStudyTrain.Columns.STATUS.getName(), 4);
        selection = TrainDao.USER_SELECTOR + " AND " + selection + " AND " +  IndustryEduContent.DBStudyTrain.Columns.TRAIN_END_TIME.getName() + " <= ?";
        String[] selectionArgs = {String.valueOf(userId), "0", "1", "7", "8", ""+TimeHelper.INSTANCE.getNowTime()};

        // The sort order is null because ordering is done in memory by sortListData.
        return new CursorLoader(getActivity(),
                IndustryEduContent.DBStudyTrain.CONTENT_URI,
                IndustryEduContent.DBStudyTrain.PROJECTION,
                selection,
                selectionArgs,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<Train> trains = transferData(data);

        // An empty result passes false, so the "no trains" tip is shown instead of the
        // network-error tip.
        if(trains.size() == 0)
            showEmptyTip(false);
        else
            loadDataFinish(trains);

        onRefreshComplete();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter and any expiry hint once the loader's data is no longer valid.
        mTrainPTRListView.setAdapter(null);
        hintText = null;
    }

    @Override
    protected void sortListData(List<Train> trains) {
        // Sorts by status ascending, with 7 counted as 0, then by end time newest first, then by
        // enroll time newest first. For example, status 7 with end 1000 comes before status 1 with
        // end 2000, because 0 < 1. Two status-1 rows with ends 2000 and 1000 come out in the order
        // 2000, 1000.
        Collections.sort(trains, new Comparator<Train>() {
            @Override
            public int compare(Train lhs, Train rhs) {
                // Mapping 7 to 0 makes statuses 0 and 7 tie, so the final order is 0/7, then 1,
                // then 8.
                Integer lhsStatus = lhs.getStatus() == 7 ? 0 : lhs.getStatus();
                Integer rhsStatus = rhs.getStatus() == 7 ? 0 : rhs.getStatus();
                int result = lhsStatus.compareTo(rhsStatus);
                if (result == 0) {
                    // A null end time counts as 0, so undated trains sort after every dated train
                    // with the same status.
                    long lhsTrainEndTime = lhs.getTrainEndTime() == null ? 0 : lhs.getTrainEndTime().getTime();
                    long rhsTrainEndTime = rhs.getTrainEndTime() == null ? 0 : rhs.getTrainEndTime().getTime();
                    if (lhsTrainEndTime == rhsTrainEndTime) {
                        long lhsEnrollTime = lhs.getEnrollTime() == null ? 0 : lhs.getEnrollTime().getTime();
                        long rhsEnrollTime = rhs.getEnrollTime() == null ? 0 : rhs.getEnrollTime().getTime();
                        // Equal enroll times return 0, so items that match on every key compare
                        // as equal.
                        result = lhsEnrollTime == rhsEnrollTime ? 0 : (lhsEnrollTime > rhsEnrollTime ? -1 : 1);
                    } else
                        result = lhsTrainEndTime > rhsTrainEndTime ? -1 : 1;
                }
                return result;
            }
        });
    }

    @Override
    public void initHeader() {
    }

    @Override
    protected void showEmptyTip(boolean isNetError) {
        mPbEmptyLoader.setVisibility(View.GONE);
        // The empty text is set first and then replaced in the network-error branch.
        mTvEmpty.setText(R.string.trains_list_empty);

        if (isNetError) {
            ToastHelper.toast(com.nd.up91.ui.R.string.no_connection);
            // The failure message gets the refresh prompt appended at 80% text size. The tip
            // becomes clickable, with this fragment handling the tap.
            SpannableStringBuilder builder = new SpannableStringBuilder(getActivity().getResources().getString(R.string.trains_list_failed));
            SpannableString refreshText=new SpannableString(getActivity().getResources().getString(R.string.trains_list_refresh));
            refreshText.setSpan(new RelativeSizeSpan(0.8f), 0, refreshText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(refreshText);
            mTvEmpty.setText(builder);
            mTvEmpty.setOnClickListener(this);
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_connection_error, 0, 0);
        } else {
            // Removing the listener keeps taps on the "no trains" tip from doing anything.
            mTvEmpty.setOnClickListener(null);
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_trains_no_train, 0, 0);
        }
    }

    /**
     * Holds the injected views of one inflated row. mTrainId is set by populateView and read by
     * onClick, so a click always acts on the train bound most recently.
     */
    private class ViewHolder extends BaseViewHolder<Train> implements View.OnClickListener {

        @InjectView(id = R.id.iv_train_status)
        private ImageView mGridViewListIvStatus;
        @InjectView(id = R.id.tv_train_status)
        private TextView mGridViewListTxtStatus;
        @InjectView(id = com.nd.hy.android.R.id.progressbar)
        private ProgressBar mGridViewListProgressBar;
        @InjectView(id = R.id.gridview_list_txt_end_time)
        private TextView mGridviewListTxtEndTime;
        @InjectView(id = R.id.gridview_list_txt_time)
        private TextView mGridviewListTxtTime;
        @InjectView(id = R.id.gridview_list_txt_title)
        private TextView mGridviewListTxtTitle;
        @InjectView(id = R.id.gridview_list_txt_right_button)
        private ImageView mGridviewListTxtRightButton;
        @InjectView(id = R.id.train_list_item)
        private LinearLayout layout;
        private Context mContext;

        public String mTrainId = "";

        public ViewHolder(View view, Context context) {
            mContext = context;
            onBindView(view);
            // Stores the holder on the row view under the holder tag so it can be retrieved from
            // that view.
            view.setTag(com.nd.up91.ui.R.id.tag_holder, this);
        }

        @Override
        public void onClick(View v) {
            // Both the row and the arrow button open the same course screen. In the shown code
            // only the row layout is given this listener, in resetTrainStatus.
            switch (v.getId()) {
                case R.id.train_list_item:
                    go2CourseFragment(mTrainId);
                    break;
                case R.id.gridview_list_txt_right_button:
                    go2CourseFragment(mTrainId);
                    break;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void populateView(int position, Train train) {
            mTrainId = train.getId();
            //是否当前班级
            Train currTrain = TrainDao.getCurrTrain();
            // The current train is looked up on every bind. The row counts as current only when
            // both ids are non-null and equal.
            boolean isCurrTrain = (currTrain != null && mTrainId != null && mTrainId.equals(currTrain.getId()));
            if (isCurrTrain) {
                layout.setBackgroundColor(getResources().getColor(R.color.train_item_pressed));
                mGridviewListTxtRightButton.setImageResource(R.drawable.course_train_arrow_press);
                mGridViewListProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_selected_course_item_train_list));
            } else {
                layout.setBackgroundResource(R.drawable.bg_my_train_selector);
                mGridviewListTxtRightButton.setImageResource(R.drawable.course_train_arrow_normal);
                mGridViewListProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_course_item_train_list));
            }

            // 过期时间
            final Date endDate = train.getTrainEndTime();
            // The steps run in this order: end date, title, status, hours, then progress. Each one
            // writes to its own views.
            resetEndDate(endDate);

            String name = train.getName();
            mGridviewListTxtTitle.setText(name);

            resetTrainStatus(train, endDate, isCurrTrain);

            resetHours(train, R.string.train_time_hint3, R.string.train_time_hint4);

            // 班级学习进度
            resetProgress(train);

        }

        private void resetEndDate(Date endDate) {
            final String endTimeStr = DateTimeHelper.getDateString(endDate);

            // The end date is put into the train_time_end template and always drawn in the
            // gray_999 color.
            mGridviewListTxtEndTime.setText(String.format(mContext.getString(R.string.train_time_end), endTimeStr));
            mGridviewListTxtEndTime.setTextColor(mContext.getResources().getColor(R.color.gray_999));
        }

        private boolean resetTrainStatus(final Train train, Date endDate, boolean isCurr) {
            boolean isEnd = true;
            int status = train.getStatus();
            mGridViewListIvStatus.setVisibility(View.VISIBLE);
            // Statuses 0, 7 and 8 show the "not passed" text in a fixed opaque color with no icon.
            // Status 1 clears the text and shows the pass icon, unless the train needs user hours
            // shown for no requirement. Any other status leaves the views as they were inflated.
            switch (status) {
                case 0:
                case 7:
                case 8:
                    mGridViewListTxtStatus.setText(R.string.course_not_passed);
                    mGridViewListTxtStatus.setTextColor(0xFFF26969);
                    mGridViewListIvStatus.setImageDrawable(null);
                    break;
                case 1:
                    mGridViewListTxtStatus.setText("");
                    if (!train.isNeedShowUserHourForNoRequire())
                        mGridViewListIvStatus.setImageResource(R.drawable.ic_train_pass_new);
                    else
                        mGridViewListIvStatus.setImageDrawable(null);
                    break;
            }
            layout.setOnClickListener(this);

            // The result is always true.
            return isEnd;
        }

        private void resetTrainValid(boolean isEnd, boolean isCurrTrain, String name) {
            // The expiry hint is shown only when the train has ended, is the current one, and not
            // every train is invalid.
            if (isEnd && isCurrTrain && !isAllTrainInvalid) {
                hintText = String.format(mContext.getString(R.string.train_expire_tip), name);
                mTrainTxtHint.setText(hintText);
                mTrainTxtHint.setVisibility(View.VISIBLE);
                mTrainTxtHint.postInvalidate();
            }
        }

        private void resetHours(final Train train, int trainHoursHtmlId1, int trainHoursHtmlId2) {
            final float studyTimeFloat = train.getStudyTime();
            int value = (int) studyTimeFloat;
            String trainHoursHtml;
            String studyValue;
            // A whole-number study time is formatted by ViewUtil. Any other value gets two
            // decimals, so 2.5 becomes "2.50".
            if (value == studyTimeFloat) {
                studyValue = ViewUtil.getFloatString(studyTimeFloat);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                studyValue = decimalFormat.format(studyTimeFloat);
            }

            // A total of 0 uses the one-argument template with study time only. Otherwise the
            // template also shows the total. Both results are HTML and are rendered with
            // Html.fromHtml.
            if (train.getTotalTime()==0f) {
                trainHoursHtml = String.format(mContext.getString(trainHoursHtmlId2), studyValue);
                mGridviewListTxtTime.setVisibility(View.VISIBLE);
            } else {
                trainHoursHtml  = String.format(mContext.getString(trainHoursHtmlId1), studyValue, ViewUtil.getFloatString(train.getTotalTime()));
                mGridviewListTxtTime.setVisibility(View.VISIBLE);
            }
            mGridviewListTxtTime.setText(Html.fromHtml(trainHoursHtml));
        }

        private void resetProgress(Train train) {
            float userHour = train.getStudyTime();
            float trainHour = train.getTotalTime();
            // The percentage is truncated toward zero, so 3.5 of 10 hours gives 35. With a total
            // of 0, the float division gives Infinity, which casts to Integer.MAX_VALUE, or NaN
            // when study time is also 0, which casts to 0.
            int progress = (int) (userHour * 100 / trainHour);
            animCourseProgress(progress, train);
        }

        private void animCourseProgress(int progress, final Train train) {
            // Any animation still running on this bar is cancelled first, so it cannot override
            // the value set next.
            if (mGridViewListProgressBar.getAnimation() != null) {
                mGridViewListProgressBar.getAnimation().cancel();
            }
            // 如果动画执行过则不重复执行
            if(!StringUtils.isEmpty(dataLoaded.get(train.getId())))
                mGridViewListProgressBar.setProgress(progress);
            else {
                AnimHelper.animProgress(mGridViewListProgressBar, progress);
                // The train is recorded after its first animation, so later binds of the same
                // train skip the animation.
                dataLoaded.put(train.getId(), train.getId());
            }
        }

    }

    private class TrainGridViewListAdapter extends SimpleListAdapter<Train> {

        public TrainGridViewListAdapter(Context context, List<Train> data) {
            super(context, data);
            // The animation bookkeeping is reset when the adapter is built and again in setData,
            // so new data animates again.
            resetDataLoaded();
        }

        @Override
        public void setData(List<Train> data) {
            super.setData(data);
            resetDataLoaded();
        }

        @Override
        public long getItemId(int position) {
            // Returns the position as the id, so ids follow list order rather than train identity.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new row is inflated on every call. Each bind therefore
            // starts from the layout's default views with a new holder, which is why
            // resetTrainStatus can leave unmatched statuses untouched.
            final View view = getActivity().getLayoutInflater().inflate(R.layout.gridview_list_item_train, null);
            BaseViewHolder<Train> holder = new ViewHolder(view, mContext);
            holder.populateView(position, getItem(position));
            return view;
        }

    }


}
