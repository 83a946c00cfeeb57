/*
 * Lists the courses a user can apply for under one training target and lets them tick optional
 * ones before confirming. bindView reads targetId and trainId from the intent, starts two cursor
 * loaders on local provider tables filtered by user id and targetId, and sends a network request
 * whose end re-attaches the item loader. Loaded items are filtered, sorted required-first and
 * mirrored into position-indexed arrays of check and required flags, while the entry loader
 * supplies the required hour total. refreshPickCount turns those arrays into the pick count, the
 * hour sum and a confirm button that opens a confirmation dialog with the picked course ids as
 * JSON.
 */
package com.nd.up91.industry.view.train.apply;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.RequestResultType;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.Train2CourseApplyDao;
import com.nd.up91.industry.biz.model.Train2CourseApplyEntry;
import com.nd.up91.industry.biz.model.Train2CourseApplyItem;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.GetTrain2CourseApplyListOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.CourseStudyImageDisplayStrategy;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nd.up91.industry.view.base.BaseFragment;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.module.exercise.base.util.GsonUtils;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.widget.CustomHeaderFragment;
import com.nd.up91.ui.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the loader callback for the item cursor, while the entry cursor uses an anonymous
 * callback; as a click listener it handles only taps on the empty-view text, which retry the
 * request.
 */
public class Train2CourseApplyListFrg extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,View.OnClickListener{

    /**
     * Ids from createLoaderId that address the entry loader and the item loader in this fragment's
     * LoaderManager; reload looks the item loader up by its id.
     */
    private static final int mEntryLoaderId = createLoaderId();
    private static final int mItemsLoaderId = createLoaderId();//ListView
    @InjectView(id= R.id.frg_sync_header)
    private CustomHeaderFragment headerFragment;
    @InjectView(id = R.id.pb_empty_loader)
    protected ProgressBar mPbEmptyLoader;
    @InjectView(id = R.id.tv_empty)
    protected TextView mTvEmpty ;
    @InjectView(id = R.id.vg_empty_container)
    private View mVwEmpty;
    @InjectView(id = R.id.ll_picker)
    private ViewGroup llPicker;
    @InjectView(id = R.id.iv_course_picker_all)
    private ImageView mIvPickAll;
    @InjectView(id = R.id.btn_course_picker_all)
    private View mBtnPickAll;
    @InjectView(id = R.id.tv_course_pick_confirm)
    private TextView tvConfirm;
    @InjectView(id = R.id.tv_course_pick_and_require_hours)
    private TextView tvRequireHours;
    /**
     * Found in the header's right view by initHeaderAndFooter; stays invisible until the entry
     * load yields a non-empty course choice remark.
     */
    private ImageView ivCourseInfo;

    @InjectView(id = R.id.course_listview)
    private PullToRefreshListView mCoursePTRListView;
    private SimpleListAdapter<Train2CourseApplyItem> mTrain2CourseItemsAdapter;
    private List<Train2CourseApplyItem> mCourseItems;
    private List<Train2CourseApplyEntry> mCourseEntrys;

    /**
     * Hours the server already counts as chosen, taken from the first entry row; added to the
     * remaining hours to give requireHours.
     */
    private double hasPickHoursServer = 0.0;
    /**
     * Hours of all currently ticked rows, required ones included; recomputed from scratch by
     * refreshPickCount.
     */
    private double hasPickHoursLocal = 0.0;
    /**
     * Total hours the user must reach; zero leaves isRequireHoursTrain false, so no hour target is
     * applied.
     */
    private double requireHours = 0.0;

    private String trainId;
    private String targetId;
    private int trainStatus;
    /**
     * String of picked course ids, rebuilt on each confirm tap and passed to the confirmation
     * dialog.
     */
    private String ids = "";

    private FormatLogHelper mLogger = new FormatLogHelper(this);
    /**
     * Null until the entry loader finds a remark, so initHeaderAndFooter attaches no handler to
     * the info icon.
     */
    private View.OnClickListener ivCouseInfoListener;
    private String courseInfo = "";
    /**
     * Pick-all toggle state; each tap flips it and copies it onto every optional row.
     */
    private boolean hasPickAll = false;

