/*
 * DialogFragment that tells the user their enrollment was submitted. The finish flag is stored in
 * the arguments Bundle, so it survives the fragment being recreated. onDismiss reads it back and
 * finishes the host activity.
 */
package com.nd.up91.industry.view.apply;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * 报名资料提交成功的提示。finishOnDismiss 为 true 时(从报名资料界面提交), 关闭提示后同时关闭所在界面。
 */
public class TrainEnrollCommitDialog extends DialogFragment {

    private static final String KEY_FINISH_ON_DISMISS = "finishOnDismiss";

    /**
     * The framework recreates fragments through a public no-argument constructor; arguments then
     * come back from the saved Bundle.
     */
    public TrainEnrollCommitDialog() {
    }

    public TrainEnrollCommitDialog(boolean finishOnDismiss) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_FINISH_ON_DISMISS, finishOnDismiss);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("报名成功")
                .setMessage("您的报名信息已提交。")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing here leads to onDismiss, where the finish decision is made.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle args = getArguments();
        FragmentActivity activity = getActivity();
        // The flag defaults to false when absent. The activity must be attached and not already
        // finishing before finish is called.
        if (args != null && args.getBoolean(KEY_FINISH_ON_DISMISS) && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
