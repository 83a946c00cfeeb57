/*
 * Robolectric tests drive the app through login, the course catalog and the video player, checking
 * that a watched video's progress shows in its catalog status icon and that a stored progress
 * record whose upload fails stays in the local database. The shared test server is started once
 * before both tests. The first test polls the catalog icon through statusLevel before and after
 * watching. The second inserts a record directly, opens the sync screen and points the API address
 * at a port with no listener.
 */
package com.nd.up91.industry.view.video.plugins.study;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.hy.media.MediaPlayer;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.model.ResourceStatus;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.download.DownloadJobTest;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.more.MoreTestScreens;
import com.nd.up91.industry.view.video.VideoJobSupport;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The watched stretch of a video is recorded, uploaded when the player closes, and the catalog shows it. */
@RunWith(RobolectricTestRunner.class)
public class StudyProgressJobTest {
    /**
     * Row text that statusLevel matches in the catalog and that the first test opens in the
     * player.
     */
    private static final String VIDEO = "安全生产责任制（视频）";

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, so both tests log in against the same server.
        AppTestSupport.server();
    }

    @Test
    public void watchingAVideoAndClosingThePlayerMarksItStudyingInTheCatalog() {
        MainActivity main = VideoJobSupport.loginAndChooseTraining().get();
        final CourseStudyActivity study = VideoJobSupport.openCourse(main, "安全生产法律法规").get();
        VideoJobSupport.waitUntil("the video not yet studied", new Callable<Boolean>() {
            public Boolean call() {
                // Requiring the not-yet-studied level first means a later studying level can only
                // come from this run's watching; -1 just keeps the poll going until the catalog
                // appears.
                return statusLevel(study) == ResourceStatus.NO_YET.getStatus();
            }
        });
        final MediaPlayer player = VideoJobSupport.openVideo(study, VIDEO);
        VideoJobSupport.waitUntil("two seconds watched", new Callable<Boolean>() {
            public Boolean call() {
                // The player must pass this position before back is pressed, so there is a watched
                // stretch to record.
                return player.getTime() >= 2000;
            }
        });

        // Back closes the player: the plugins unload and the watched stretch goes to the server
        study.onBackPressed();
        VideoJobSupport.waitUntil("the catalog showing the video being studied", new Callable<Boolean>() {
            public Boolean call() {
                return statusLevel(study) == ResourceStatus.STUDYING.getStatus();
            }
        });
        // The hidden player container shows that back closed the player instead of leaving the
        // course screen.
        assertEquals(View.GONE, study.findViewById(R.id.vg_course_player).getVisibility());
    }

    /** A watched stretch whose record the server never gets (nothing answers at its address) stays waiting on the sync screen, counted failed. */
    @Test
    public void watchedStretchTheServerNeverGetsStaysWaiting() throws Exception {
        MainActivity main = DownloadJobTest.loginWithStorage(true);
        DownloadJobTest.chooseTraining(main);
        // The logged-in user's id makes the record belong to the current user, and "2001" is the
        // train id queried again at the end.
        StudyProgressInfo watched = new StudyProgressInfo(String.valueOf(AuthProvider.INSTANCE.getUserId()),
                "2001", "3001", "5004", "4001", "6004");
        watched.setPause(30);
        DBStudyProgressHelper.addStudyInfo(main, Collections.singletonList(watched));
        DownloadJobTest.showTab(main, 3);
        MoreTestScreens.later(1100); // past the one second for which the Mine tab's count is reused
        main.findViewById(R.id.mine_sync_layout).performClick();
        Activity sync = DownloadJobTest.next(main, ContainerActivity.class);
        // the count came while the screen was resumed but not yet shown; it shows when the screen resumes again
        new Instrumentation().callActivityOnPause(sync);
        new Instrumentation().callActivityOnResume(sync);
        final TextView num = (TextView) sync.findViewById(R.id.tv_sync_record_num);
        final View button = sync.findViewById(R.id.btn_sync_start);
        AppTestSupport.waitUntil("the record waiting", new Callable<Boolean>() {
            public Boolean call() {
                return button.isEnabled() && num.getText().toString().contains("有 1 条学习记录未同步");
            }
        });
        String api = Config.API_URL;
        // Binding to port 0 takes a free local port, and closing it leaves an address with nothing
        // listening, so the upload's connection can find no server there.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Config.API_URL = "http://127.0.0.1:" + closed.getLocalPort();
        try {
            button.performClick();
            // Both conditions are needed: the failure toast alone could appear before the button
            // is enabled again.
            DownloadJobTest.waitTicking("the sync ends with the record failed", new Callable<Boolean>() {
                public Boolean call() {
                    return "有1条记录提交失败".equals(ShadowToast.getTextOfLatestToast()) && button.isEnabled();
                }
            });
        } finally {
            // Config.API_URL is static, so it is restored even when the wait fails, keeping later
            // tests on the real server.
            Config.API_URL = api;
        }
        // One record for train "2001" is still stored, so the failed upload did not delete it.
        assertEquals(1, DBStudyProgressHelper.getStudyInfoByTrain(main, watched.getUserId(), "2001").size());
    }

    /** The status icon level of the video's row in the shown catalog (-1 while not shown). */
    private static int statusLevel(CourseStudyActivity study) {
        ListView list = (ListView) VideoJobSupport.findById(study.getWindow().getDecorView(), R.id.lv_course_content, true);
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        // getView with a null convertView builds a fresh row for each position, so the icon level
        // comes from the adapter's current data, and the first row whose text matches wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (VideoJobSupport.findText(row, VIDEO) != null) {
                return ((ImageView) row.findViewById(R.id.iv_catalog_progress)).getDrawable().getLevel();
            }
        }
        return -1;
    }
}
