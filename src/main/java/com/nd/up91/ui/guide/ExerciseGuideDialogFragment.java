/*
 * Shows a one-time full-window guide dialog over the exercise screen. showMiniGuide checks a
 * Boolean flag in a SharedPrefCache, records it and adds the fragment by tag; onCreateView wraps
 * the guide layout in a frame whose button dismisses it, and onActivityCreated sizes the dialog
 * window to the activity's content view and turns off window animations.
 */
package com.nd.up91.ui.guide;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.ui.R;

public class ExerciseGuideDialogFragment extends DialogFragment {

    private static final String  KEY_GUIDE           = "exercise_guide";
    private static final String  KEY_NOT_FIRST_SHOW  = "not_first_show";
    private FrameLayout mBackgroundView;

    public ExerciseGuideDialogFragment() {
    }

    private static ExerciseGuideDialogFragment newInstance() {
        ExerciseGuideDialogFragment f = new ExerciseGuideDialogFragment();
        return f;
    }

    /**
     * Returns false when the guide has been shown before, and true when it is shown now or is
     * already visible.
     */
    public static boolean showMiniGuide(FragmentManager fragmentManager) {
        boolean show = false;

        /**查看是否首次使用**/
        SharedPrefCache<String, Boolean> spf = new SharedPrefCache<String, Boolean>(App.getApplication(), "ExerciseGuideNotify", Boolean.class);
        // A missing flag counts as first use; each of the two get calls reads the cache.
        if (spf.get(KEY_NOT_FIRST_SHOW) != null && spf.get(KEY_NOT_FIRST_SHOW)) {
            return show;
        }

        /**首次使用保存首次使用标记**/
        spf.put(KEY_NOT_FIRST_SHOW, true);
        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(KEY_GUIDE);
        if (fragment == null) {
            fragment = ExerciseGuideDialogFragment.newInstance();
        } else if (fragment.isVisible()) {
            return !show;
        }

        // An instance that is added but not visible is dismissed and replaced by a new one rather
        // than added again.
        if (fragment.isAdded()) {
            fragment.dismiss();
            fragment = ExerciseGuideDialogFragment.newInstance();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(fragment, KEY_GUIDE);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        ft.commitAllowingStateLoss();
        return !show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.GuideDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBackgroundView = (FrameLayout) inflater.inflate(R.layout.base_dialog_guide, container, false);
        View childView = getGuideContentView(inflater);
        mBackgroundView.addView(childView);
        mBackgroundView.findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal also allows state loss, matching the add in showMiniGuide.
                dismissAllowingStateLoss();
            }
        });
        return mBackgroundView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetDialogSize();
        getDialog().getWindow().setWindowAnimations(0);
    }

    /**
     * Returns the applied width and height, or null when no dialog exists; the size is read from
     * android.R.id.content, so the dialog matches the content area's current size.
     */
    protected int[] resetDialogSize() {
        if (getDialog() == null) {
            return null;
        }
        Rect r = new Rect();
        View rootView = getActivity().findViewById(android.R.id.content);
        rootView.getWindowVisibleDisplayFrame(r);
        int[] size = new int[] { rootView.getWidth(), rootView.getHeight() };
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        getDialog().getWindow().setAttributes(layoutParams);
        return size;
    }

    private View getGuideContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.exercise_guide, null);
    }

}
