/*
 * Shows a confirmation dialog that summarises the picked courses by count and hours and, on
 * confirm, sends a save request for the picked course ids under a target id. newInstance packs the
 * four values into the arguments, and bindView unpacks them into fields that the request later
 * uses. A successful save notifies the course picking screen and, through a sticky event, the
 * train screen, then closes both the dialog and its activity. If the server reports failure, only
 * its message is shown. Request failures can show a default error, and connection errors on this
 * save request also show a no-connection toast.
 */
package com.nd.up91.industry.view.train.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.RequestResultType;
import com.nd.up91.industry.biz.operation.BaseOperation;
import com.nd.up91.industry.biz.operation.SaveTrain2CourseApplyOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;
import com.nd.up91.industry.view.helper.ViewUtil;

/**
 * 选课汇总确认提示框
 */
public class Train2CourseApplyConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    @InjectView(id = R.id.btn_cancel)
    private Button mBtnCancel;

    @InjectView(id = R.id.btn_confirm)
    private Button mBtnConfirm;

    @InjectView(id = R.id.tv_train_2_course_apply_detail)
    private TextView mTvDetail;

    private String targetId;

    private int pickCourseNum;

    private double pickCourseHours;

    private String ids;

    /**
     * num and hours appear only in the summary text; only targetId and ids go into the save
     * request.
     */
    public static Train2CourseApplyConfirmDialog newInstance(String targetId, int num, double hours, String ids) {
        Train2CourseApplyConfirmDialog dialog = new Train2CourseApplyConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        bundle.putInt("train_pick_course_num", num);
        bundle.putDouble("train_pick_course_hours", hours);
        bundle.putString("apply_course_ids", ids);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, com.nd.up91.ui.R.style.CustomDlg);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_train_2_apply_summary, null);
    }

    @Override
    protected int getAnimStyle(){
        return com.nd.up91.industry.p88.R.style.DialogWindowAnimFade;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        targetId = getArguments().getString("targetId");
        pickCourseNum = getArguments().getInt("train_pick_course_num");
        pickCourseHours = getArguments().getDouble("train_pick_course_hours");
        ids = getArguments().getString("apply_course_ids");

        // The hours are narrowed to float for ViewUtil.getFloatString; the template takes the
        // count first and the formatted hours second.
        mTvDetail.setText(String.format(getResources().getString(R.string.train_2_course_apply_detail),
                pickCourseNum, ViewUtil.getFloatString((float)pickCourseHours)));
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                remoteUploadPickCourse();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
                default:
                    break;
        }
    }

    /**
     * 保存当前所选的课程信息到远程服务器
     */
    private void remoteUploadPickCourse() {
        // The outcome is handled by the onRequestSuccess and onRequestFailure overrides below.
        sendRequest(SaveTrain2CourseApplyOperation.createRequest(targetId, ids));
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
        // A null result bundle is ignored entirely, so no events are posted and no toast is shown.
        if (null != resultData) {
            boolean isSuccess = resultData.getBoolean("train_2_course_apply_result_is_successed");
            String resultMessage = resultData.getString("train_2_course_apply_result_message");
            if (isSuccess) {
                // 通知选课界面对应的Frg
                EventBus.postEvent("saveTrain2CourseApplySuccessNotifyApplyFrg");
                // 通知Train界面（粘性事件）
                EventBus.postEventSticky("saveTrain2CourseApplySuccessNotifyTrainFrg", new Object());
                // The dialog is dismissed and the hosting activity finished only after both events
                // are posted, which ends the picking flow.
                dismiss();
                // finish 选课Activity。
                getActivity().finish();
            }
            // Runs for both outcomes, so the server's message is shown whether or not the save
            // succeeded.
            ToastHelper.toast(resultMessage);
        }
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
        // Whether the default failure display appears depends on NetStateManager.onNet(false); the
        // type-based handling below runs either way.
        if(NetStateManager.onNet(false)){
            ViewUtil.showDefaultRequestFail(resultData);
        }
        // Without the error extra the type stays NORMAL, which the inner switch does nothing for.
        RequestResultType type = RequestResultType.NORMAL;
        if (resultData.containsKey("com.nd.up91.core.request.extra.error")) {

            // The stored code is one-based: code 1 maps to the first RequestResultType constant,
            // code 2 to the second, and so on.
            type = RequestResultType.values()[resultData.getInt("com.nd.up91.core.request.extra.error") - 1];
        }
        switch (request.getRequestType()) {
            // Only the save request (type 529) gets extra handling; other types fall through silently.
            case BaseOperation.REQUEST_SAVE_TRAIN_TO_COURSE_APPLY_LIST:
                switch (type) {
                    case NORMAL:
                        break;
                    case CONNECTION_ERROR:
                        // A connection error on the save request adds this toast on top of any
                        // default failure display.
                        ToastHelper.toast(com.nd.up91.ui.R.string.no_connection);
                        break;
                    default:
                        break;
                }
                break;
                default:
                    break;
        }
    }
}
