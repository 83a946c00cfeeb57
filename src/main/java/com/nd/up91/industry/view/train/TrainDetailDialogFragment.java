/*
 * Shows one user's progress in a single training as a dialog. onActivityCreated reads the train id
 * and user id from the arguments and starts a CursorLoader on the local train-detail table,
 * filtered by both ids. It then sends a GetTrainDetailOperation request for the train id, with a
 * header progress view visible until the request ends. When the cursor yields a row, applyDetail
 * fills the status text, the ring progress, the hours table and the completion icons. The dialog
 * dismisses itself on a configuration change or when it has no arguments.
 */
package com.nd.up91.industry.view.train;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.industry.biz.model.TrainDetail;
import com.nd.up91.industry.biz.operation.GetTrainDetailOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseRetainDismissDialog;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.ui.widget.RingProgressView;

import java.util.Date;

/**
 * 获取培训详情单独的接口
 */
@Deprecated
public class TrainDetailDialogFragment extends BaseRetainDismissDialog implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>  {

    /**
     * Times the data load: started in onCreateLoader and ended, then removed, in onLoadFinished.
     */
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    @InjectView(id = R.id.tv_dialog_header_title)
    private TextView mTvTitle;

    @InjectView(id = R.id.pb_dialog_header_load)
    private View mVwLoadProgress;

    @InjectView(id = R.id.vw_dialog_header_close)
    private View mVwClose;

    @InjectView(id = R.id.pcv_train_state)
    private RingProgressView mPcvTrainState;

    @InjectView(id = R.id.UserRequiredHour)
    private TextView mTvUserRequiredHour;

    @InjectView(id = R.id.UserOptionalHour)
    private TextView mTvUserOptionalHour;

    @InjectView(id = R.id.UserExamHour)
    private TextView mTvUserExamHour;

    @InjectView(id = R.id.TrainRequiredCourseHour)
    private TextView mTvTrainRequiredCourseHour;

    @InjectView(id = R.id.TrainOptionalCourseHour)
    private TextView mTvTrainOptionalCourseHour;

    @InjectView(id = R.id.TrainExamPassHour)
    private TextView mTvTrainExamPassHour;

    @InjectView(id = R.id.train_left_time)
    private TextView trainLeftTime;

    @InjectView(id = R.id.tv_train_detail_time)
    private TextView mTvTrainDetailTime;

    @InjectView(id = R.id.tv_train_detail_total_time)
    private TextView mTvTrainDetailTotalTime;

    @InjectView(id = R.id.tv_train_status)
    private TextView mTvTrainStatus;

    @InjectView(id = R.id.tv_train_last)
    private TextView mTvTrainLast;

    @InjectView(id = R.id.tv_train_id)
    private TextView mTvTrainEid;

    @InjectView(id = R.id.detail_ms)
    private TextView tvTrainMS;

    @InjectView(id = R.id.tv_train_study)
    private TextView mTvTrainStudy;

    @InjectView(id = R.id.iv_isRequiredComplete)
    private ImageView mIvIsRequiredComplete;

    @InjectView(id = R.id.iv_isOptionalComplete)
    private ImageView mIvIsOptionalComplete;

    @InjectView(id = R.id.iv_isExamPass)
    private ImageView mIvIsExamPass;

    @InjectView(id = R.id.tr_train_exam_row)
    private TableRow mTrTrainExamRow;

    @InjectView(id = R.id.iv_train_optional_all)
    private View ivTrainOptionalAll;

    @InjectView(id = R.id.iv_train_exam_divider)
    private View ivTrainExamDivider;

    @InjectView(id = R.id.iv_train_optional_half)
    private View ivTrainOptionalHalf;

    /**
     * 参数传递时保存的参数名称
     */
    private static final String EXTRA_TRAIN_ID = "trainId";
    /**
     * Bundle keys that newInstance writes and onActivityCreated reads back; the two sides must use
     * the same constants.
     */
    private static final String EXTRA_USER_ID = "userId";

