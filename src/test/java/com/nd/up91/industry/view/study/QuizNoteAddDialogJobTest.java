/*
 * Two Robolectric tests drive the quiz note dialog, which ModuleCallbackImpl.callAddNote opens on
 * the main screen. One test submits a note, waits for the toast and for the dialog to go, then
 * finds the note in a tab's list. The other checks that the commit button refuses blank and
 * over-long text and leaves the dialog open.
 */
package com.nd.up91.industry.view.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.note.NoteSteps;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.industry.view.widget.NoteTooLongDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizNoteAddDialogJobTest {
    @BeforeClass
    public static void startServer() {
        // Runs once before the tests of this class, so both share whatever AppTestSupport.server()
        // sets up.
        AppTestSupport.server();
    }

    /** A note written from the reader is submitted, the dialog closes, and the notes tab lists it. */
    @Test
    public void writeANote() {
        final MainActivity main = NoteSteps.mainWithTraining();
        new ModuleCallbackImpl("2001", "3002").callAddNote(main.getSupportFragmentManager(), main, "5010", false);
        NoteSteps.submit(NoteSteps.dialog(main, 1), "辨识危险源先列检查表");
        NoteSteps.waitForToast("提交成功");
        // Each poll first calls NoteSteps.pass(500), so the check is retried after more work has
        // run; it holds once no dialog is found.
        AppTestSupport.waitUntil("the dialog closes", new Callable<Boolean>() {
            public Boolean call() {
                NoteSteps.pass(500);
                return NoteSteps.dialog(main, 1) == null;
            }
        });

        // Tab index 2 has to be the one that lists notes, because the next line waits for the
        // submitted text in its plv_contents list.
        NoteSteps.openTab(main, 2);
        // The same text typed at submit must come back, which shows the note was stored and listed
        // again.
        NoteSteps.waitForText(main.findViewById(R.id.plv_contents), "辨识危险源先列检查表");
    }

    /** Empty, blank-only and too long notes are refused: nothing is sent and the dialog stays. */
    @Test
    public void emptyBlankOrTooLongNoteIsRefused() {
        MainActivity main = NoteSteps.mainWithTraining();
        new ModuleCallbackImpl("2001", "3001").callAddNote(main.getSupportFragmentManager(), main, "5002", false);
        QuizNoteAddDialogFragment dialog = NoteSteps.dialog(main, 1);
        NoteSteps.pass(300);
        EditText content = (EditText) dialog.getView().findViewById(R.id.et_quiz_content);
        View submit = dialog.getView().findViewById(R.id.tv_commit);
        // With nothing typed yet, the commit button starts disabled.
        assertFalse(submit.isEnabled());

        content.setText("   ");
        // Three spaces are enough to enable the button, so the blank check happens only on click,
        // where it shows tip_content_not_allowed_space.
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.tip_content_not_allowed_space)));

        char[] tooLong = new char[QuizNoteAddDialogFragment.NOTE_LENGTH + 1];
        Arrays.fill(tooLong, '记');
        content.setText(new String(tooLong));
        submit.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoteTooLongDialog);
        assertEquals("最多输入 2000 字", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());

        // Time is passed and pending work run, so a submit sent anyway would have shown its toast
        // before the checks below.
        NoteSteps.pass(2000);
        AppTestSupport.idle();
        assertFalse(ShadowToast.showedToast("提交成功"));
        assertNotNull(NoteSteps.dialog(main, 1));
        assertTrue(content.isEnabled());
    }
}
