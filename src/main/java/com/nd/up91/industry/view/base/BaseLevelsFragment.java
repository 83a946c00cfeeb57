/*
 * Base for level fragments hosted by the menu container activities. It reads the host's header,
 * forwards sub-page selection to a host that implements IMenuStateListener, and opens other menu
 * fragments through ContainerActivity. "trainChanged" bus events set a flag and, while the
 * fragment is visible, refresh it through onResumeFg. Fragments that return true from
 * needPopOutWhenBackPressed have the back key redirected to getBackPressedTargetFg each time they
 * are shown again.
 */
package com.nd.up91.industry.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.datadroid.requestmanager.RequestManager;
import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.IMenuStateListener;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.ui.widget.CustomHeaderFragment;

/**
 * 关卡最底层fragment，所有关卡fragment应该继承此类
 */
public abstract class BaseLevelsFragment extends BaseFragment {

    public abstract void initHeader();

    public abstract void onResumeFg();

    private IMenuStateListener menuStateListener;

    protected CustomHeaderFragment getHeaderFragment() {
        // Logs an error and returns null when the fragment is detached or the host is not a
        // BaseActivity.
        CustomHeaderFragment header = null;

        if(getActivity() != null && getActivity() instanceof BaseActivity){
            header = ((BaseActivity)getActivity()).mHeader;
        }else {
            Ln.e("Illegal state");
        }
        return header;
    }

    protected void showFragmentByKey(MenuFragmentTag key, Bundle state) {
        ContainerActivity.start(getActivity(), key, state);
    }

    public void setUIArguments(Bundle arguments) {

    }

    /**
     * The bus dispatches this by name. A null train leaves the flag unchanged but still refreshes
     * a visible fragment.
     */
    @ReceiveEvents(name = "trainChanged")
    private void onEventTrainChanged(String busName, Train currentTrain) {
        if (currentTrain != null) {
            // The event only ever sets the flag; clearing it is left to setTrainStatus.
            setTrainStatus(true);
        }
        if (isVisible()) {
            onResumeFg();
        }
    }

    private boolean isTrainChanged;


    protected boolean isTrainChanged() {
        return isTrainChanged;
    }

    protected void setTrainStatus(boolean change) {
        isTrainChanged = change;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement IMenuStateListener, the listener stays null and
        // selectSubFragment does nothing.
        if (activity != null && activity instanceof IMenuStateListener) {
            menuStateListener = (IMenuStateListener)activity;
        }
    }

    protected void selectSubFragment(int position) {
        if (menuStateListener != null) {
            menuStateListener.selectSubFragment(position);
        }
    }

    public void sendRequest(Request request, RequestManager.RequestListener requestListener) {
        mRequestProxy.sendRequest(request, requestListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on hide and show transactions, so the key hook is reinstalled each
        // time the fragment becomes visible again.
        if (needPopOutWhenBackPressed() && !hidden && getView() != null) {
            interceptBackPressedAndToTargetFg(getView(), getBackPressedTargetFg());
        }
    }

    protected MenuFragmentTag getBackPressedTargetFg() {
        return null;
    }
    public boolean needPopOutWhenBackPressed() {
        return false;
    }

    protected void interceptBackPressedAndToTargetFg(View view, final MenuFragmentTag targetTag) {
        if (view == null) {
            Ln.d("view is null");
            return;
        }

        // The view must be focusable and focused to receive key events through its OnKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only BACK, on both down and up, and opens the target on up only;
                // other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        showFragmentByKey(targetTag, null);
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
