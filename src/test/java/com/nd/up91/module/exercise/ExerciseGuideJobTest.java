package com.nd.up91.module.exercise;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.module.exercise.view.QuizActivity;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** In a class of its own: the guide is shown once per install, which a fresh JVM stands for. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseGuideJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void theGuideShowsOnTheFirstExerciseOnly() {
        // The first start of the exercise shows the guide.
        ActivityController<QuizActivity> controller = ExerciseJobTest.startExercise(ExerciseJobTest.openCourse("应急救援基础"), "消防常识练习");
        // the phone turned: the system builds the screen and its guide again
        controller.recreate();
        // Lets the rebuilt screen add its fragments before the lookup.
        AppTestSupport.idle();
        QuizActivity quiz = controller.get();
        // Looked up by tag after the rebuild, so the assert checks that the guide survives the
        // turn.
        DialogFragment guide = (DialogFragment) quiz.getSupportFragmentManager().findFragmentByTag("exercise_guide");
        assertTrue(guide != null && guide.getDialog().isShowing());
        guide.getView().findViewById(com.nd.up91.ui.R.id.btn_i_know).performClick();
        AppTestSupport.idle();
        // Tapping the button removes the guide fragment, not just its dialog.
        assertFalse(guide.isAdded());
        quiz.finish();

        // the same exercise opened again: the questions come without the guide
        final QuizActivity again = Robolectric.buildActivity(QuizActivity.class, quiz.getIntent()).setup().get();
        final ViewPager pager = (ViewPager) again.findViewById(R.id.vp_quiz_body);
        ExerciseJobTest.waitUntil("the questions", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // Anything posted during setup has run before the guide is checked to be absent.
        AppTestSupport.idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("exercise_guide"));
    }
}
