package com.nd.up91.industry.view.course.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.hy.media.MediaPlayer;
import com.nd.hy.media.core.model.Clip;
import com.nd.hy.media.plugins.settings.quality.Quality;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.video.VideoJobSupport;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play a course video in the course's player area. */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void videoRowPlaysTheServersVideoWithSubtitlesInThePlayerArea() {
        MainActivity main = VideoJobSupport.loginAndChooseTraining().get();
        CourseStudyActivity study = VideoJobSupport.openCourse(main, "安全生产法律法规").get();
        // no player area until a resource is opened from the catalog
        View area = study.findViewById(com.nd.up91.industry.p88.R.id.vg_course_player);
        // The player area stays gone until a resource is opened from the catalog.
        assertEquals(View.GONE, area.getVisibility());
        final MediaPlayer player = VideoJobSupport.openVideo(study, "安全生产法概述（视频）");
        assertEquals(View.VISIBLE, area.getVisibility());

        // the URL and qualities came from the server (getvideourl): the first quality plays
        Clip clip = player.getClip();
        // The file suffix _0 is the first quality; the second quality's file ends in _1.
        assertTrue(clip.getUrl(), clip.getUrl().endsWith("/files/video/6001_0.flv"));
        assertEquals(2, player.getClipList().size());
        // the default subtitle (getvideosubtitle, then the .srt file) is loaded
        AppTestSupport.waitUntil("the subtitle", new Callable<Boolean>() {
            public Boolean call() {
                return player.getSubTitle() != null;
            }
        });
        assertEquals("中文", player.getSubTitle().subTitleName);
        // the player area shows the video's title; time goes on
        assertNotNull(VideoJobSupport.findText(player.getView(), "安全生产法概述（视频）"));
        final long started = player.getTime();
        AppTestSupport.waitUntil("playing on", new Callable<Boolean>() {
            public Boolean call() {
                return player.getTime() > started;
            }
        });

        // the settings button offers the server's qualities; choosing the other one plays its file on
        player.getView().findViewById(com.nd.hy.media.R.id.btn_setting).performClick();
        AppTestSupport.idle();
        RadioGroup qualities = qualityChoices(player.getView());
        assertEquals(2, qualities.getChildCount());
        // Picks whichever of the two qualities is not checked.
        RadioButton other = (RadioButton) qualities.getChildAt(((RadioButton) qualities.getChildAt(0)).isChecked() ? 1 : 0);
        other.performClick();
        // The URL switches as soon as the quality is tapped; playing on is checked separately.
        assertTrue(player.getClip().getUrl(), player.getClip().getUrl().endsWith("/files/video/6001_1.flv"));
        final long switched = player.getTime();
        AppTestSupport.waitUntil("the other quality playing on", new Callable<Boolean>() {
            public Boolean call() {
                return !player.isPause() && player.getTime() > switched;
            }
        });

        // the full-screen button turns the course screen to landscape
        player.getView().findViewById(com.nd.hy.media.R.id.btn_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, study.getRequestedOrientation());

        // the title bar's back (in portrait) closes the player and leaves no empty player area
        player.getView().findViewById(com.nd.hy.media.R.id.btn_back).performClick();
        AppTestSupport.idle();
        // Back removes the player fragment and hides its area again.
        assertNull(study.getSupportFragmentManager().findFragmentByTag(MediaPlayer.class.getName()));
        assertEquals(View.GONE, area.getVisibility());
    }

    /** The shown choice group whose buttons are qualities. */
    private static RadioGroup qualityChoices(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof RadioGroup && ((RadioGroup) view).getChildCount() > 0
                && ((RadioGroup) view).getChildAt(0).getTag() instanceof Quality) {
            return (RadioGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioGroup found = qualityChoices(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
