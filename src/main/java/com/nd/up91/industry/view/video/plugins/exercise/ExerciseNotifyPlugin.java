/*
 * Pauses the video at an exercise point and shows a popup to replay the segment or start the
 * exercise, then reacts to the exercise result. An EXERCISE_NOTIFY message stores the item data
 * and shows the popup. An EXERCISE_NOTIFY_FROM_USER message, sent by ExerciseItemPlugin, stores
 * the data and launches the exercise at once without a popup. The fromUser flag records which of
 * the two came last. ExerciseResultListener is registered from onLoad to onUnLoad. When a result
 * broadcast arrives, it uses fromUser and itemData to decide whether to mark the question done,
 * seek and resume, or show the popup again.
 */
package com.nd.up91.industry.view.video.plugins.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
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
 * 显示弹出层
 */
public class ExerciseNotifyPlugin extends MediaPlugin {

    public static final String EXERCISE_NOTIFY = "pluginNotifyAction";
    public static final String EXERCISE_NOTIFY_FROM_USER = "pluginNotifyActionFromUser";
    private Button btnReplay;
    private Button btnStartExercise;
    private ExerciseItemData itemData;
    private List<Questions> questions;
    private TextView tvTitle;
    private ImageButton btnClose;
    /**
     * Created with the plugin, but it receives results only between onLoad and onUnLoad.
     */
    private ExerciseResultListener exerciseResultListener = new ExerciseResultListener();
    private boolean bShowing = false;
    /**
     * Shared with ExerciseResultListener. It is false after EXERCISE_NOTIFY and true after
     * EXERCISE_NOTIFY_FROM_USER, and it picks which result branch runs.
     */
    private boolean fromUser = false;

