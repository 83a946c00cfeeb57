/*
 * Opens the fire-safety exercise, answers its first question, then removes the network and
 * announces the change before handing in. The statistics are checked from the device alone, and
 * the save request must show up in the offline request table. The queued helper flattens every
 * column of every row into one string, so finding the request becomes a substring search.
 */
package com.nd.up91.module.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBOfflineRequest;
import com.nd.up91.module.exercise.view.ExerciseStatisticsActivity;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.module.exercise.view.dialog.StatusDialogFragment;

import java.util.concurrent.Callable;

import com.nd.up91.industry.view.download.DownloadJobTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a class of its own: each test class runs in a fresh JVM, free of another exercise test's state. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseOfflineJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void withoutNetworkTheHandedInAnswersWaitInTheOfflineQueue() {
        QuizActivity quiz = ExerciseJobTest.openExercise("应急救援基础", "消防常识练习");
        ViewPager pager = (ViewPager) quiz.findViewById(R.id.vp_quiz_body);
        // The hand-in prompt below expects every question answered, so answering page 0 is all
        // this paper needs.
        ExerciseJobTest.answer(pager, 0, "错");
        // the network goes away before the answers are handed in
        Application app = RuntimeEnvironment.getApplication();
        // With a null active network the shadow ConnectivityManager reports no connection. The
        // broadcast tells receivers registered for CONNECTIVITY_ACTION, and idle() runs them
        // before the submit tap.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle();
        quiz.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
        View dialog = StatusDialogFragment.getCurrentDialogFragment(quiz.getSupportFragmentManager()).getDialog().getWindow().getDecorView();
        assertNotNull(DownloadJobTest.findText(dialog, "您已完成全部练习，确定提交答案吗？"));
        ExerciseJobTest.click(ExerciseJobTest.findExact(dialog, "确定"));

        // the result is counted on the device; the answers wait in the queue the sync screen sends
        final ExerciseStatisticsActivity stats = (ExerciseStatisticsActivity) DownloadJobTest.next(quiz, ExerciseStatisticsActivity.class);
        // Unlike ExerciseJobTest.handIn, this waits only on the screen's text, because the server
        // never receives this attempt.
        ExerciseJobTest.waitUntil("the result", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) stats.findViewById(R.id.tv_statistics_right)).getText().length() > 0;
            }
        });
        assertEquals("1", ((TextView) stats.findViewById(R.id.tv_statistics_right)).getText().toString());
        assertEquals("0", ((TextView) stats.findViewById(R.id.tv_statistics_undo)).getText().toString());
        // A final copy is needed for the anonymous Callable below to read it.
        final Application application = app;
        // The check is polled, moving the main looper's clock each pass, for up to 20 s before it
        // fails.
        ExerciseJobTest.waitUntil("the queued save", new Callable<Boolean>() {
            public Boolean call() {
                return queued(application).contains("exercise/savebatch");
            }
        });
    }

    /**
     * An empty table yields an empty string, and a null column is appended as the text "null".
     */
    private static String queued(Application app) {
        Cursor cursor = app.getContentResolver().query(DBOfflineRequest.CONTENT_URI, null, null, null, null);
        StringBuilder all = new StringBuilder();
        try {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    all.append(cursor.getString(i)).append(' ');
                }
            }
        } finally {
            // The finally block closes the cursor even if reading a column throws.
            cursor.close();
        }
        return all.toString();
    }
}
