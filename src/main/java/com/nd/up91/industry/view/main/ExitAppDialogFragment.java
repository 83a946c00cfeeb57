/*
 * Frameless confirmation dialog that reports how many downloads are still running. newInstance
 * stores the count in the arguments, and onActivityCreated puts it in front of the tip text from
 * the layout. Confirm exits the whole application; cancel only dismisses the dialog.
 */
package com.nd.up91.industry.view.main;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;

public class ExitAppDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = ExitAppDialogFragment.class.getName();

    @InjectView(id = com.nd.hy.media.R.id.tv_tip)
    private TextView mTvContent;
    @InjectView(id = R.id.btn_confirm)
    private Button mBtnConfirm;
    @InjectView(id = R.id.btn_cancel)
    private Button mBtnCancel;
    private int mDownloadingCount;

    /**
     * Use this rather than the constructor, because the count travels in the arguments under
     * "message".
     */
    public static ExitAppDialogFragment newInstance(int downloadingCount){
        ExitAppDialogFragment fragment = new ExitAppDialogFragment();
        Bundle b =  new Bundle();
        b.putInt("message",downloadingCount);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, com.nd.up91.ui.R.style.CustomDlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the arguments set by newInstance; with a bare constructor getArguments() returns
        // null and this line throws.
        mDownloadingCount= getArguments().getInt("message");
        String content = mTvContent.getText().toString();
        // The count is prepended to whatever text the layout holds, so with 3 downloads the view
        // shows "3" followed by that tip.
        mTvContent.setText(mDownloadingCount+content);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.dialog_exit_config,null);
    }

    @Override
    protected void bindView(View v, Bundle savedInstanceState) {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_confirm:
                // Confirm ends the whole application through the app singleton, not just this
                // dialog.
                IndustryEduApp.getInstance().exit();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void beforeRequestEnd(Request request) {
        super.beforeRequestEnd(request);
    }

    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
        super.onRequestSuccess(request, resultData);
    }

    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
        super.onRequestFailure(request, resultData);
    }
}
