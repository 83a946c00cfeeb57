/*
 * Shows the signed-in user's trains in a grid, split into an unexpired section and an expired
 * section, each led by a header row. bindView sends a train-list request and restarts a cursor
 * loader over the local study-train table for the user id. onLoadFinished turns the cursor into
 * that sectioned list through transferData, gives it to the adapter, and chooses a hint for four
 * cases: no trains, all expired, no current train, or an expired current train. Tapping a row
 * looks the train up again, makes it the current train and finishes the activity. A "trainChanged"
 * event runs the loader again, and dataLoaded, shared by the adapter and row holders, makes each
 * train's progress bar animate once per data set.
 */
package com.nd.up91.industry.view.train;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetTrainListOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.AnimHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.helper.DateTimeHelper;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment is its own loader callback, so grid refreshes arrive through onCreateLoader,
 * onLoadFinished and onLoaderReset below.
 */
@Deprecated
public class TrainListFragment extends BaseLevelsFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    @InjectView(id = R.id.frg_sync_header)
    private CustomHeaderFragment headerFragment;
    @InjectView(id = R.id.train_gridview)
    private GridView mTrainGridview;
    @InjectView(id = R.id.train_txt_hint)
    private TextView mTrainTxtHint;
    /**
     * Created in bindView, so onLoadFinished checks it for null before use.
     */
    private TrainGridViewListAdapter mTrainsAdapter;
    /**
     * Empty view of the grid; onLoadFinished rewrites the text and top drawable of its tv_empty
     * child.
     */
    @InjectView(id = R.id.vg_empty_container)
    private View mVwEmpty;
    /**
     * Marker rows compared only by identity (==) to mark section headers; both are static, so
     * every instance shares them.
     */
    private static final Train TRAIN_VALID = new Train();
    private static final Train TRAIN_INVALID = new Train();

    /**
     * Expiry message for the current train, set by onLoadFinished and by a row's resetTrainValid,
     * cleared on loader reset.
     */
    private String hintText = null;
    private boolean hasFinishedHeader = false;
    /**
     * Holds ids of trains whose progress bar has already animated; the value is the id itself, so
     * a non-empty value means it was seen.
     */
    private Map<String, String> dataLoaded = new HashMap<>();
    /**
     * Called when the adapter is built and on each setData, so a new list animates every bar
     * again.
     */
    protected void resetDataLoaded(){
        dataLoaded.clear();
    }

    /**
     * Looked up from the header's right view each time initHeader runs.
     */
    private ImageView mTrainUnsignFlag;

    private FormatLogHelper mLogger = new FormatLogHelper(this);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_train_base, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState){
        // The header is set up before the grid is bound.
        initHeader();
        // 培训列表
        mTrainsAdapter = new TrainGridViewListAdapter(getActivity(), null);
        mTrainGridview.setAdapter(mTrainsAdapter);
        // Phones get a single column; tablets keep the column count from the layout.
        if(!AndroidUtil.isTabletDevice(getActivity())){//如果不是平板设备
            mTrainGridview.setNumColumns(1);//将GridView的列数设置为1
        }
        mTrainGridview.setEmptyView(mVwEmpty);

        // The request and the loader start together; the grid is filled only from the loader's
        // cursor, not from the request's result.
        sendRequest(GetTrainListOperation.createRequest());
        // restartLoader drops any earlier loader with this id, so each bindView queries afresh,
        // unlike initLoader in onEventTrainChanged.
        getLoaderManager().restartLoader(createLoaderId(), null, this);
    }

    @Override
    public void initHeader(){
        // initHeader also runs from onResumeFg, so the header and its click listener are rebuilt
        // on every resume.
        HeaderHelper.setGrayStyle(headerFragment, false);

        headerFragment.setCenterText(getResources().getString(R.string.my_train));
        headerFragment.setRightView(R.layout.train_header_right);
        mTrainUnsignFlag = (ImageView) headerFragment.getRightView().findViewById(R.id.iv_trains_unsign_flag);
        headerFragment.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Log.d("Test", "切换至未完成培训");
                // The click only flips the flag icon between VISIBLE and INVISIBLE; nothing else
                // in this class reads it.
                mTrainUnsignFlag.setVisibility(mTrainUnsignFlag.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onResumeFg(){
        initHeader();
    }


    // region [ Loader ]=======================================================================================================================

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
        // 查询当前登陆用户的学习计划
        long userId = AuthProvider.INSTANCE.getUserId();
        // The user id is passed as the single selection argument; sort order is null because
        // transferData sorts in memory.
        return new CursorLoader(getActivity(), IndustryEduContent.DBStudyTrain.CONTENT_URI, IndustryEduContent.DBStudyTrain.PROJECTION,
                TrainDao.USER_SELECTOR, new String[]{String.valueOf(userId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data){
        // The hint is hidden first and only the matching branch shows it again; when the current
        // train is valid no branch runs, so it stays hidden.
        mTrainTxtHint.setVisibility(View.GONE);
        // Null for a null cursor, empty when there are no rows, otherwise the sectioned list with
        // its marker rows.
        List<Train> trains = transferData(data);

        if(mTrainsAdapter != null){
            mTrainsAdapter.setData(trains);
            mTrainsAdapter.notifyDataSetChanged();
        }

        Train curTrain = TrainDao.getCurrTrain();
        TextView textView = (TextView) mVwEmpty.findViewById(R.id.tv_empty);
        if(trains == null || trains.isEmpty()){
            // A null list takes this branch too, so a missing cursor shows the same "no trains"
            // message.
            isAllTrainInvalid = false;
            // 所有培训数据不存在
            SpannableStringBuilder builder = ViewUtil.genTrainHintMessage(
                    getResources().getString(R.string.train_no_study_website_update), getResources().getString(R.string.train_sign_up), com.nd.up91.ui.R.color
                            .gray_99);
            // The sign-up text sits on the empty view, which the grid shows because the adapter is
            // empty.
            textView.setText(builder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            mTrainTxtHint.setText(getResources().getString(R.string.train_no_study_update));
            mTrainTxtHint.setVisibility(View.VISIBLE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else if(trains.get(0) == TRAIN_INVALID){
            // Read by resetTrainValid so rows don't override this all-expired hint with a
            // single-train expiry message.
            isAllTrainInvalid = true;
            // 所有培训过期
            SpannableStringBuilder builder = ViewUtil.genTrainHintMessage(
                    getResources().getString(R.string.train_all_invalidate), getResources().getString(R.string.train_new_train), com.nd.up91.ui.R.color
                            .font_header_title);
            // A marquee scrolls only on a single-line TextView that is selected, hence these three
            // calls together.
            mTrainTxtHint.setSingleLine();
            mTrainTxtHint.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTrainTxtHint.setSelected(true);
            mTrainTxtHint.setText(builder);
            // LinkMovementMethod makes the clickable span in the builder respond to taps.
            mTrainTxtHint.setMovementMethod(LinkMovementMethod.getInstance());
            mTrainTxtHint.setVisibility(View.VISIBLE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_empty, 0, 0);
        }else if(curTrain == null && !trains.isEmpty()){
            isAllTrainInvalid = false;
            // 保持现状，但是有培训
            mTrainTxtHint.setText(R.string.train_choose_train);
            mTrainTxtHint.setVisibility(View.VISIBLE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_empty, 0, 0);
        }else if(curTrain != null && !curTrain.isValid()){
            isAllTrainInvalid = false;
            // 当前培训过期
            hintText = String.format(getActivity().getString(R.string.train_expire_tip), curTrain.getName());
            mTrainTxtHint.setText(hintText);
            mTrainTxtHint.setVisibility(View.VISIBLE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_empty, 0, 0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader){
        // onLoadFinished only updates mTrainsAdapter and never reattaches it, so after a reset the
        // grid stays without an adapter until bindView runs again.
        mTrainGridview.setAdapter(null);
        hintText = null;
    }

    // endregion ------------------------------------------------------------------------------------------------------------------------

    private List<Train> transferData(Cursor cursor){
        // The list starts with the unexpired section, then the expired section, each headed by its
        // marker if it holds any real train.
        if(cursor == null){
            return null;
        }
        List<Train> trains = new ArrayList<Train>();
        // The marker enters the sort with the real trains; a size of 1 afterwards means no
        // unexpired train was found.
        trains.add(TRAIN_VALID);
        // 加入未过期数据
        List<Train> tempInvalidTrains = new ArrayList<Train>();
        tempInvalidTrains.add(TRAIN_INVALID);
        // 加入过期数据
        if(cursor.moveToFirst()){
            do{
                Train train = Train.fromCursor(cursor);
                // Trains are split by Train.isValid; row status icons are decided separately, from
                // the end time against the clock.
                if(train.isValid()){
                    trains.add(train);
                }else{
                    tempInvalidTrains.add(train);
                }
            }while(cursor.moveToNext());
        }
        // The sentinels are sorted along with real trains, so where they land depends on their own
        // status and times. Status 7 sorts as 0. Ties fall to end time, then enroll time, with a
        // null time counted as 0. Trains equal in all three compare as 0.
        Collections.sort(trains, new Comparator<Train>(){
            @Override
            public int compare(Train lhs, Train rhs){
                // Example: statuses 7 and 1 compare as 0 and 1, so the status-7 train comes first.
                Integer lhsStatus = lhs.getStatus() == 7 ? 0 : lhs.getStatus();
                Integer rhsStatus = rhs.getStatus() == 7 ? 0 : rhs.getStatus();
                int res = lhsStatus.compareTo(rhsStatus);
                // 按状态排序，状态相同时依次按结束时间、报名时间升序
                if(res == 0){
                    // A null end time counts as 0, placing it before any real date.
                    long t1 = lhs.getTrainEndTime() == null ? 0 : lhs.getTrainEndTime().getTime();
                    long t2 = rhs.getTrainEndTime() == null ? 0 : rhs.getTrainEndTime().getTime();
                    if(t1 == t2){
                        long e1 = lhs.getEnrollTime() == null ? 0 : lhs.getEnrollTime().getTime();
                        long e2 = rhs.getEnrollTime() == null ? 0 : rhs.getEnrollTime().getTime();
                        // Example: enroll times 5000 and 3000 give 1, so the later enrollment goes
                        // after.
                        res = e1 == e2 ? 0 : (e1 > e2 ? 1 : -1);
                    }else{
                        // An explicit comparison is used rather than subtracting the longs, which
                        // could overflow when cast to int.
                        res = t1 > t2 ? 1 : -1;
                    }
                }

                return res;

            }
        });
        // The expired section uses the same order as the unexpired one.
        Collections.sort(tempInvalidTrains, new Comparator<Train>(){
            @Override
            public int compare(Train lhs, Train rhs){
                Integer lhsStatus = lhs.getStatus() == 7 ? 0 : lhs.getStatus();
                Integer rhsStatus = rhs.getStatus() == 7 ? 0 : rhs.getStatus();
                int res = lhsStatus.compareTo(rhsStatus);
                // 按状态排序，状态相同时依次按结束时间、报名时间升序
                if(res == 0){
                    long t1 = lhs.getTrainEndTime() == null ? 0 : lhs.getTrainEndTime().getTime();
                    long t2 = rhs.getTrainEndTime() == null ? 0 : rhs.getTrainEndTime().getTime();
                    if(t1 == t2){
                        long e1 = lhs.getEnrollTime() == null ? 0 : lhs.getEnrollTime().getTime();
                        long e2 = rhs.getEnrollTime() == null ? 0 : rhs.getEnrollTime().getTime();
                        res = e1 == e2 ? 0 : (e1 > e2 ? 1 : -1);
                    }else{
                        res = t1 > t2 ? 1 : -1;
                    }
                }

                return res;

            }
        });
        // Example: when every train is expired, trains is just [TRAIN_VALID] and is emptied, so no
        // empty "studying" header appears.
        if(trains.size() == 1){
            trains.clear();
        }
        if(tempInvalidTrains.size() == 1){
            tempInvalidTrains.clear();
        }
        // With no rows at all both lists are emptied, giving the empty list that onLoadFinished
        // treats as "no trains".
        trains.addAll(tempInvalidTrains);
        return trains;
    }


    @Override
    public void onRequestSuccess(Request request, Bundle resultData){
        // The base class handles the request first.
        super.onRequestSuccess(request, resultData);
        switch(request.getRequestType()){
            case BaseOperation.REQUEST_GET_TRAIN_LIST:
                if(resultData != null && !resultData.getBoolean("hasData")){

                }
                break;
        }
    }


    /**
     * Written in onLoadFinished and read by row holders in resetTrainValid.
     */
    private boolean isAllTrainInvalid = false;

    /**
     * Uses two row types: header rows for the two markers and content rows for real trains.
     */
    private class TrainGridViewListAdapter extends SimpleListAdapter<Train> {
        private static final int LIST_CONTENT = 0;
        private static final int LIST_HEADER = 1;

        public TrainGridViewListAdapter(Context context, List<Train> data){
            super(context, data);
            resetDataLoaded();
        }

        @Override
        public void setData(List<Train> data){
            super.setData(data);
            resetDataLoaded();
        }

        @Override
        public int getItemViewType(int position){
            Train train = getItem(position);
            // Identity comparison, so only the shared marker instances count as headers.
            if(TRAIN_VALID == train || TRAIN_INVALID == train){
                return LIST_HEADER;
            }else{
                return LIST_CONTENT;
            }
        }

        @Override
        public int getViewTypeCount(){
            // Must match the two type constants returned by getItemViewType.
            return 2;
        }

        @Override
        public long getItemId(int position){
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // convertView is not reused; every call inflates a new row and holder, so no state
            // carries over between rows.
            View view = null;
            int mFlag = getItemViewType(position);
            BaseViewHolder<Train> holder;
            if(mFlag == LIST_CONTENT){
                view = getActivity().getLayoutInflater().inflate(R.layout.gridview_list_item_train, null);
                holder = new ViewHolder(view, mContext);
            }else{
                view = getActivity().getLayoutInflater().inflate(R.layout.train_list_header, null);
                holder = new ViewHolderHeader(view);
            }
            holder.populateView(position, getItem(position));
            return view;
        }
    }

    private class ViewHolderHeader extends BaseViewHolder<Train> {
        @InjectView(id = R.id.tv_train_list_header)
        private TextView headerTitle;

        /**
         * Stores the holder on the view under the tag_holder key after binding its views.
         */
        private ViewHolderHeader(View view){
            onBindView(view);
            view.setTag(com.nd.up91.ui.R.id.tag_holder, this);
        }

        @Override
        public void populateView(int position, Train train){
            boolean invalid = false;
            // TRAIN_INVALID gets the finished title in gray; TRAIN_VALID gets the studying title
            // in the header color.
            if(TRAIN_INVALID == train){
                invalid = true;
            }
            headerTitle.setText(getString(invalid ? R.string.course_train_list_header_finished : R.string.course_train_list_header_study));
            headerTitle.setTextColor(getResources().getColor(invalid ? R.color.gray_999 : R.color.bg_header));
        }
    }

    /**
     * Binds one real train and is its row's click listener, opening that train through
     * go2CourseFragment.
     */
    private class ViewHolder extends BaseViewHolder<Train> implements View.OnClickListener {

        @InjectView(id = R.id.gridview_list_txt_end_time)
        private TextView mGridviewListTxtEndTime;
        @InjectView(id = R.id.gridview_list_txt_time)
        private TextView mGridviewListTxtTime;
        @InjectView(id = R.id.gridview_list_txt_title)
        private TextView mGridviewListTxtTitle;
        @InjectView(id = R.id.tv_train_status)
        private TextView mGridViewListTxtStatus;
        @InjectView(id = R.id.iv_train_status)
        private ImageView mGridViewListIvStatus;
        @InjectView(id = R.id.gridview_list_txt_right_button)
        private ImageView mGridviewListTxtRightButton;
        @InjectView(id = com.nd.hy.android.R.id.progressbar)
        private ProgressBar mGridViewListProgressBar;
        @InjectView(id = R.id.train_list_item)
        private LinearLayout layout;

        /**
         * Id of the train this holder last populated, read by onClick.
         */
        public String mTrainId = "";

        private Context mContext;

        public ViewHolder(View view, Context context){
            mContext = context;
            onBindView(view);
            view.setTag(com.nd.up91.ui.R.id.tag_holder, this);
        }

        @Override
        public void onClick(View v){
            // Both the arrow button and the whole row open the same train.
            switch(v.getId()){
                case R.id.gridview_list_txt_right_button:
                    // trainID
                    go2CourseFragment(mTrainId);
                    break;
                case R.id.train_list_item:
                    // trainID
                    go2CourseFragment(mTrainId);
                    break;
            }
        }

        @Override
        public void populateView(int position, Train train){
            mTrainId = train.getId();
            Train currTrain = TrainDao.getCurrTrain();
            // The current train is matched by id, and a null on either side counts as not current.
            boolean isCurrTrain = currTrain != null && mTrainId != null && mTrainId.equals(currTrain.getId());
            if(isCurrTrain){
                // The current train gets the pressed background and arrow; other rows get the
                // normal selector.
                layout.setBackgroundColor(getResources().getColor(R.color.train_item_pressed));
                mGridviewListTxtRightButton.setImageResource(R.drawable.course_train_arrow_press);
            }else{
                layout.setBackgroundResource(R.drawable.bg_my_train_selector);
                mGridviewListTxtRightButton.setImageResource(R.drawable.course_train_arrow_normal);
            }

            // 结束时间
            Date endDate = train.getTrainEndTime();
            // resetTrainStatus calls getTime on this date, so a row needs a non-null end time.
            resetEndDate(endDate);

            // 培训名称
            String trainName = train.getName();
            mGridviewListTxtTitle.setText(trainName);

            // 是否过期
            boolean invalid = resetTrainStatus(train, endDate, isCurrTrain);

            // 当前是否有效
            resetTrainValid(invalid, isCurrTrain, trainName);

            // 学习时长
            resetHours(train, R.string.train_time_hint3);

            // 时长进度
            resetProgress(train);
        }


        private void resetEndDate(Date endDate){
            String endDateStr = DateTimeHelper.getDateString(endDate);
            // The end time is shown in gray; resetTrainStatus switches an expired row to a
            // different gray.
            mGridviewListTxtEndTime.setText(String.format(mContext.getString(R.string.train_time_end), endDateStr));
            mGridviewListTxtEndTime.setTextColor(mContext.getResources().getColor(R.color.gray_999));
        }

        private boolean resetTrainStatus(Train train, Date endDate, boolean isCurrTrain){
            boolean invalid = false;
            int status = train.getStatus();
            long endDateMils = endDate.getTime();
            // Expiry is judged from the clock against the end time, not from Train.isValid, which
            // transferData uses.
            if(System.currentTimeMillis() > endDateMils){
                // 培训无效
                invalid = true;
                mGridViewListIvStatus.setVisibility(View.VISIBLE);
                // After the end date status 0 shows "not passed"; any other status shows "passed".
                if(status == 0){
                    mGridViewListTxtStatus.setText(R.string.course_not_passed);
                    mGridViewListIvStatus.setImageResource(R.drawable.ic_train_no_pass_24x28);
                }else{
                    // 出结果表示认为培训通过
                    mGridViewListTxtStatus.setText(R.string.course_passed);
                    mGridViewListIvStatus.setImageResource(R.drawable.ic_train_pass_24x28);
                }

                mGridviewListTxtEndTime.setTextColor(mContext.getResources().getColor(com.nd.up91.ui.R.color.gray_99));
            }else if(status == 0){
                // 刚开始的状态不显示任何图标
                mGridViewListIvStatus.setImageResource(0);
                // 未到结束日期的未通过的培训显示 **正在培训**
                mGridViewListTxtStatus.setText(R.string.course_current_study);
            }else{
                // 已通过
                mGridViewListTxtStatus.setText(R.string.course_passed);
                // Only this branch and the expired branch make the icon visible; the status-0
                // branch clears its image.
                mGridViewListIvStatus.setVisibility(View.VISIBLE);
                mGridViewListIvStatus.setImageResource(R.drawable.ic_train_pass_24x28);

            }

            // The listener is set again on every populate, so it always refers to this holder and
            // its current mTrainId.
            layout.setOnClickListener(this);
            return invalid;
        }

        private void resetTrainValid(boolean invalid, boolean isCurrTrain, String trainName){
            // 是当前培训
            if(invalid && isCurrTrain && !isAllTrainInvalid){
                // Rewrites the fragment's shared hint from inside a row bind, only for the expired
                // current train when the list isn't all expired.
                hintText = String.format(mContext.getString(R.string.train_expire_tip), trainName);
                mTrainTxtHint.setText(hintText);
                mTrainTxtHint.setVisibility(View.VISIBLE);
            }
        }

        private void resetHours(Train train, int resId){
            float userHour = train.getStudyTime();
            int user = (int) userHour;
            String hour = "";
            if(user == userHour){
                // Whole hours use getFloatString; other values get two decimals, e.g. 2.5 becomes
                // "2.50".
                hour = ViewUtil.getFloatString(userHour);
            }else{
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                hour = decimalFormat.format(userHour);
            }
            float trainHour = train.getTotalTime();
            String trianHourStr = ViewUtil.getFloatString(trainHour);
            // The string resource takes the studied and total hours, and its result is read as
            // HTML.
            String hoursHtml = String.format(mContext.getString(resId), hour, trianHourStr);
            mGridviewListTxtTime.setText(Html.fromHtml(hoursHtml));
        }

        private void resetProgress(Train train){
            float userHour = train.getStudyTime();
            float trainHour = train.getTotalTime();
            // Example: 3 of 8 hours gives 300/8 = 37.5, cut to 37; a total of 0 gives infinity
            // (cast to Integer.MAX_VALUE), or NaN (cast to 0) if study time is also 0.
            int progress = (int) ((100 * userHour) / trainHour);
            animCourseProgress(progress, train);
        }

        private void animCourseProgress(int progress, Train train){
            // A running animation is cancelled before the bar is set again.
            if(null != mGridViewListProgressBar.getAnimation())
                mGridViewListProgressBar.getAnimation().cancel();

            // A train already in dataLoaded jumps straight to its progress; the first time it
            // animates and its id is recorded.
            if(!StringUtils.isEmpty(dataLoaded.get(train.getId()))){
                mGridViewListProgressBar.setProgress(progress);
            }else{
                AnimHelper.animProgress(mGridViewListProgressBar, progress);
                dataLoaded.put(train.getId(), train.getId());
            }
        }
    }

    // region [ 点击 GridView 的 Item 跳转到课程页面 ]=========================================================================================================


    @ReceiveEvents(name = "trainChanged")
    private void onEventTrainChanged(Train train){
        // A null train is ignored; initLoader keeps an existing loader with this id rather than
        // starting a new query.
        if(train != null){
            getLoaderManager().initLoader(createLoaderId(), null, this);
        }
    }

    /**
     * 进入到课程页面
     */
    private void go2CourseFragment(String trainId){
        TrainDao td = new TrainDao();
        // The train is read again for the current user, so a row whose train is missing locally
        // shows a toast instead.
        Train train = td.query(getActivity(), AuthProvider.INSTANCE.getUserId(), trainId);
        if(train == null){
            ToastHelper.toast(R.string.train_list_update_data);
        }else{
            // The sticky event is posted before the current train is set and the activity
            // finishes, so later subscribers still receive it.
            EventBus.postEventSticky("fromTrainList", "");
            TrainDao.setCurrTrain(train);
            getActivity().finish();
        }
    }
    // endregion ==========================================================================================================================

}