    /**
     * Indexed like mCourseItems after filtering and sorting; rebuilt on every item load, with
     * required rows preset to true.
     */
    private boolean[] hasChecksArray;//针对每个可选项的勾选的状态
    /**
     * Per-row hours with negative values clamped to 0, built in initEachHours.
     */
    private double[] eachHours;
    /**
     * Count of ticked rows, required ones included, as computed by refreshPickCount.
     */
    private int hasChecksNum;
    private boolean[] isRequireArray;//必修的状态
    /**
     * Set once the entry data gives a non-zero requireHours; selects which confirm rules
     * refreshPickCount applies.
     */
    private boolean isRequireHoursTrain = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_train_2_apply_course_list, null);
    }

    /**
     * Bus event handler; setRefreshing puts the list into its refreshing state, and the
     * OnRefreshListener from bindPullRefreshListener then requests the list again.
     */
    @ReceiveEvents(name = "saveTrain2CourseApplySuccessNotifyApplyFrg")
    private void onSaveTrain2CourseApplySuccess() {
        Log.d("SAVE_TRAIN_2_COURSE_APPLY_SUCCESS_NOTIFY_APPLY_FRG", "SAVE_TRAIN_2_COURSE_APPLY_SUCCESS_NOTIFY_APPLY_FRG");
        mCoursePTRListView.setRefreshing();
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        switch (request.getRequestType()){
            case BaseOperation.REQUEST_GET_TRAIN_TO_COURSE_APPLY_LIST:
                // The response list is only checked for emptiness here; rows reach the screen
                // through the item loader. A null bundle, a false hasData flag or an empty list
                // each show the non-error empty tip.
                if(resultData != null && resultData.getBoolean("hasData")){
                    List<Train2CourseApplyItem> courseList = new ArrayList<Train2CourseApplyItem>();
                    courseList = resultData.getParcelableArrayList("all_train_2_apply_course_list");
                    if (courseList.size() == 0) {
                        showEmptyTip(false);
                    }
                }else {
                    showEmptyTip(false);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        // The default failure message appears only when NetStateManager.onNet(false) returns true.
        if (NetStateManager.onNet(false))
            ViewUtil.showDefaultRequestFail(resultData);

        RequestResultType type = RequestResultType.NORMAL;
        // The stored error code is one-based: a value of 1 maps to RequestResultType.values()[0].
        // Without the key the type stays NORMAL and is treated as a non-network failure.
        if (resultData.containsKey("com.nd.up91.core.request.extra.error")){
            type = RequestResultType.values()[resultData.getInt("com.nd.up91.core.request.extra.error") - 1];
        }
        // Only a connection error gets the tap-to-retry tip; every other failure shows the plain
        // empty tip.
        boolean isNetworkError = (type==RequestResultType.CONNECTION_ERROR)?true:false;
        switch(request.getRequestType()){
            case BaseOperation.REQUEST_GET_TRAIN_TO_COURSE_APPLY_LIST:
                showEmptyTip(isNetworkError);
                break;
        }
    }

    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        switch (request.getRequestType()) {
            case BaseOperation.REQUEST_GET_TRAIN_TO_COURSE_APPLY_LIST:
                // Re-attaches the cursor loader on the local item table when the list request
                // ends, so the list reflects the stored rows.
                reload();
                break;
        }
    }

    public void reload() {
        // Returns when the fragment is detached, since getLoaderManager and the loaders need an
        // activity.
        if(getActivity() == null){
            return;
        }
        // initLoader reuses an existing loader with this id rather than building a new query. When
        // no started loader exists, the refresh indicator is stopped here instead of waiting for
        // onLoadFinished, which also calls onRefreshComplete.
        Loader loader = getLoaderManager().getLoader(mItemsLoaderId);
        if (loader!=null && loader.isStarted())
            initItemsLoader();
        else{
            initItemsLoader();
            onRefreshComplete();
        }
    }

    /**
     * Fills the empty view shown while the adapter has no rows. With a connection error it toasts,
     * shows the failure text plus a 0.8x-size refresh hint and an error icon, and makes the text
     * tappable to retry through onClick. Otherwise it shows a black main line with a smaller
     * second line, removes the icon and tap handler, and hides the picker bar.
     */
    private void showEmptyTip(boolean isConnectionError){
        mPbEmptyLoader.setVisibility(View.GONE);
        mTvEmpty.setText(R.string.trains_list_empty);
        if(isConnectionError){
            ToastHelper.toast(com.nd.up91.ui.R.string.no_connection);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getActivity().getResources().getString(R.string.train_2_course_list_failed));
            SpannableString spannableString = new SpannableString(getActivity().getResources().getString(R.string.trains_list_refresh));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
            spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
            mTvEmpty.setText(stringBuilder);
            mTvEmpty.setOnClickListener(this);
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_connection_error, 0, 0);

        } else {
            mTvEmpty.setOnClickListener(null);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(getActivity().getResources().getString(R.string.train_2_course_list_pick_all));
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
            SpannableString spannableString2 = new SpannableString(getActivity().getResources().getString(R.string.train_2_course_list_pick_all_2));
            spannableString2.setSpan(new RelativeSizeSpan(0.8f), 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString2);
            mTvEmpty.setText(stringBuilder);
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            llPicker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Order matters: the list and adapter must exist before the loaders deliver, and
        // getIntentData must set targetId before the loaders and the request use it.
        showLoading();
        initHeaderAndFooter();
        initListView();
        getIntentData();
        initItemsLoader();
        initEntryLoader();
        remoteTrain2CourseApplyItemList();


    }


    /**
     * The adapter starts on an empty list; mVwEmpty shows whenever the adapter has no rows.
     */
    private void initListView() {
        mCourseItems = new ArrayList<Train2CourseApplyItem>();
        mTrain2CourseItemsAdapter = new Train2CourseApplyAdapter(getActivity(), mCourseItems);
        mCoursePTRListView.setAdapter(mTrain2CourseItemsAdapter);
        mCoursePTRListView.setEmptyView(mVwEmpty);
        bindPullRefreshListView();
    }

    private void bindPullRefreshListView(){
        mCoursePTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form before
                // re-requesting the list.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mCoursePTRListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.xlistview_header_last_time)+ label);
                remoteTrain2CourseApplyItemList();
            }
        });

    }


    private void remoteTrain2CourseApplyItemList() {
        // Requests the list for this targetId and trainId; the outcome arrives in onRequestSuccess
        // or onRequestFailure and in beforeRequestEnd.
        sendRequest(GetTrain2CourseApplyListOperation.createRequest(targetId,trainId));
    }



    private void getIntentData(){
        // Reads the ids from the launching activity's intent; getExtras is dereferenced directly,
        // so the extras must be present.
        targetId = getActivity().getIntent().getExtras().getString("targetId");
        trainId = getActivity().getIntent().getExtras().getString("trainId");
        trainStatus = getActivity().getIntent().getExtras().getInt("trainStatus");
    }

    public void initHeaderAndFooter(){
        HeaderHelper.setGrayStyle(headerFragment, false);
        headerFragment.setCenterText(getResources().getString(R.string.train_2_course_apply));
        headerFragment.setRightView(R.layout.include_header_icon);
        ivCourseInfo = (ImageView) headerFragment.getRightView().findViewById(R.id.iv_header_right);
        ivCourseInfo.setImageResource(R.drawable.bg_train_course_tip_selector);
        // The field passed here is still null, so the icon starts hidden with no handler; the
        // entry loader attaches the real listener.
        ivCourseInfo.setOnClickListener(ivCouseInfoListener);
        ivCourseInfo.setVisibility(View.INVISIBLE);

    }

    public void initEntryLoader() {
        LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
                mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);

                // Selection arguments are the current user id as text and targetId, matched by
                // Train2CourseApplyDao.ENTRY_SELECTOR; no sort order is given.
                long userId = AuthProvider.INSTANCE.getUserId();
                String strSelection = Train2CourseApplyDao.ENTRY_SELECTOR;
                String[] selectionArgs = {String.valueOf(userId), targetId};
                return new CursorLoader(getActivity(), IndustryEduContent.DBTrain2CourseApplyEntry.CONTENT_URI, IndustryEduContent.DBTrain2CourseApplyEntry.PROJECTION, strSelection, selectionArgs, null);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
                // Only the first entry row is used; a null or empty result leaves the hour values
                // and the icon unchanged.
                mCourseEntrys = transferEntrysData(cursor);
                //拿到数据
                if(mCourseEntrys != null && mCourseEntrys.size()>0){
                    courseInfo = mCourseEntrys.get(0).getCourseChoiceRemark();
                    if(!StringUtils.isEmpty(courseInfo)){
                        ivCourseInfo.setVisibility(View.VISIBLE);
                        // The listener reads the courseInfo field when tapped, so it shows the
                        // latest loaded remark; the dialog class name serves as the fragment tag.
                        ivCouseInfoListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ViewUtil.safeShowDialogFragment(getFragmentManager(), new ViewUtil.IDialogBuilder<DialogFragment>(){
                                    @Override
                                    public DialogFragment build() {
                                        return CourseApplyInfoFrg.newInstance(courseInfo);
                                    }
                                }, CourseApplyInfoFrg.class.getSimpleName());
                            }
                        };
                        ivCourseInfo.setOnClickListener(ivCouseInfoListener);

                    }

                    hasPickHoursServer = mCourseEntrys.get(0).getAlreayHour();
                    // Example: 4 hours already chosen and 2 remaining give requireHours 6, shown
                    // as the target in refreshPickCount.
                    requireHours = hasPickHoursServer + mCourseEntrys.get(0).getRemainHour();
                    tvRequireHours.setVisibility(View.VISIBLE);

                    if(requireHours != 0){
                        isRequireHoursTrain = true;
                    }
                    // refreshPickCount needs hasChecksArray, which exists only after the item
                    // loader delivered a non-empty list; if items arrive later, their
                    // onLoadFinished runs refreshPickCount with these hour values.
                    if(mCourseItems != null && mCourseItems.size() > 0){
                        refreshPickCount();
                    }


                }

            }

            @Override
            public void onLoaderReset(Loader<Cursor> cursorLoader) {
                courseInfo = "";
            }
        };
        getLoaderManager().initLoader(mEntryLoaderId,null,loaderCallbacks);

    }

    private List<Train2CourseApplyEntry> transferEntrysData(Cursor cursor){
        // Returns null for a null cursor and an empty list for an empty cursor; fromCursor reads
        // the row the cursor currently points at.
        List<Train2CourseApplyEntry> entrys = cursor==null?null:new ArrayList<Train2CourseApplyEntry>();
        if(cursor!=null && cursor.moveToFirst()){
            do{
                Train2CourseApplyEntry entry = Train2CourseApplyEntry.fromCursor(cursor);
                entrys.add(entry);
            }while(cursor.moveToNext());
        }
        return entrys;
    }

    public void initItemsLoader(){
        getLoaderManager().initLoader(mItemsLoaderId, null, this);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);

        long userId = AuthProvider.INSTANCE.getUserId();
        String strSelection = Train2CourseApplyDao.ITEM_SELECTOR;
        // Same user and targetId filter as the entry loader, applied through
        // Train2CourseApplyDao.ITEM_SELECTOR.
        String[] selectionArgs = {String.valueOf(userId),targetId};
        return new CursorLoader(getActivity(), IndustryEduContent.DBTrain2CourseApplyItem.CONTENT_URI,
                IndustryEduContent.DBTrain2CourseApplyItem.PROJECTION, strSelection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Each delivery rebuilds the list, the check and required arrays and the hour array, so
        // ticks the user set on optional rows are cleared on reload.
        mCourseItems = transferItemsData(cursor);
        //对此数据进行过滤筛选
        mCourseItems = filterData(mCourseItems);
        if(mCourseItems.size() > 0){
            llPicker.setVisibility(View.VISIBLE);

            // Sorting must come before initCheckBooleans and initEachHours because those arrays
            // are indexed by the sorted positions the adapter uses.
            sortListData(mCourseItems);

            initCheckBooleans();
            initEachHours();
            refreshPickCount();

            // The pick-all handler is attached only once rows exist; with an empty list the picker
            // bar is hidden instead.
            operateAllPick();

        }else{
            llPicker.setVisibility(View.INVISIBLE);
        }
        loadItemsDataFinish(mCourseItems);

        // Ends the pull-to-refresh indicator whether or not rows arrived.
        onRefreshComplete();
    }

    private void operateAllPick(){
        mBtnPickAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the flipped state to optional rows only; required rows keep their forced
                // tick. Level 2 is the ticked image and level 1 the unticked one, as in the row
                // views.
                hasPickAll = !hasPickAll;
                mIvPickAll.setImageLevel(hasPickAll?2:1);
                for(int i=0;i<isRequireArray.length;i++){
                    if(!isRequireArray[i]){
                        hasChecksArray[i] = hasPickAll;
                    }
                }
                // Redraws the rows so their images follow the new array values.
                mTrain2CourseItemsAdapter.notifyDataSetChanged();
                refreshPickCount();
            }
        });

    }

    /**
     * Required items start ticked and flagged; optional items start unticked since new boolean
     * arrays hold false. Nothing is allocated for an empty list, so earlier arrays stay in place.
     */
    private void initCheckBooleans(){

        if(mCourseItems.size() > 0){
            hasChecksArray = new boolean[mCourseItems.size()];
            isRequireArray = new boolean[mCourseItems.size()];

            int index = 0;
            for(Train2CourseApplyItem item:mCourseItems){
                if(item.isRequire()){
                    hasChecksArray[index] = true;
                    isRequireArray[index] = true;
                }
                index = index + 1;
            }
        }
    }

    private void initEachHours(){
        if(mCourseItems.size() > 0){
            eachHours = new double[mCourseItems.size()];
            int index = 0;
            for(Train2CourseApplyItem item:mCourseItems){
                // Negative hours are stored as 0; other values are copied unchanged.
                if(item.getCourseHour() >= 0){
                    eachHours[index] = item.getCourseHour();
                }else {
                    eachHours[index] = 0;
                }
                index = index + 1;
            }

        }

    }
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Detaches the adapter when the item cursor goes away.
        mCoursePTRListView.setAdapter(null);
    }

    protected void onRefreshComplete(){
        mCoursePTRListView.onRefreshComplete();
    }

    private void loadItemsDataFinish(List<Train2CourseApplyItem> results){

        // setData replaces the adapter's rows with the filtered and sorted list.
        if(mTrain2CourseItemsAdapter != null){
            mTrain2CourseItemsAdapter.setData(results);
            mTrain2CourseItemsAdapter.notifyDataSetChanged();
        }
    }

    private void sortListData(List<Train2CourseApplyItem> courses){
        // Required items map to -1 and optional ones to 1, so required come first;
        // Collections.sort is stable, so each group keeps its cursor order. Example: [optional A,
        // required B, optional C] becomes [B, A, C].
        Collections.sort(courses, new Comparator<Train2CourseApplyItem>() {
            @Override
            public int compare(Train2CourseApplyItem lhs, Train2CourseApplyItem rhs) {
                final Integer lStatus = lhs.isRequire()?-1:1;
                final Integer rStatus = rhs.isRequire()?-1:1;

                return lStatus.compareTo(rStatus);
            }
        });
    }

    private List<Train2CourseApplyItem> filterData(List<Train2CourseApplyItem> courses){
        List<Train2CourseApplyItem> temp  = new ArrayList<Train2CourseApplyItem>();
        for(Train2CourseApplyItem item:courses){
            // The test reduces to checked and not required: such items are dropped, while
            // unchecked items and checked required items are kept. Example: a checked optional
            // course is removed, a checked required course stays.
            if(item.isHasChecked() && !(item.isHasChecked() & item.isRequire())){
                continue;
            }
            temp.add(item);
        }
        return temp;
    }

    private List<Train2CourseApplyItem> transferItemsData(Cursor cursor){
        // Same conversion as transferEntrysData: a null cursor gives null, an empty cursor an
        // empty list.
        List<Train2CourseApplyItem> items = cursor==null?null:new ArrayList<Train2CourseApplyItem>();
        if(cursor!=null && cursor.moveToFirst()){
            do{
                Train2CourseApplyItem item = Train2CourseApplyItem.fromCursor(cursor);

                items.add(item);
            }while(cursor.moveToNext());
        }
        return items;
    }

    /**
     * Row adapter over the course items; its rows read the fragment's hasChecksArray, so the
     * arrays must be built before it renders.
     */
    private class Train2CourseApplyAdapter extends SimpleListAdapter<Train2CourseApplyItem>{
        public Train2CourseApplyAdapter(Context ctx, List<Train2CourseApplyItem> mCourseItems) {
            super(ctx, mCourseItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view and holder are made on every call without using convertView, so each
            // holder's listeners belong to its own row.
            View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_train_course_apply, null);
            BaseViewHolder<Train2CourseApplyItem> holder = new ViewHolder(view,mContext);
            holder.populateView(position, getItem(position));
            return view;
        }
    }


    /**
     * Binds one course row and keeps its tick state in the fragment's shared arrays by position
     * rather than in the holder.
     */
    private class ViewHolder extends BaseViewHolder<Train2CourseApplyItem> implements View.OnClickListener{

        @InjectView(id = R.id.iv_course_pic)
        private RoundedImageView mCoursePic;
        @InjectView(id = R.id.tv_course_name)
        private TextView mCourseName;
        @InjectView(id = R.id.iv_course_picker)
        private ImageView mCoursePicker;
        @InjectView(id = R.id.tv_course_hours)
        private TextView mCourseHours;
        @InjectView(id = R.id.ll_course_apply_item)
        private ViewGroup llItem;

        private boolean isChecked = false;
        private Context mContext;


        public ViewHolder(View viewRoot, Context context){
            this.mContext = context;
            onBindView(viewRoot);
            viewRoot.setTag(com.nd.up91.ui.R.id.tag_holder, this);
        }


        @Override
        public void populateView(int position, Train2CourseApplyItem data) {
            UniversalImageLoaderHelper.showImage(data.getCover(), mCoursePic, CourseStudyImageDisplayStrategy.SIMPLE);
            mCourseName.setText(data.getTitle());
            String isRequire;
            if(data.isRequire()){
                isRequire = mContext.getResources().getString(R.string.is_require);
            }else{
                isRequire = mContext.getResources().getString(R.string.not_require);
            }
            // course_apply_item_hours receives the required or optional label and the formatted
            // hours, and the result is parsed as HTML.
            mCourseHours.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.course_apply_item_hours),isRequire,formateCourseHour(data.getCourseHour()))));
            // Required rows are always shown ticked, written back into hasChecksArray and take no
            // taps; optional rows show their array state and toggle on tap.
            if(data.isRequire()){
                mCoursePicker.setImageLevel(2);
                hasChecksArray[position] = true;
                llItem.setOnClickListener(null);
            }else{
                mCoursePicker.setImageLevel(hasChecksArray[position]?2:1);
                llItem.setOnClickListener(new CheckListener(position));
            }


        }

        /**
         * Whole numbers print without decimals, fractions with one decimal, and zero returns an
         * empty string. Example: 2.0 % 1.0 is 0, giving "2"; 1.5 % 1.0 is 0.5, giving "1.5". The
         * number and a fixed unit string fill course_apply_item_hours_2.
         */
        private String formateCourseHour(double hour){

            String temp = "";
            String course_hour = "";
            double residue = 1.0;
            if(hour != 0){
                residue = hour % residue;
                if(residue != 0.0){
                    course_hour = String.format("%.1f", hour);
                    temp = String.format(getResources().getString(R.string.course_apply_item_hours_2),course_hour,"学时");
                }else{
                    course_hour = String.format("%.0f", hour);
                    temp = String.format(getResources().getString(R.string.course_apply_item_hours_2),course_hour,"学时");
                }
            }
            return temp;
        }
        @Override
        public void onClick(View view) {

        }

        /**
         * Keeps the row position from bind time so the tap toggles the matching hasChecksArray
         * slot.
         */
        private class CheckListener implements View.OnClickListener{
            private int position;
            public CheckListener(int position){
                this.position = position;

            }
            @Override
            public void onClick(View view) {
                // Only this row's image is updated; refreshPickCount then recomputes totals and
                // rewires the confirm button.
                hasChecksArray[position] = !hasChecksArray[position];
                mCoursePicker.setImageLevel(hasChecksArray[position]?2:1);
                refreshPickCount();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The empty text takes taps only after a connection error; a tap shows the loading
            // state and requests the list again.
            case R.id.tv_empty:
                showLoading();
                remoteTrain2CourseApplyItemList();
                break;
            default:
                break;
        }
    }

    private void showLoading(){
        // Also clears any error icon left by showEmptyTip.
        mPbEmptyLoader.setVisibility(View.VISIBLE);
        mTvEmpty.setText(com.nd.up91.ui.R.string.wait_for_loading);
        mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Recomputes count and hours from hasChecksArray and mCourseItems, so both must have the same
     * length and order. Required rows count toward both totals. The confirm button gets a new
     * listener on each call.
     */
    private void refreshPickCount(){
        hasPickHoursLocal = 0.0;
        hasChecksNum = 0;
        for(int i=0;i<hasChecksArray.length;i++){
            if(hasChecksArray[i]){

                hasPickHoursLocal = mCourseItems.get(i).getCourseHour() + hasPickHoursLocal ;
                hasChecksNum = hasChecksNum + 1;
            }

        }
        if(hasChecksNum == 0){
            tvConfirm.setText(getResources().getString(R.string.course_apply_confirm_zero));
        }else{
            tvConfirm.setText(String.format(getResources().getString(R.string.course_apply_confirm), hasChecksNum));
        }
        // With an hour target, confirm is enabled once the picked hours reach requireHours.
        // Example: requireHours 6, a required 2-hour row and ticked optional 1.5 and 3-hour rows
        // give 6.5 hours and count 3, so confirm is enabled.
        if(isRequireHoursTrain){
            tvRequireHours.setText(Html.fromHtml(String.format(getResources().getString(R.string.course_apply_hours_require), ViewUtil.getFloatString((float) hasPickHoursLocal),ViewUtil.getFloatString((float)requireHours))));
            if(isSatisfiedHours()){
                tvConfirm.setTextColor(getResources().getColor(R.color.confirm_enable));
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //使用Gson格式化要请求的courseId列表
                        List<Integer> tempHasPickedCourseIds = new ArrayList<Integer>();
                        int i = 0;
                        for(Train2CourseApplyItem item:mCourseItems){
                            // Only optional rows go into the id list here, though the hasChecksNum
                            // and hasPickHoursLocal passed to the dialog include required rows.
                            if(hasChecksArray[i] && !isRequireArray[i]){
                                tempHasPickedCourseIds.add(item.getCourseId());
                            }
                            i = i + 1;
                        }
                        // GsonUtils.convertString turns the id list into the string passed to the
                        // dialog as ids.
                        ids = GsonUtils.convertString(tempHasPickedCourseIds);

                        ViewUtil.safeShowDialogFragment(getFragmentManager(), new ViewUtil.IDialogBuilder<DialogFragment>(){
                            @Override
                            public DialogFragment build() {
                                return Train2CourseApplyConfirmDialog.newInstance(targetId,hasChecksNum,hasPickHoursLocal,ids);
                            }
                        }, Train2CourseApplyConfirmDialog.class.getSimpleName());

                    }
                });

            }else {
                tvConfirm.setTextColor(getResources().getColor(R.color.confirm_disable));
                tvConfirm.setOnClickListener(null);
            }

        }else{
            // Without an hour target any tick enables confirm, and the id list below includes
            // required rows as well.
            tvRequireHours.setText(Html.fromHtml(String.format(getResources().getString(R.string.course_apply_hours_require_0),ViewUtil.getFloatString((float)hasPickHoursLocal))));
            if(hasChecksNum == 0){
                tvConfirm.setTextColor(getResources().getColor(R.color.confirm_disable));
                tvConfirm.setOnClickListener(null);
            }else{
                tvConfirm.setTextColor(getResources().getColor(R.color.confirm_enable));
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //使用Gson格式化要请求的courseId列表
                        List<Integer> tempHasPickedCourseIds = new ArrayList<Integer>();
                        int i = 0;
                        for(Train2CourseApplyItem item:mCourseItems){
                            if(hasChecksArray[i]){
                                tempHasPickedCourseIds.add(item.getCourseId());
                            }
                            i = i + 1;
                        }
                        ids = GsonUtils.convertString(tempHasPickedCourseIds);

                        ViewUtil.safeShowDialogFragment(getFragmentManager(), new ViewUtil.IDialogBuilder<DialogFragment>(){
                            @Override
                            public DialogFragment build() {
                                return Train2CourseApplyConfirmDialog.newInstance(targetId,hasChecksNum,hasPickHoursLocal,ids);
                            }
                        }, Train2CourseApplyConfirmDialog.class.getSimpleName());
                    }
                });
            }
        }


    }

    /**
     * True when the picked hours are at least requireHours. If either value is NaN all three
     * comparisons are false and the method returns false.
     */
    private boolean isSatisfiedHours(){
        if(hasPickHoursLocal == requireHours){
            return true;
        }else if(hasPickHoursLocal < requireHours){
            return false;
        }else if (hasPickHoursLocal > requireHours){
            return true;
        }
        return false;
    }

}
