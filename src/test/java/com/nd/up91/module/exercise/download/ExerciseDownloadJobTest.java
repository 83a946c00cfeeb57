/*
 * Runs the app under Robolectric against the shared test server. It downloads an exercise from the
 * course catalog and then reopens it from the download manager with Wi-Fi off. It waits on the
 * download table until the exercise is marked finished. It then walks from the manager to the
 * prepare screen and into the quiz, checking the question count and a question's text. Navigation
 * helpers come from DownloadJobTest, and each started activity is built from the previous one's
 * intent with next.
 */
package com.nd.up91.module.exercise.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBDownloadInfo;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.module.exercise.view.ExercisePrepareActivity;
import com.nd.up91.module.exercise.view.QuizActivity;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.nd.up91.industry.view.download.DownloadJobTest.*;

@RunWith(RobolectricTestRunner.class)
public class ExerciseDownloadJobTest {
    /**
     * The same title finds the catalog row, the download table row and the screen text.
     */
    private static final String EXERCISE = "第一章 综合练习";

    /**
     * Starts the test server once, before any test in the class.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** For an exercise: the catalog's button downloads its questions; the download manager opens it offline. */
    @Test
    public void downloadAnExerciseAndOpenItFromTheDownloadManager() {
        MainActivity main = loginWithStorage(true);
        CourseStudyActivity course = openLawCourse(main);
        catalogRow(course, EXERCISE).findViewById(R.id.tv_catalog_resource_download).performClick();
        // Polls the download table until this title's row is flagged finished.
        waitTicking("the exercise downloaded", new Callable<Boolean>() {
            public Boolean call() {
                return finished(EXERCISE);
            }
        });
        // Closes the course screen before the main screen switches tabs.
        course.finish();

        // Tab 3 is the one that holds the download entry clicked next.
        showTab(main, 3);
        main.findViewById(R.id.textViewDownMobile).performClick();
        final Activity manager = next(main, ContainerActivity.class);
        waitTicking("the download listed", new Callable<Boolean>() {
            public Boolean call() {
                return findText(manager.getWindow().getDecorView(), EXERCISE) != null;
            }
        });
        // Wi-Fi off, so the manager must open the exercise from the download alone.
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        tapListItem(manager, EXERCISE);
        // peekNextStartedActivity does not consume the intent, so next can still take it
        // afterwards.
        AppTestSupport.waitUntil("the exercise opened", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).peekNextStartedActivity() != null;
            }
        });
        // offline, the prepare screen and the questions come from what the download kept
        final Activity prepare = next(manager, ExercisePrepareActivity.class);
        final View start = prepare.findViewById(com.nd.up91.module.exercise.R.id.btn_exercise_start);
        // If the start button never shows, the prepare screen is printed before the failure is
        // rethrown, so the log shows what was on screen.
        try {
            waitTicking("the exercise status", new Callable<Boolean>() {
                public Boolean call() {
                    return start.isShown();
                }
            });
        } catch (AssertionError e) {
            AppTestSupport.printScreen(prepare);
            throw e;
        }
        assertNotNull(findText(prepare.getWindow().getDecorView(), EXERCISE));
        // the question count and best result the download kept, as the server gives them online
        assertNotNull(findText(prepare.getWindow().getDecorView(), "共 9 题"));
        // All 9 questions count as not yet done.
        assertEquals("9", ((TextView) prepare.findViewById(com.nd.up91.module.exercise.R.id.tv_result_undo)).getText().toString());
        start.performClick();
        QuizActivity quiz = (QuizActivity) next(prepare, QuizActivity.class);
        final ViewPager pager = (ViewPager) quiz.findViewById(com.nd.up91.module.exercise.R.id.vp_quiz_body);
        waitTicking("the questions", new Callable<Boolean>() {
            public Boolean call() {
                // The quiz pager must hold one page for each of the 9 downloaded questions.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 9;
            }
        });
        // Lets the pages lay out before their text is searched.
        AppTestSupport.idle();
        assertNotNull(findText(quiz.getWindow().getDecorView(), "《安全生产法》"));
    }

    /**
     * Reads the finished flag of the download row with this title. It is true only if a row exists
     * and its first row holds 1; a null or empty cursor gives false. The cursor is closed in
     * finally, even when moveToFirst fails.
     */
    private static boolean finished(String title) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBDownloadInfo.CONTENT_URI,
                new String[]{DBDownloadInfo.Columns.IS_FINISHED.getName()},
                DBDownloadInfo.Columns.TITLE.getName() + "=?", new String[]{title}, null);
        try {
            return c != null && c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
