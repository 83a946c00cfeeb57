package com.nd.up91.industry.view.video.plugins.study;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.hy.media.MediaPlayer;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.model.ResourceStatus;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.video.VideoJobSupport;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watched stretch of a video is recorded, uploaded when the player closes, and the catalog shows it. */
@RunWith(RobolectricTestRunner.class)
public class StudyProgressJobTest {
    /**
     * The same row name is used to open the video and to read its status.
     */
    private static final String VIDEO = "安全生产责任制（视频）";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void watchingAVideoAndClosingThePlayerMarksItStudyingInTheCatalog() {
        MainActivity main = VideoJobSupport.loginAndChooseTraining().get();
        final CourseStudyActivity study = VideoJobSupport.openCourse(main, "安全生产法律法规").get();
        // The row must first show not-yet-studied, so the later studying status can only come from
        // this watch. This also waits for the catalog to load.
        VideoJobSupport.waitUntil("the video not yet studied", new Callable<Boolean>() {
            public Boolean call() {
                return statusLevel(study) == ResourceStatus.NO_YET.getStatus();
            }
        });
        final MediaPlayer player = VideoJobSupport.openVideo(study, VIDEO);
        // Two seconds, so the recorded stretch is not empty.
        VideoJobSupport.waitUntil("two seconds watched", new Callable<Boolean>() {
            public Boolean call() {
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
        // Back also hides the player area.
        assertEquals(View.GONE, study.findViewById(R.id.vg_course_player).getVisibility());
    }

    /** The status icon level of the video's row in the shown catalog (-1 while not shown). */
    private static int statusLevel(CourseStudyActivity study) {
        ListView list = (ListView) VideoJobSupport.findById(study.getWindow().getDecorView(), R.id.lv_course_content, true);
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        // The adapter is walked, not the list's children, because a list lays out only the rows
        // that fit; getView with no view to reuse builds the row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (VideoJobSupport.findText(row, VIDEO) != null) {
                // The icon's level is what is compared with the status values of ResourceStatus.
                return ((ImageView) row.findViewById(R.id.iv_catalog_progress)).getDrawable().getLevel();
            }
        }
        return -1;
    }
}
