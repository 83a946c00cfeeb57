/*
 * Locks the host activity to portrait while this base dialog is shown and restores the earlier
 * orientation on dismiss, leaves view creation to subclasses through createView, and gives them a
 * request proxy that reports back to empty result callbacks. onActivityCreated must run before
 * onDismiss, because it saves the orientation and host into the static fields that onDismiss reads
 * and then clears. Being static, those fields are shared by every instance, so one saved
 * orientation and one host are kept at a time.
 */
package com.nd.up91.industry.view.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.core.view.SweetDialogFragment;
import com.nd.up91.industry.data.manager.AppRequestManager;
import com.nd.up91.industry.p88.R;

public abstract class QuizBaseDialogFragment extends SweetDialogFragment implements RequestResultListener
{
    // 用于记录之前的 screen orientation，然后在dismiss的时候还原
    protected static int iScreenOpientation;
    protected static Activity parent;
    protected LayoutInflater mInflater;

    @Override
    public View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept so subclasses can inflate further views after the content view is built.
        mInflater = inflater;
        View content = createView(inflater, container, savedInstanceState);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        //弹框显示期间先锁定竖屏
        parent = getActivity();
        if(parent != null) {
            // Saved before portrait is forced, so onDismiss can put this exact value back.
            iScreenOpientation = parent.getRequestedOrientation();
            parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The keyboard starts hidden, and the dialog window resizes when it does open.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setWindowAnimations(R.style.DialogWindowAnimVertical);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(parent != null) {
            parent.setRequestedOrientation(iScreenOpientation);
            // Cleared so a second dismiss does not reapply the orientation and the static field
            // stops holding the activity.
            parent = null;
        }
    }

    abstract protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * Results arrive at this fragment's three callbacks below, which do nothing unless a subclass
     * overrides them.
     */
    protected RequestProxy createRequestProxy() {
        return new RequestProxy(AppRequestManager.from(getActivity()), this);
    }

    public void beforeRequestEnd(Request request) {}
    public void onRequestSuccess(Request request, Bundle resultData) {}
    public void onRequestFailure(Request request, Bundle resultData) {}

    /**
     * 当在Activity中创建时，尝试从activity中创建loaderid
     * 当在其他地方时，不启动新loader
     */
    protected int createLoaderId()
    {
        // Stays -1, meaning no loader should start, unless the host is a BaseActivity, whose
        // static createLoaderId then supplies the id.
        int iId = -1;
        Activity boxAct = this.getActivity();
        if(boxAct instanceof BaseActivity)
        {
            BaseActivity behaviorActivity = (BaseActivity)boxAct;
            iId = BaseActivity.createLoaderId();
        }

        return iId;
    }
}
