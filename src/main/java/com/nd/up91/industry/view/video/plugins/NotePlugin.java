/*
 * Extends the media note plugin so that tapping the note checkbox pauses the video and opens a
 * note-adding dialog for the current train, course and catalog. onViewCreated must run before any
 * click, because it wires the checkbox, looks up the fragment manager and reads the MediaData
 * argument. The click records whether playback was already paused. The dialog's dismiss listener
 * uses that record to resume only a video that was playing, then unchecks the box.
 */
package com.nd.up91.industry.view.video.plugins;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;

import com.nd.hy.car.framework.core.base.IPluginContext;
import com.nd.hy.car.framework.core.model.PluginEntry;
import com.nd.hy.media.R;
import com.nd.up91.industry.biz.model.Note;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.study.QuizNoteAddDialogFragment;
import com.nd.up91.industry.view.video.MediaData;

public class NotePlugin extends com.nd.hy.media.plugins.note.NotePlugin implements View.OnClickListener {

    private MediaData mediaData;
    /**
     * Holds the pause state captured at click time. The dismiss listener reads it, so a video the
     * user had already paused stays paused after the dialog closes.
     */
    private boolean bPaused = false;
    private CheckBox cbNote;
    private FragmentManager fragmentManager;

    public NotePlugin(IPluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        cbNote = (CheckBox) findViewById(R.id.cb_note);
        cbNote.setOnClickListener(this);
        fragmentManager = getPluginContext().getApp().getPluginManager().getPluginManagerConfiguration().getFragmentManager();
        // Read once from the player arguments under "resourceData". The dialog builder takes its
        // train, course and catalog ids from it.
        mediaData = (MediaData) getMediaPlayer().getArguments().getSerializable("resourceData");
    }

    @Override
    public void onClick(View v) {
        //暂停-打开笔记界面
        bPaused = getMediaPlayer().isPause();
        // Playback is paused only when it was running, which is the same condition the dismiss
        // listener checks before calling play.
        if (!bPaused) {
            getMediaPlayer().pause();
        }

        ViewUtil.safeShowDialogFragment(fragmentManager, new ViewUtil.IDialogBuilder<QuizNoteAddDialogFragment>() {
            @Override
            public QuizNoteAddDialogFragment build() {
                Note.NoteItem noteItem = new Note.NoteItem();
                noteItem.setTrainId(mediaData.trainId);
                // Both ids are parsed with Integer.valueOf, so a non-numeric courseId or catalogId
                // throws NumberFormatException when the dialog is built.
                noteItem.setCourseId(Integer.valueOf(mediaData.courseId));
                noteItem.setCatalogId(Integer.valueOf(mediaData.catalogId));

                QuizNoteAddDialogFragment dialogFragment = QuizNoteAddDialogFragment.newInstance(noteItem, QuizNoteAddDialogFragment.FG_DIALOG_ADD_NOTE);
                dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!bPaused) {
                            getMediaPlayer().play();
                        }
                        // Clears the checkbox so it does not stay checked once the dialog is gone.
                        cbNote.setChecked(false);
                    }
                });

                return dialogFragment;
            }
        }, QuizNoteAddDialogFragment.TAG + "1");
    }
}
