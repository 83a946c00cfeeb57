package com.nd.up91.industry.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentManager;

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

/** Job 13 offline: a downloaded course video plays in the offline player from the download manager. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoJobTest {
    private static final String VIDEO = "安全生产法概述（视频）";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void aDownloadedVideoPlaysOfflineFromTheDownloadManager() {
        MainActivity main = DownloadJobTest.loginWithStorage(true);
        CourseStudyActivity course = DownloadJobTest.openLawCourse(main);
        DownloadJobTest.catalogRow(course, VIDEO).findViewById(R.id.tv_catalog_resource_download).performClick();
        long id = DownloadJobTest.waitForDownload(VIDEO);
        final File file = new File(DownloadManagerPro.getInstance(RuntimeEnvironment.getApplication()).getDataPath(id));
        assertTrue(file.length() > 0);
        course.finish();

        DownloadJobTest.showTab(main, 3);
        main.findViewById(R.id.textViewDownMobile).performClick();
        final Activity manager = DownloadJobTest.next(main, ContainerActivity.class);
        DownloadJobTest.waitTicking("the video listed", new Callable<Boolean>() {
            public Boolean call() {
                return DownloadJobTest.findText(manager.getWindow().getDecorView(), VIDEO) != null;
            }
        });
        DownloadJobTest.setNetwork(ConnectivityManager.TYPE_WIFI, false);
        DownloadJobTest.tapListItem(manager, VIDEO);
        Intent started = VideoJobSupport.nextStarted(manager, "the offline player");
        assertEquals(OfflineVideoPlayer.class.getName(), started.getComponent().getClassName());

        OfflineVideoPlayer player = Robolectric.buildActivity(OfflineVideoPlayer.class, started).setup().get();
        final FragmentManager fm = player.getSupportFragmentManager();
        AppTestSupport.waitUntil("the offline player playing", new Callable<Boolean>() {
            public Boolean call() {
                MediaPlayer p = (MediaPlayer) fm.findFragmentByTag(MediaPlayer.class.getName());
                return p != null && p.getClip() != null && p.getState() == IMediaPlayer.STATE_PLAYING
                        && p.getTime() > 0;
            }
        });
        MediaPlayer p = (MediaPlayer) fm.findFragmentByTag(MediaPlayer.class.getName());
        // with no network the local file plays, under the video's title
        assertTrue(p.getClip().getUrl(), p.getClip().getUrl().endsWith(file.getName()));
        assertTrue(VideoJobSupport.findText(p.getView(), VIDEO) != null);
    }
}