    @InjectView(id = R.id.train_required_status)
    private ImageView imTrainRequiredStatus;
    @InjectView(id = R.id.train_optional_status)
    private ImageView imTrainOptionalStatus;
    @InjectView(id = R.id.train_exam_status)
    private ImageView imTrainExamStatus;

    /**
     * Filled from the arguments in onActivityCreated before initLoader, because onCreateLoader
     * builds its selection arguments from these two fields.
     */
    private String mTargetId;
    private long mUserId;

    /**
     * Public so the system can recreate the dialog; use newInstance(), which always stores the
     * train and user ids in the arguments Bundle.
     */
    public TrainDetailDialogFragment() {
    }

    /**
     * 获取dialog的实例
     */
    public static TrainDetailDialogFragment newInstance(String trainId, long userId){
        // Only the arguments Bundle carries the ids, so they are still there after the system
        // recreates the fragment.
        TrainDetailDialogFragment dialog = new TrainDetailDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TRAIN_ID, trainId);
        args.putLong(EXTRA_USER_ID, userId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog window is built, for the frameless style and the
        // dialog theme to apply.
        setStyle(STYLE_NO_FRAME, com.nd.up91.ui.R.style.CustomDlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetDialogSize();

        Bundle bundle = getArguments();
        if(bundle != null){
            // mUserId falls back to 0 when the key is absent, and mTargetId falls back to null.
            mTargetId = bundle.getString(EXTRA_TRAIN_ID);
            mUserId = bundle.getLong(EXTRA_USER_ID);

            //网络判断
            if(!AndroidUtil.networkStatusOK(getActivity())){//无网络
                // The toast only warns. The loader and the request below still start, so rows
                // already stored locally can be shown without a network.
                ToastHelper.toast(R.string.net_none_tip);
            }

            // The loader calls back onCreateLoader and then onLoadFinished with the matching row,
            // independently of the network request sent next.
            getLoaderManager().initLoader(createLoaderId(), null, this);

            // Made visible before sendRequest; beforeRequestEnd hides it again.
            mVwLoadProgress.setVisibility(View.VISIBLE);
            sendRequest(GetTrainDetailOperation.createRequest(mTargetId));

        }else{
            // Without arguments there are no ids to query, so the dialog only shows a toast and
            // closes.
            ToastHelper.toast(getActivity(), "no config args!");
            dismiss();
        }
    }

    @Override
    protected int getAnimStyle() {
        return com.nd.up91.ui.R.style.DialogWindowAnimUp;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog closes on a configuration change instead of laying itself out again.
        dismiss();
    }

    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
        // Hides the progress view that onActivityCreated showed before sending the request.
        mVwLoadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        // Failure feedback comes from the result Bundle; the views keep whatever the loader last
        // put in them.
        ViewUtil.showDefaultRequestFail(resultData);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's mInflater, not the inflater argument, and passes no parent.
        return mInflater.inflate(R.layout.dialog_train_detail, null);
    }

    @Override
    protected void bindView(View containerView, Bundle savedInstanceState) {
        // The root view has a listener so that a tap on it closes the dialog through onClick.
        // Clicks on mTvTrainStudy reach the default case and do nothing.
        containerView.setOnClickListener(this);
        mTvTrainStudy.setOnClickListener(this);
        mTvTitle.setText(R.string.train_progress);
        mVwClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The root container and the header close button both dismiss the dialog.
        switch (v.getId()) {
            case R.id.vg_train_detail_root:
            case R.id.vw_dialog_header_close:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);

        // The selection lists USER_ID and then TARGET_ID, so selectionArgs must keep the same
        // order: user id first, then target id.
        String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBTrainDetail.Columns.USER_ID.getName(), IndustryEduContent.DBTrainDetail.Columns.TARGET_ID.getName());
        String[] selectionArgs = new String[]{String.valueOf(mUserId), mTargetId};

