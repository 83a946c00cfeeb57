/*
 * Shows an end-of-section panel after an in-video exercise, offering to continue playback, view
 * the answered questions, or start the exercise. It caches the current item data and question list
 * from the ExerciseItemPlugin.ACTION_DATA broadcast and shows itself when ACTION_EXERCISE_FINISH
 * arrives. When the view is created it pauses the player and writes the title. show() sizes the
 * dialog to the whole player in portrait, or to a fixed centred box otherwise. A bShowing flag
 * blocks repeated shows; onCreated clears that flag again.
 */
package com.nd.up91.industry.view.video.plugins.exercise;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.DialogAttribute;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.R;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.util.StringFormat;
import com.nd.up91.industry.view.video.MediaData;
import com.nd.up91.industry.view.video.plugins.exercise.mode.ExerciseItemData;
import com.nd.up91.industry.view.video.plugins.exercise.mode.Questions;

import java.util.List;

/**
 * 本节已结束
 */
public class ExerciseFinishPlugin extends MediaPlugin implements View.OnClickListener {

    /*** 本节已结束*/
    public static final String ACTION_EXERCISE_FINISH = "actionExerciseFinish";
    private TextView tvTitle;
    private ImageButton btnClose;
    private Button btnContinuePlay;
    private Button btnViewExercise;
    private Button btnStartExercise;
    /**
     * Set by ACTION_DATA. setTitle and both exercise buttons dereference it, so that message must
     * arrive before the panel is built or clicked.
     */
    private ExerciseItemData exerciseItemData;
    private List<Questions> questions;
    /**
     * Guard checked by show(); it is set there and reset at the end of onCreated.
     */
    private boolean bShowing = false;

    public ExerciseFinishPlugin(IPluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        btnContinuePlay = (Button) findViewById(R.id.btn_continue_play);
        btnViewExercise = (Button) findViewById(R.id.btn_view_exercise);
        btnStartExercise = (Button) findViewById(R.id.btn_start_exercise);
        btnClose = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        btnContinuePlay.setOnClickListener(this);
        btnViewExercise.setOnClickListener(this);
        btnStartExercise.setOnClickListener(this);
        // The close button is optional in the layout, so it is wired only when found.
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }

        // Building the panel stops playback. Only the continue button calls play again.
        getMediaPlayer().pause();
        setTitle();

        bShowing = false;
    }

    private void setTitle() {
        if (tvTitle != null) {
            Resources resources = getContext().getResources();
            SpannableStringBuilder text = StringFormat.formatExercise(getContext(), resources.getString(R.string.exercise_has_finish),
                    String.valueOf(exerciseItemData.questionIndex + 1));
            tvTitle.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button first hides the panel, so each choice closes it before acting.
        hide();
        //继续播放
        if (v == btnContinuePlay) {
            getMediaPlayer().play();
        } else if (v == btnViewExercise) { //查看已作答:查看该里程题目
            MediaData mediaData = (MediaData) getMediaPlayer().getArguments().getSerializable("resourceData");
            // View-answered mode passes true as the last argument. The start button below passes
            // false; that flag is the only difference between the two calls.
            ExerciseProvider.startExercise(getContext(), mediaData.userId,
                    mediaData.courseId, mediaData.catalogId, exerciseItemData.question.serialId,
                    exerciseItemData.question.questionIds, true);
        } else if (v == btnStartExercise) { //开始做题
            MediaData mediaData = (MediaData) getMediaPlayer().getArguments().getSerializable("resourceData");
            ExerciseProvider.startExercise(getContext(), mediaData.userId,
                    mediaData.courseId, mediaData.catalogId, exerciseItemData.question.serialId,
                    exerciseItemData.question.questionIds, false);
        } else if (v == btnClose) {
            // The panel was already hidden at the top of the method, so close needs no further
            // work.
            hide();
        }
    }

    @Override
    public void onReceived(String action, PluginMessage msg) {
        if (action.equals(ExerciseItemPlugin.ACTION_DATA)) {
            // Keeps the latest item data and question list and refreshes the title right away in
            // case the view already exists.
            exerciseItemData = (ExerciseItemData) msg.object;
            questions = (List<Questions>) msg.object1;
            setTitle();
        } else if (action.equals(ACTION_EXERCISE_FINISH)) {
            // Broadcast by ExerciseItemPlugin when its button is clicked for a question whose
            // bAllowed is already true.
            show(true);
        }
    }

    @Override
    public void show(boolean newView) {

        //防止重复显示
        if (!bShowing) {
            // Marking the panel as showing before super.show lets a second show() call in the
            // meantime be ignored.
            bShowing = true;
            //竖屏：弹出整屏
            if (getContext().getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Portrait: the dialog covers the player's full width and height and cannot be
                // dismissed by touching outside it.
                DialogAttribute dialogAttribute = (DialogAttribute) getPluginEntry().attribute;
                dialogAttribute.gravity = Gravity.LEFT | Gravity.TOP;
                dialogAttribute.width = getMediaPlayer().getWidth();
                dialogAttribute.height = getMediaPlayer().getHeight();

                dialogAttribute.canceledOnTouchOutside = false;
            } else {
                // Other orientations: a centred box sized from dimension resources that an outside
                // touch can cancel.
                DialogAttribute dialogAttribute = (DialogAttribute) getPluginEntry().attribute;
                dialogAttribute.gravity = Gravity.CENTER;
                dialogAttribute.width = getContext().getResources().getDimensionPixelSize(R.dimen.plugin_exercise_notify_width);
                dialogAttribute.height = getContext().getResources().getDimensionPixelSize(R.dimen.plugin_exercise_notify_height);

                dialogAttribute.canceledOnTouchOutside = true;
            }
            // Passes true whatever newView was.
            super.show(true);
        }
    }
}
