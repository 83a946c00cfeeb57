/*
 * Shows a small preview card for one exercise, built from an ExerciseInfo and a Serial passed in
 * the fragment arguments. onCreateView copies the arguments into mData once, then fills in the
 * title and question count from it. Tapping back posts "closeMiniExercise" on the EventBus.
 * Tapping enter starts the exercise through ExerciseManager with state 0.
 */
package com.nd.up91.industry.view.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.study.module.ExerciseRequireImpl;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.domain.model.Serial;

public class ExercisePrepareMiniFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = ExercisePrepareMiniFragment.class.getSimpleName();

    private Bundle mData;
    /**
     * The args bundle is expected to hold an ExerciseInfo under "exercise_info" and a Serial under
     * "serial"; both initView and onClick read those keys.
     */
    public static ExercisePrepareMiniFragment newInstance(Bundle args) {
        ExercisePrepareMiniFragment fragment = new ExercisePrepareMiniFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView tvTitle;
    TextView tvCount;
    TextView tvEnter;
    ImageView btnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fg_exercise_pre_mini, container, false);
        // Must run before initView, which only fills the texts when mData is already set.
        saveBundle(savedInstanceState);
        initView(v);
        initListener();
        return v;
    }

    /**
     * Copies the arguments only while mData is still null, so repeated calls keep the first
     * bundle; the savedInstanceState parameter is not read.
     */
    public void saveBundle(Bundle savedInstanceState) {
        if (mData == null) {
            mData = getArguments();
        }
    }

    public void initView(View v) {
        // The title id comes from the media library's R class, not from this app's R.
        tvTitle = (TextView) v.findViewById(com.nd.hy.media.R.id.tv_title);
        tvCount = (TextView) v.findViewById(R.id.tv_quiz_count);
        tvEnter = (TextView) v.findViewById(R.id.tv_enter);
        btnBack = (ImageView) v.findViewById(R.id.img_mini_back);
        if (mData != null) {
            // Precondition: when arguments exist they must contain "exercise_info", since the next
            // line dereferences the result.
            ExerciseInfo exerciseInfo = (ExerciseInfo) mData.getSerializable("exercise_info");
            tvTitle.setText(exerciseInfo.getCourseTitle());
            tvCount.setText(getString(R.string.exercise_prepare_info, exerciseInfo.getTotalCount()));
        }
    }

    public void initListener() {
        tvEnter.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mini_back:
                EventBus.postEvent("closeMiniExercise");
                break;
            case R.id.tv_enter:
                if (mData != null) {
                    ExerciseInfo exerciseInfo = (ExerciseInfo) mData.getSerializable("exercise_info");
                    Serial mSerial = (Serial)mData.getSerializable("serial");
                    // Passes state 0; the V2 fragment passes a Constants value chosen by the
                    // button instead.
                    ExerciseManager.from(getActivity()).startIndustryExercise(new ExerciseRequireImpl(exerciseInfo), mSerial, 0);
                }
                break;
        }
    }
}
