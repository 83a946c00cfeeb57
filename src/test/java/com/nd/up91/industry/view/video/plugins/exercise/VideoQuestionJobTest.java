/*
 * Drives the app through login, choosing a training, a course and one of its videos, seeks to 59
 * s, and expects the player to pause at the 60 s question with a notice dialog showing. It taps
 * the dialog's start button and builds the question screen from the intent the course screen asked
 * for. It answers the question, waits for the save, and checks the explanation and button text.
 * Tapping that button closes the quiz, and the test expects playback to resume past 60 s. The
 * course screen is paused while the quiz covers it and resumed afterwards, in the order a device
 * would use.
 */
package com.nd.up91.industry.view.video.plugins.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.nd.hy.media.MediaPlayer;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.video.VideoJobSupport;
import com.nd.up91.module.exercise.view.VideoQuizActivity;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** At the question's time the video stops, the question is answered and the video goes on. */
@RunWith(RobolectricTestRunner.class)
public class VideoQuestionJobTest {
    @BeforeClass
    public static void startServer() {
        // The test server is started once for the class, before anything logs in.
        AppTestSupport.server();
        // a stand-in video long enough to hold the question at 60 s
        System.setProperty("org.videolan.standin.length", "120000");
    }

    @AfterClass
    public static void defaultLength() {
        // The length property is cleared after the class so it does not carry over to other test
        // classes.
        System.clearProperty("org.videolan.standin.length");
    }

    @Test
    public void questionShowsAtItsTimeIsAnsweredAndTheVideoGoesOn() {
        MainActivity main = VideoJobSupport.loginAndChooseTraining().get();
        ActivityController<CourseStudyActivity> studyScreen = VideoJobSupport.openCourse(main, "安全生产法律法规");
        CourseStudyActivity study = studyScreen.get();
        final MediaPlayer player = VideoJobSupport.openVideo(study, "安全生产法概述（视频）");

        // the user drags to just before the first question (60 s); there the video stops
        player.seek(59000);
        // All four conditions must hold together. A seek to 59000 ms leaves the time under 60000,
        // so the pause must come from playback reaching the question.
        VideoJobSupport.waitUntil("the video stopping at the question", new Callable<Boolean>() {
            public Boolean call() {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && player.isPause() && player.getTime() >= 60000;
            }
        });
        // The dialog is kept in a local so the end of the test can check that it was dismissed.
        Dialog notify = ShadowDialog.getLatestDialog();
        assertTrue(notify.isShowing());
        notify.findViewById(com.nd.hy.media.R.id.btn_start_exercise).performClick();

        // Robolectric does not launch the started activity. nextStarted only hands back its
        // intent, which is built into a real activity below.
        Intent quizIntent = VideoJobSupport.nextStarted(study, "the question screen");
        assertEquals(VideoQuizActivity.class.getName(), quizIntent.getComponent().getClassName());
        // the question screen covers the course screen
        studyScreen.pause();
        VideoQuizActivity quiz = Robolectric.buildActivity(VideoQuizActivity.class, quizIntent).setup().get();
        final View root = quiz.getWindow().getDecorView();
        VideoJobSupport.waitUntil("the question", new Callable<Boolean>() {
            public Boolean call() {
                return VideoJobSupport.findText(root, "下列哪部法律是安全生产领域的基本法？") != null;
            }
        });
        View option = VideoJobSupport.findText(root, "《安全生产法》");
        // The option's text view may not be clickable itself, so the loop climbs parents until it
        // reaches the row that takes the tap.
        while (!option.isClickable()) {
            option = (View) option.getParent();
        }
        option.performClick();
        final Button next = (Button) root.findViewById(com.nd.up91.module.exercise.R.id.btn_next);
        // the answer is saved (savevideoanswer); the result with its explanation shows
        VideoJobSupport.waitUntil("the answer saved", new Callable<Boolean>() {
            public Boolean call() {
                return next.isEnabled();
            }
        });
        assertTrue(VideoJobSupport.findText(root, "《安全生产法》是安全生产领域的综合性基本法律。").isShown());
        assertEquals("继续播放", next.getText().toString());
        next.performClick();
        assertTrue(quiz.isFinishing());
        studyScreen.resume();

        // Time must be strictly past 60000 ms and the player unpaused. A player still held at the
        // question would fail this.
        VideoJobSupport.waitUntil("the video going on past the question", new Callable<Boolean>() {
            public Boolean call() {
                return !player.isPause() && player.getTime() > 60000;
            }
        });
        assertFalse(notify.isShowing());
    }
}