        return new CursorLoader(getActivity(), IndustryEduContent.DBTrainDetail.CONTENT_URI, IndustryEduContent.DBTrainDetail.PROJECTION, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is used. A null or empty cursor leaves the views as they are, but the
        // load log below is still closed.
        if (cursor != null && cursor.moveToFirst()) {

            TrainDetail item = TrainDetail.fromCursor(cursor);
            applyDetail(item);

        }

        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
    
    /**
     * A null detail is ignored. Otherwise the four helpers each fill separate views, so their
     * order does not matter.
     */
    private void applyDetail(TrainDetail data) {
        if(data != null){
            //显示培训完成状态
            showTrainStatus(data);
            //显示环形进度
            showStudyCircleProgress(data);
            //显示具体课时信息
            showTrainHoursTable(data);

            //设置学时完成情况
            showTrainCompleteStatus(data);
        }

    }

    // 显示培训完成状态
    private void showTrainStatus(TrainDetail ite) {
        //培训完成状态
        mTvTrainStatus.setText(ite.isUserTrainPassed() ? "培训合格" : "培训未合格");
        //完成状态图标
        Drawable[] ds = mTvTrainStatus.getCompoundDrawables();
        // The left compound drawable switches by level: 2 when the training is passed, 1 when it
        // is not. It is skipped if the view has no left drawable.
        if(ds[0] != null){//compoundDrawables[0] - left
            ds[0].setLevel(ite.isUserTrainPassed() ? 2 : 1);
        }

        // Shows the user's valid hours and the training's total hours as formatted strings.
        String userTime = ViewUtil.getFloatString(ite.computeUserValidHour());
        String totalTime = ViewUtil.getFloatString(ite.getTrainHour());

        mTvTrainDetailTime.setText(userTime);
        mTvTrainDetailTotalTime.setText(totalTime);

        // 显示剩余时间
        // 获取当前时间
        Date now = new Date();
        // Fills the remaining-time view from the current time up to the training's end time, in
        // white.
        TrainViewUtil.showLastDate(trainLeftTime, now, ite.getEndTime(), com.nd.up91.ui.R.color.white);

    }

    // 显示环形进度
    private void showStudyCircleProgress(TrainDetail detail) {
        float userTime = detail.computeUserValidHour();
        float totalTime = detail.getTrainHour();

        setPerCent(userTime, totalTime);
        // Hides the remaining-time line inside the ring.
        mTvTrainLast.setVisibility(View.GONE);// 环形进度指示时间，我的培训界面不用显示剩余时间。直接影藏。

        // Only sets qualified to true; nothing here sets it back to false.
        if(detail.isUserTrainPassed()){
            mPcvTrainState.setQualified(true);
        }
    }

    /**
     * Converts hours into a whole percentage for the ring: 0 when total ≤ 0, 100 when cur ≥ total,
     * otherwise the truncated ratio.
     */
    private void setPerCent(float cur, float total) {
        //小于0
        if (total <= 0) {
            // 培训学时为空，PerCent也为空。
            mPcvTrainState.setPerCent(0);
        }
        else if (cur >= total) {
            // 当前学习时间>培训总时间，则环形进度显示为100%
            mPcvTrainState.setPerCent(100);
        }
        else { // 当前时间 < 总时间
            // Both factors are cast to int before an integer division, so the result truncates.
            // Example: cur 2.25, total 8 gives 22500 / 800 = 28 (28.125 rounded down).
            int pc = (int) (10000 * cur) / (int)(100 * total);
            mPcvTrainState.setPerCent(pc);
        }

    }

	private void showTrainHoursTable(TrainDetail ite){

        // The "ForShow" user hours are used for both the text and the icon.
        float userOptionalHour = ite.getUserOptionalHourForShow();

        // The optional cell shows "-" only when both the required optional hours and the user's
        // optional hours are 0 or less.
        boolean optionalNotValid = ite.getTrainOptionalCourseHour() <= 0 && userOptionalHour <= 0;
        // This is true when an exam pass hour is set, and only then is the earned exam hour
        // shown.
        boolean examValid = ite.getTrainExamPassHour() > 0; //有效规则只有考培训时才有

		//防止为空时对界面造成影响
        boolean requiredNotValid = ite.getUserRequiredHourForShow() <= 0 && ite.getTrainRequiredCourseHour() <= 0;

	    // The Train* text views receive the user's earned hours, and the User* text views below
	    // receive the training's requirements.
	    mTvTrainRequiredCourseHour.setText(requiredNotValid ? "-" : ViewUtil.getFloatString(ite.getUserRequiredHourForShow()));
	    mTvTrainOptionalCourseHour.setText(optionalNotValid ? "-" : ViewUtil.getFloatString(userOptionalHour));
	    mTvTrainExamPassHour.setText(examValid ? ViewUtil.getFloatString(ite.getUserExamHour()) : "-");

	    // Any requirement of 0 or less is shown as "-" by getFloatStringOrNull.
	    mTvUserRequiredHour.setText(getFloatStringOrNull(ite.getTrainRequiredCourseHour()));
        mTvUserOptionalHour.setText(getFloatStringOrNull(ite.getTrainOptionalCourseHour()));
        mTvUserExamHour.setText(getFloatStringOrNull(ite.getTrainExamPassHour()));


        // 根据学时数判断，并配置图片资源
        if (ite.getUserRequiredHourForShow() < ite.getTrainRequiredCourseHour()) {
            imTrainRequiredStatus
                    .setImageResource(R.drawable.ic_train_not_complete_80x30);
        }
        else {
            imTrainRequiredStatus.setImageResource(R.drawable.ic_train_complete_80x30);
        }
        if (ite.getUserOptionalHourForShow() < ite.getTrainOptionalCourseHour()) {
            imTrainOptionalStatus.setImageResource(R.drawable.ic_train_not_complete_80x30);
        }
        else {
            imTrainOptionalStatus.setImageResource(R.drawable.ic_train_complete_80x30);
        }
        // The exam icon depends only on isExamPassed, whether or not an exam pass hour is set.
        if (ite.isExamPassed()) {
            imTrainExamStatus.setImageResource(R.drawable.ic_train_pass_80x30);
        }
        else {
            imTrainExamStatus.setImageResource(R.drawable.ic_train_no_pass_80x30);
        }
	}

    /**
     * Returns the placeholder "-" rather than null for values of 0 or less.
     */
    private String getFloatStringOrNull(float value) {
        return value <= 0 ? "-" : ViewUtil.getFloatString(value);
    }


    // 设置培训完成状态
    private void showTrainCompleteStatus(TrainDetail ite) {
        // 根据学时数判断是否所有学时满足要求，同时更新视图
        //必修
        mIvIsRequiredComplete.setImageLevel(ite.isRequiredHourComplete() ? 2 : 1);
        //选修
        mIvIsOptionalComplete.setImageLevel(ite.isOptionalHourComplete() ? 2 : 1);
        //考试
        mIvIsExamPass.setImageLevel(ite.isExamPassed() ? 4 : 3);

        //考试标签是否可见
        int visHasExam = ite.hasValidTrainExam() ? View.VISIBLE : View.GONE;
        // The exam row, the exam icon, the score label, the full-width optional view and the
        // divider all share one visibility. The half-width optional view gets the opposite, so
        // exactly one of the two optional layouts shows.
        mTrTrainExamRow.setVisibility(visHasExam);

        mIvIsExamPass.setVisibility(visHasExam); //学 ＋ 考视图
        tvTrainMS.setVisibility(visHasExam); //分
        ivTrainOptionalAll.setVisibility(visHasExam); //选修
        ivTrainExamDivider.setVisibility(visHasExam); //竖线

        //无考试时选修修改为居中
        ivTrainOptionalHalf.setVisibility(ite.hasValidTrainExam() ? View.GONE : View.VISIBLE);
    }
    

}
