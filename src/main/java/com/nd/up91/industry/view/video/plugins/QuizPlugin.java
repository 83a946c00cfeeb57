/*
 * Extends the media quiz plugin so that tapping the ask checkbox pauses the video and opens a
 * question-asking dialog built from the current train, course and catalog. It follows the same
 * order as NotePlugin: onViewCreated wires the checkbox and reads the MediaData argument, and the
 * click saves the pause state. On dismiss, playback resumes only if it had been running, and the
 * checkbox is unchecked.
 */
package com.nd.up91.industry.view.video.plugins;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.R;
import com.nd.up91.industry.biz.model.QuizInfo;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.study.QuizNoteAddDialogFragment;
import com.nd.up91.industry.view.video.MediaData;

public class QuizPlugin extends com.nd.hy.media.plugins.quiz.QuizPlugin implements View.OnClickListener {

    private MediaData mediaData;
    /**
     * Set on each click. The dismiss listener reads it to decide whether to resume playback.
     */
    private boolean bPaused = false;
    private CheckBox cbAsk;
    private FragmentManager fragmentManager;

    public QuizPlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        cbAsk = (CheckBox) findViewById(R.id.cb_ask);
        cbAsk.setOnClickListener(this);
        fragmentManager = getPluginContext().getApp().getPluginManager().getPluginManagerConfiguration().getFragmentManager();
        // The "resourceData" argument supplies the ids used when the dialog is built.
        mediaData = (MediaData) getMediaPlayer().getArguments().getSerializable("resourceData");
    }

    @Override
    public void onClick(View v) {
        //暂停-打开提问界面
        bPaused = getMediaPlayer().isPause();
        // Pauses only a running video, mirroring the resume check in onDismiss.
        if (!bPaused) {
            getMediaPlayer().pause();
        }

        ViewUtil.safeShowDialogFragment(fragmentManager, new ViewUtil.IDialogBuilder<QuizNoteAddDialogFragment>() {
            @Override
            public QuizNoteAddDialogFragment build() {
                QuizInfo quizInfo = new QuizInfo();
                quizInfo.setTrainId(mediaData.trainId);
                // courseId is passed as it stands, while catalogId goes through Integer.valueOf
                // and throws NumberFormatException if it is not numeric.
                quizInfo.setCourseId(mediaData.courseId);
                quizInfo.setCatalogId(Integer.valueOf(mediaData.catalogId));

                QuizNoteAddDialogFragment dialogFragment = QuizNoteAddDialogFragment.newInstance(quizInfo, QuizNoteAddDialogFragment.FG_DIALOG_ADD_QUIZ);
                dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!bPaused) {
                            getMediaPlayer().play();
                        }
                        // Unchecks the ask box after the dialog closes.
                        cbAsk.setChecked(false);
                    }
                });

                return dialogFragment;
            }
        }, QuizNoteAddDialogFragment.TAG + "2");
    }
}
