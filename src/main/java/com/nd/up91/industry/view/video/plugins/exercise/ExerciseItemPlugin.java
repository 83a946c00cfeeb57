/*
 * Shows a small floating entry button for the in-class exercise, anchored at a position supplied
 * with the exercise data. The ACTION_DATA broadcast carries the item data and question list,
 * places the button and shows it. The button hides itself after three seconds, on a single tap, on
 * a configuration change, or when a single-tap message carries false. A click either sends the
 * user on to the exercise through ExerciseNotifyPlugin, or, if the question is already done, asks
 * ExerciseFinishPlugin to show its end-of-section panel. It refuses when the previous question is
 * still unfinished.
 */
package com.nd.up91.industry.view.video.plugins.exercise;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.DialogAttribute;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.car.framework.core.model.PluginMessage;
import com.nd.hy.media.R;
import com.nd.hy.media.core.MediaPlugin;
import com.nd.hy.media.core.common.AutoHideProxy;
import com.nd.hy.media.core.listener.IGestureListener;
import com.nd.hy.media.util.StringFormat;
import com.nd.up91.industry.view.video.plugins.exercise.mode.ExerciseItemData;
import com.nd.up91.industry.view.video.plugins.exercise.mode.Questions;

import java.util.List;

/**
 * 随堂练入口
 */
public class ExerciseItemPlugin extends MediaPlugin implements IGestureListener {

    public static final String ACTION_DATA = "pluginExerciseItemData";

    private Button btnItem;
    private ExerciseItemData exerciseItemData;
    private DialogAttribute dialogAttribute;
    /**
     * Created in onLoad and started in onCreated, so the button hides automatically each time its
     * view is built.
     */
    private AutoHideProxy autoHideProxy;

    private List<Questions> questions;
    public ExerciseItemPlugin(IPluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onLoad() {
        autoHideProxy = new AutoHideProxy();
        // The auto-hide delay is 3000 ms.
        autoHideProxy.set(this, 3000L);
        // Registering for player gestures is what lets onSingleTap below hide the button.
        getMediaPlayer().addGestureListener(this);
    }

    @Override
    public void onCreated() {
        btnItem = (Button) findViewById(R.id.tv_exercise_item);
        setItemValue();
        autoHideProxy.start();

        btnItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the button first on every path, including when the toast stops the action.
                hide();
                //当前练习未完成：需先完成上一题才能进入
                if (!exerciseItemData.question.bAllowed) {
                    // The first question (index 0) has no predecessor and skips this check. For
                    // index 2, questions.get(1).bAllowed must be true to continue.
                    if (exerciseItemData.questionIndex > 0) {  //上一题没有做完则提示
                        if (!questions.get(exerciseItemData.questionIndex - 1).bAllowed) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.exercise_not_finish), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    ExerciseItemData tmpData = new ExerciseItemData();
                    tmpData.question = exerciseItemData.question;
                    // The index is recomputed with List.indexOf, which returns -1 if the question
                    // is not in the list.
                    tmpData.questionIndex = questions.indexOf(exerciseItemData.question);
                    PluginMessage pm = new PluginMessage(tmpData);
                    pm.object1 = questions;
                    // Handled by ExerciseNotifyPlugin, which starts the exercise directly instead
                    // of showing its popup.
                    getPluginContext().sendBroadcast(ExerciseNotifyPlugin.EXERCISE_NOTIFY_FROM_USER, pm);
                } else {
                    // An already finished question shows the end-of-section panel instead.
                    getPluginContext().sendBroadcast(ExerciseFinishPlugin.ACTION_EXERCISE_FINISH, null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label, since ACTION_DATA may have changed the index while the plugin was
        // in the background.
        setItemValue();
    }

    private void setItemValue() {
        if (exerciseItemData != null && btnItem != null) {
            Resources resources = getContext().getResources();

            SpannableStringBuilder text = StringFormat.formatExercise(getContext(), resources.getString(R.string.exercise),
                    String.valueOf(exerciseItemData.questionIndex + 1));
            btnItem.setText(text);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The button is hidden on rotation and appears again only when show is called, as on the
        // next ACTION_DATA.
        hide();
    }

    @Override
    public void onReceived(String action, PluginMessage msg) {
        if (action.equals(ACTION_DATA)) {
            //显示在随堂练图标上
            exerciseItemData = (ExerciseItemData) msg.object;
            // The same ACTION_DATA payload is also read by ExerciseFinishPlugin, so both hold the
            // same item and list.
            questions = (List<Questions>) msg.object1;
            dialogAttribute = (DialogAttribute) getPluginEntry().attribute;
            dialogAttribute.gravity = Gravity.LEFT | Gravity.TOP;
            dialogAttribute.left = exerciseItemData.x;
            // The top is moved up by the dialog height so that the button's bottom edge sits at
            // the item's y. For example, y 400 and height 60 give top 340.
            dialogAttribute.top = exerciseItemData.y - dialogAttribute.height;
            show(true);
        }
        else if (action.equalsIgnoreCase("pluginActionOnSingleTap")) {
            // msg.object is unboxed to boolean. Only a false value hides the button, and only
            // while it is visible.
            boolean bShow = (Boolean) msg.object;
            if (!bShow && isVisible()) {
                hide();
            }
        }
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        hide();
        // Any single tap on the player hides the button and returns false, as every gesture
        // callback here does.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onGestureBegin() {
        return false;
    }

    @Override
    public boolean onGestureEnd() {
        return false;
    }

}
