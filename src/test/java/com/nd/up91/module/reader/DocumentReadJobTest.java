/*
 * Follows a document from the course catalog to the server. On Wi-Fi, it logs in, sets training
 * 2001 as current, opens course 3002 and taps resource 6011. The tap shows a toast, downloads the
 * PDF and opens the mini reader fragment inside the course screen with its reading timer. After 40
 * seconds, Back removes the fragment, and the test polls the DAO until the row holds exactly 40
 * seconds. The helpers onWifi, tapResource and openCourse are package-visible statics, and the
 * test calls them in that order.
 */
package com.nd.up91.module.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.PDFLearningInfoDao;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.dto.CatalogWrapper;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.module.reader.model.LearningInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentReadJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void openingADocumentDownloadsItAndShowsItInTheMiniReader() {
        onWifi();
        // Opens course 3002 inside training 2001.
        final CourseStudyActivity study = openCourse("3002");
        tapResource(study, "6011");
        // The reader fragment is found by the tag equal to MuPDFFragment's simple name.
        AppTestSupport.waitUntil("the mini reader", new Callable<Boolean>() {
            public Boolean call() {
                return study.getSupportFragmentManager().findFragmentByTag(MuPDFFragment.class.getSimpleName()) != null;
            }
        });
        // The latest toast says the document will open after its download.
        assertEquals("文档将在下载后自动打开", ShadowToast.getTextOfLatestToast());
        final TextView rated = (TextView) study.findViewById(R.id.tv_reader_rated_seconds);
        AppTestSupport.waitUntil("the reading timer", new Callable<Boolean>() {
            public Boolean call() {
                return rated != null && rated.isShown();
            }
        });
        AppTestSupport.printScreen(study);
        // the downloaded PDF of 2 pages, and the 15 minutes the server asks for this document
        assertEquals("1/2", ((TextView) study.findViewById(R.id.pageNumber)).getText().toString());
        // 15:00 owed, as the server gives it for this document.
        assertEquals("15:00", rated.getText().toString());
        assertTrue(((TextView) study.findViewById(R.id.chr_reader_finished_timer)).isShown());

        // read for 40 s, then Back closes the reader and the seconds go to the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        study.onBackPressed();
        // Polls for exactly 40 seconds, with no allowance for a late timer start.
        AppTestSupport.waitUntil("the reading time on the server", new Callable<Boolean>() {
            public Boolean call() {
                LearningInfo info = new PDFLearningInfoDao(study).getPDFInfo("2001", "3002", 6011);
                return info != null && info.getFinishSeconds() == 40;
            }
        });
        // Back must have removed the reader fragment.
        assertNull(study.getSupportFragmentManager().findFragmentByTag(MuPDFFragment.class.getSimpleName()));
    }

    /** The device has its storage card mounted and is on Wi-Fi (no mobile-data consent asked). */
    static void onWifi() {
        // Mounted storage and a connected Wi-Fi network are set so the download starts without
        // asking.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the catalog row of this resource, once the catalog shows it. */
    static void tapResource(final CourseStudyActivity study, final String resourceId) {
        // Single-element arrays let the anonymous Callable pass the list and position back out.
        final ListView[] found = new ListView[1];
        final int[] at = new int[1];
        AppTestSupport.waitUntil("the catalog row " + resourceId, new Callable<Boolean>() {
            public Boolean call() {
                return find(study.getWindow().getDecorView(), resourceId, found, at);
            }
        });
        // The item click passes the list's first child as the view, with the item's index as both
        // position and id.
        found[0].performItemClick(found[0].getChildAt(0), at[0], at[0]);
    }

    /**
     * Searches depth-first for the course-content ListView with an adapter. It stops at the first
     * CatalogWrapper whose resource id matches and records that list and index.
     */
    private static boolean find(View view, String resourceId, ListView[] found, int[] at) {
        if (view instanceof ListView && view.getId() == R.id.lv_course_content && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CatalogWrapper && resourceId.equals(((CatalogWrapper) item).getResourceId())) {
                    found[0] = list;
                    at[0] = i;
                    return true;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (find(group.getChildAt(i), resourceId, found, at)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs in as zhangsan, chooses training 2001 in the chooser, and opens the course from the Course tab. */
    static CourseStudyActivity openCourse(final String courseId) {
        final MainActivity main = AppTestSupport.loginAs("zhangsan");
        // Login starts the training chooser; the test waits for that intent.
        AppTestSupport.waitUntil("the training chooser", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is built before the training table is queried through it.
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, chooser).setup().get();
        // as the chooser's list does on a tap (TrainsBaseListFragment.go2CourseFragment)
        Train train = new TrainDao().query(container, AuthProvider.INSTANCE.getUserId(), "2001");
        // Fails with a message if training 2001 is not in the table.
        assertNotNull("training 2001 in the chooser's table", train);
        // Makes 2001 the current training, the same step the chooser list takes on a tap.
        TrainDao.setCurrTrain(train);
        container.finish();
        ((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).check(((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).getChildAt(0).getId());
        // The course list on the main screen, shown after the first tab is checked.
        final ListView courses = (ListView) main.findViewById(R.id.lv_course_content);
        // Waits until at least one item besides the header views is loaded.
        AppTestSupport.waitUntil("the course list", new Callable<Boolean>() {
            public Boolean call() {
                return courses.getAdapter() != null && courses.getAdapter().getCount() > courses.getHeaderViewsCount();
            }
        });
        // Stays -1 if no course matches; the loop keeps the last match.
        int position = -1;
        for (int i = 0; i < courses.getAdapter().getCount(); i++) {
            Object item = courses.getAdapter().getItem(i);
            if (item instanceof com.nd.up91.industry.biz.model.Course
                    && courseId.equals(((com.nd.up91.industry.biz.model.Course) item).getId())) {
                position = i;
            }
        }
        // The list itself is passed as the clicked view.
        courses.performItemClick(courses, position, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), next.getComponent().getClassName());
        // Builds the course screen from the intent the click started.
        return Robolectric.buildActivity(CourseStudyActivity.class, next).setup().get();
    }
}
