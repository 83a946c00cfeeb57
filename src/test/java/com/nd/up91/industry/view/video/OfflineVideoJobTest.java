/*
 * One test downloads two course videos, one with a linked document and one without. It then plays
 * each from the download manager in OfflineVideoPlayer. The downloads start from the course
 * catalog and DownloadJobTest waits for each one. The manager opens from a main-screen tab. Each
 * play call checks that the local file has data, taps the list item, starts the player and waits
 * for playback, then tears the player down. The download ids tie each tap to its file on disk.
 */
package com.nd.up91.industry.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.hy.media.MediaPlayer;
import com.nd.hy.media.core.IMediaPlayer;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.download.DownloadJobTest;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Downloaded course videos play in the offline player from the download manager, one
 * with a linked document and one without (online and offline).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoJobTest {
    /**
     * These titles are matched exactly, both against catalog rows and against the manager's list
     * items, so they must equal the shown text.
     */
    private static final String VIDEO = "安全生产法概述（视频）";
    private static final String VIDEO_WITHOUT_DOCUMENT = "危险源辨识方法（视频）";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void aDownloadedVideoPlaysOfflineFromTheDownloadManager() {
        MainActivity main = DownloadJobTest.loginWithStorage(true);
        CourseStudyActivity course = DownloadJobTest.openLawCourse(main);
        DownloadJobTest.catalogRow(course, VIDEO).findViewById(R.id.tv_catalog_resource_download).performClick();
        // The returned download id is what play later uses to find the local file through
        // DownloadManagerPro.
        long id = DownloadJobTest.waitForDownload(VIDEO);
        ViewPager pager = (ViewPager) course.findViewById(R.id.vp_course_study);
        // The second video's row is looked up only after the pager moves one page on, so it is
        // expected on the next course page.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        AppTestSupport.idle();
        DownloadJobTest.catalogRow(course, VIDEO_WITHOUT_DOCUMENT).findViewById(R.id.tv_catalog_resource_download).performClick();
        long idWithoutDocument = DownloadJobTest.waitForDownload(VIDEO_WITHOUT_DOCUMENT);
        // The course screen is finished before the main screen is used again to reach the manager.
        course.finish();

        DownloadJobTest.showTab(main, 3);
        main.findViewById(R.id.textViewDownMobile).performClick();
        final Activity manager = DownloadJobTest.next(main, ContainerActivity.class);
        // Waits until the manager lists both titles, since the list fills after the screen opens.
        DownloadJobTest.waitTicking("the videos listed", new Callable<Boolean>() {
            public Boolean call() {
                View root = manager.getWindow().getDecorView();
                return DownloadJobTest.findText(root, VIDEO) != null
                        && DownloadJobTest.findText(root, VIDEO_WITHOUT_DOCUMENT) != null;
            }
        });
        // The document-less video plays first with the network as it is, and again at the end with
        // Wi-Fi off.
        play(manager, VIDEO_WITHOUT_DOCUMENT, idWithoutDocument);
        // From here on Wi-Fi is off, so the later plays work without the network.
        DownloadJobTest.setNetwork(ConnectivityManager.TYPE_WIFI, false);
        play(manager, VIDEO, id);
        play(manager, VIDEO_WITHOUT_DOCUMENT, idWithoutDocument);
    }

    /** Taps the download in the manager; the offline player plays its local file under the video's title. */
    private static void play(Activity manager, String title, long id) {
        // The download's data path must hold a non-empty file; its name is later matched against
        // the player's clip URL.
        File file = new File(DownloadManagerPro.getInstance(RuntimeEnvironment.getApplication()).getDataPath(id));
        assertTrue(file.length() > 0);
        DownloadJobTest.tapListItem(manager, title);
        Intent started = VideoJobSupport.nextStarted(manager, "the offline player");
        assertEquals(OfflineVideoPlayer.class.getName(), started.getComponent().getClassName());

        // setup() runs the player through create, start and resume, so it begins loading its clip
        // at once.
        ActivityController<OfflineVideoPlayer> player = Robolectric.buildActivity(OfflineVideoPlayer.class, started).setup();
        final FragmentManager fm = player.get().getSupportFragmentManager();
        AppTestSupport.waitUntil("the offline player playing " + title, new Callable<Boolean>() {
            public Boolean call() {
                MediaPlayer p = (MediaPlayer) fm.findFragmentByTag(MediaPlayer.class.getName());
                // Playback counts as started only once the fragment exists, has a clip, is in
                // STATE_PLAYING and its time has moved past zero.
                return p != null && p.getClip() != null && p.getState() == IMediaPlayer.STATE_PLAYING
                        && p.getTime() > 0;
            }
        });
        MediaPlayer p = (MediaPlayer) fm.findFragmentByTag(MediaPlayer.class.getName());
        // The clip URL ends with the downloaded file's name, which shows the player used the local
        // copy; the URL is the failure message.
        assertTrue(p.getClip().getUrl(), p.getClip().getUrl().endsWith(file.getName()));
        assertTrue(VideoJobSupport.findText(p.getView(), title) != null);
        // The player is torn down and pending work is run, so the next play call starts a fresh
        // player from the manager.
        player.pause().stop().destroy();
        AppTestSupport.idle();
    }
}
