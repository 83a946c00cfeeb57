/*
 * Settings dialog for the quiz screen, with a full-screen checkbox, a night-mode checkbox and a
 * brightness seek bar. newInstance stores the position that the base class uses to place the
 * window, and tapping the root view dismisses the dialog. Brightness setup stops auto-brightness,
 * loads the current value into the bar after 100 ms, and then applies and saves only the user's
 * drags. The full-screen box toggles the activity window through FullScreenHelper and resizes the
 * dialog, while night-mode changes go to the activity if it listens for them.
 */
package com.nd.up91.module.exercise.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.view.base.QBaseDialogFragment;
import com.nd.up91.ui.helper.FullScreenHelper;
import com.nd.up91.ui.helper.LightScreenHelper;

public class QuizSettingFragment extends QBaseDialogFragment implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox mCbFullScreen;
    private CheckBox mCbNightMode;
    private SeekBar mSbLightness;

    @Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_quiz_setting, null);
	}

	@Override
	protected void bindView(View v, Bundle savedInstanceState) {
		initFields(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the no-frame style with the QuizDialog theme before the dialog is created.
		setStyle(STYLE_NO_FRAME, R.style.QuizDialog);
	}

	
	private void initFields(View root) {
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismiss Dialog
				QuizSettingFragment.this.dismiss();
			}
		});
		mCbFullScreen = (CheckBox)root.findViewById(R.id.cb_quiz_setting_full);
		mCbNightMode = (CheckBox)root.findViewById(R.id.cb_quiz_setting_night);
		mSbLightness = (SeekBar)root.findViewById(R.id.sb_quiz_setting_lightness);

        // Listeners are set before postDelayed calls setChecked, so that call also reaches
        // onCheckedChanged; there the states already match, so nothing is toggled.
        mCbFullScreen.setOnCheckedChangeListener(this);
        mCbNightMode.setOnCheckedChangeListener(this);
        // The seek bar listener is set after this call, but the progress is only set after a 100
        // ms delay, so it still fires onProgressChanged with fromUser false, which saves nothing.
        settingLight(mSbLightness);
        mSbLightness.setOnSeekBarChangeListener(this);

        // 更新全屏的显示状态, 再次设置 Dialog 大小
        postDelayed(root);
	}

    private void settingLight(final SeekBar sb) {
        // 停止自动亮度调节
        LightScreenHelper.stopAutoBrightness(getActivity());
        sb.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the 100 ms delay.
                if (getActivity() != null)
                    sb.setProgress(LightScreenHelper.getScreenBrightness(getActivity()));
            }
        }, 100);

    }

    public static QuizSettingFragment newInstance(int[] coordinate) {
		QuizSettingFragment sf = new QuizSettingFragment();
		Bundle args = new Bundle();
		// Read back by the base class's locate when the activity is created.
		args.putIntArray(COORDINATE, coordinate);
		sf.setArguments(args);
		return sf;
	}

    private void postDelayed(View v){
        // Posted to run after the view is attached; it syncs the checkbox with the real window
        // state and sizes the dialog to match.
        v.post(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    boolean isFull = FullScreenHelper.Instance.isCurrWindowFullScreen(getActivity().getWindow());
                    mCbFullScreen.setChecked(isFull);
                    resetDialogHeight(isFull);
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores changes made by code, such as the delayed setProgress.
        if(fromUser) {
            // 用户拖动时即时调整并保存亮度
            int tmpInt = seekBar.getProgress();
            LightScreenHelper.setBrightness(getActivity(), tmpInt);
            // The value is applied to the activity window and also saved through the content
            // resolver.
            LightScreenHelper.saveBrightness(getActivity().getContentResolver(), tmpInt);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int vid = buttonView.getId();
        if(vid == R.id.cb_quiz_setting_full) {
            final boolean isFull = FullScreenHelper.Instance.isCurrWindowFullScreen(getActivity().getWindow());
            // Toggles only when the checkbox differs from the window. For example, window not
            // full-screen (false) and the user checks the box (true): the window is toggled and a
            // height reset for full-screen is posted.
            if(isFull != isChecked) {
                FullScreenHelper.Instance.toggleFullScreenStateThenRemember(getActivity().getWindow());
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // !isFull is the window state after the toggle.
                        resetDialogHeight(!isFull);
                    }
                });
            }
        }
        else if(vid == R.id.cb_quiz_setting_night) {
            // Night mode is handled by the host activity; if it does not implement the listener,
            // nothing happens.
            if(getActivity() instanceof CompoundButton.OnCheckedChangeListener)
                ((CompoundButton.OnCheckedChangeListener)getActivity()).onCheckedChanged(buttonView, isChecked);
        }
    }
}