    public ExerciseNotifyPlugin(IPluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onCreated() {
        btnReplay = (Button) findViewById(R.id.btn_replay);
        btnStartExercise = (Button) findViewById(R.id.btn_start_exercise);
        btnClose = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        btnReplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replay jumps back to the previous question's point, or to 0 for the first
                // question. For example, at index 2 with a previous questionInTime of 95, the seek
                // target is 95000 ms.
                int value = 0;
                if (itemData.questionIndex > 0) {
                    Questions q = (Questions) questions.get(itemData.questionIndex - 1);
                    value = q.questionInTime * 1000;
                }
                getMediaPlayer().seek(value);
                getMediaPlayer().play();
                hide();
            }
        });
        btnStartExercise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MediaData mediaData = (MediaData) getMediaPlayer().getArguments().getSerializable("resourceData");
                // Passes false for the last argument, as ExerciseFinishPlugin's start button does.
                ExerciseProvider.startExercise(getContext(), mediaData.userId,
                        mediaData.courseId, mediaData.catalogId, itemData.question.serialId,
                        itemData.question.questionIds, false);
                hide();
            }
        });

        // itemData must already be set here. onReceived stores it before calling show, which is
        // how this view normally gets built.
        setTitle();
        getMediaPlayer().pause();

        // questionInTime is in seconds, so it is scaled to milliseconds for the player.
        int milliseconds = itemData.question.questionInTime * 1000;
        // Seeks only when the player is at least one second off. With questionInTime 120, a time
        // of 119400 gives a gap of 600 and no seek, while 118000 gives 2000 and a seek to 120000.
        if (Math.abs(getMediaPlayer().getTime() - milliseconds) >= 1000) {
            getMediaPlayer().seek(milliseconds);
        }
        // Resets the flag set in show(); nothing in this class reads it.
        bShowing = false;
    }

    @Override
    public void onReceived(String action, PluginMessage msg) {
        if (action.equals(EXERCISE_NOTIFY)) {
            fromUser = false;
            itemData = (ExerciseItemData) msg.object;
            questions = (List<Questions>) msg.object1;
            show(true);
            // Also updates the title of a view that already exists; onCreated covers a freshly
            // built one.
            setTitle();
        } else if (action.equals(EXERCISE_NOTIFY_FROM_USER)) {
            fromUser = true;
            itemData = (ExerciseItemData) msg.object;
            questions = (List<Questions>) msg.object1;

            // The user-initiated path opens the exercise directly and never shows the popup.
            MediaData mediaData = (MediaData) getMediaPlayer().getArguments().getSerializable("resourceData");
            ExerciseProvider.startExercise(getContext(), mediaData.userId,
                    mediaData.courseId, mediaData.catalogId, itemData.question.serialId,
                    itemData.question.questionIds, false);
        }
    }

    @Override
    public void show(boolean newView) {

        // Unlike ExerciseFinishPlugin, there is no guard, so every call re-sizes and shows the
        // dialog.
        bShowing = true;
        //竖屏：弹出整屏
        if (getContext().getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Portrait fills the player and ignores outside touches. The other branch is centred
            // with a resource width and can be cancelled by touching outside.
            DialogAttribute dialogAttribute = (DialogAttribute) getPluginEntry().attribute;
            dialogAttribute.gravity = Gravity.LEFT | Gravity.TOP;
            dialogAttribute.width = getMediaPlayer().getWidth();
            dialogAttribute.height = getMediaPlayer().getHeight();

            dialogAttribute.canceledOnTouchOutside = false;
        } else {
            DialogAttribute dialogAttribute = (DialogAttribute) getPluginEntry().attribute;
            dialogAttribute.gravity = Gravity.CENTER;
            dialogAttribute.width = getContext().getResources().getDimensionPixelSize(R.dimen.plugin_exercise_notify_width);
            dialogAttribute.height = -2;

            dialogAttribute.canceledOnTouchOutside = true;
        }
        super.show(true);
    }

    private void setTitle() {
        if (tvTitle != null) {
            Resources resources = getContext().getResources();
            SpannableStringBuilder text = StringFormat.formatExercise(getContext(), resources.getString(R.string.exercise),
                    String.valueOf(itemData.questionIndex + 1));
            tvTitle.setText(text);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        exerciseResultListener.start();
    }

    @Override
    public void onUnLoad() {
        super.onUnLoad();
        exerciseResultListener.stop();
    }

    /***
     * 练习结果监听：根据练习结果继续播放或重新弹出
     */
    public class ExerciseResultListener extends BroadcastReceiver {
        public final static String ACTION_VIDEO_QUIZ_RESULT = "ACTION_VIDEO_QUIZ_RESULT";
        public static final String EXERCISE_HAS_DONE = "quizHasDone";
        private LocalBroadcastManager mLocalBroadcastManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is registered only for this action, but the check keeps any other
            // intent from being handled.
            boolean ret = intent.getAction().equals(ACTION_VIDEO_QUIZ_RESULT);
            try {
                if (ret) {
                    // A result without the extra counts as done, because the default is true.
                    boolean hasDone = intent.getBooleanExtra(EXERCISE_HAS_DONE, true);
                    if (itemData != null) {
                        if (!fromUser) {
                            // Automatic flow, done: marking bAllowed lets ExerciseItemPlugin send
                            // the user to the finish panel and lets the next question pass its
                            // predecessor check. Playback then resumes from the question point.
                            if (hasDone){
                                itemData.question.bAllowed = true;
                                getMediaPlayer().seek(itemData.question.questionInTime * 1000);
                                getMediaPlayer().play();
                                hide();
                            } else {
                                int mTime = itemData.question.questionInTime * 1000;
                                long cTime = getMediaPlayer().getTime();
                                // Automatic flow, not done: the popup comes back only if the
                                // player is still within 1500 ms of the question point. For
                                // example, point 60000 and time 59000 give a gap of 1000, so it
                                // shows again.
                                if (Math.abs(mTime - cTime) <= 1500) //重复弹出
                                    show();
                            }
                        } else {
                            // User flow: the question is marked done only on success, and playback
                            // resumes in both cases.
                            if (hasDone) {
                                itemData.question.bAllowed = true;
                            }
                            getMediaPlayer().play();
                        }
                    } else { //播放
                        // With no stored item data, the result just resumes playback.
                        getMediaPlayer().play();
                    }
                }
            } catch (Exception x) {
                // Any exception while handling a result is logged. String.valueOf turns a null
                // message into "null".
                Log.e(ExerciseNotifyPlugin.class.getSimpleName(), String.valueOf(x.getMessage()));
            }
        }

        private void start() {
            // The null check makes start idempotent, so calling it twice does not register the
            // receiver twice.
            if (mLocalBroadcastManager == null) {
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
                if (mLocalBroadcastManager != null) {
                    IntentFilter localIntentFilter = new IntentFilter();
                    localIntentFilter.addAction(ACTION_VIDEO_QUIZ_RESULT);
                    mLocalBroadcastManager.registerReceiver(this, localIntentFilter);
                }
            }
        }

        private void stop() {
            if (mLocalBroadcastManager != null) {
                mLocalBroadcastManager.unregisterReceiver(this);
            }
            // Clearing the manager lets a later start register again.
            mLocalBroadcastManager = null;
        }
    }
}
