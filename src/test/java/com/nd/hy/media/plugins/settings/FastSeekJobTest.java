/*
 * Robolectric test of the player's fast-seek setting against the stub server. It logs in, opens a
 * course video, lets it play past two seconds and pauses it, then drags the seek bar near its end,
 * first with the setting off and then with it on. With the setting off, the time must end up
 * before the last played point; with it on, the time must equal the dragged second in
 * milliseconds. The helpers open the settings panel and call the seek bar's listener directly, the
 * way a user's touch would.
 */
package com.nd.hy.media.plugins.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.nd.hy.media.MediaPlayer;
import com.nd.hy.media.R;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.video.VideoJobSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's fast-seek setting: off, a drag past the furthest played point is refused and play goes back there; on, it goes through. */
@RunWith(RobolectricTestRunner.class)
public class FastSeekJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void fastSeekOffSendsAForwardDragBackOnLetsItThrough() {
        MainActivity main = VideoJobSupport.loginAndChooseTraining().get();
        CourseStudyActivity study = VideoJobSupport.openCourse(main, "安全生产法律法规").get();
        final MediaPlayer player = VideoJobSupport.openVideo(study, "安全生产法概述（视频）");
        // Waiting for more than 2000 ms of play gives a played point well before the end of the
        // bar, so a drag near the end lands past it.
        AppTestSupport.waitUntil("some seconds played", new Callable<Boolean>() {
            public Boolean call() {
                return player.getTime() > 2000;
            }
        });
        // paused, so the time moves only by seeks
        player.getView().findViewById(R.id.btn_play).performClick();
        AppTestSupport.idle();
        // Read after pausing, so further play cannot move the reference point that the first
        // assertion compares against.
        long played = player.getTime();
        SeekBar bar = (SeekBar) player.getView().findViewById(R.id.sb_video);

        choose(player, "关闭");
        // Five seconds before the bar's maximum. The bar counts seconds, which the second
        // assertion converts with a factor of 1000.
        drag(bar, bar.getMax() - 5);
        assertTrue("sent back from " + played + ": " + player.getTime(), player.getTime() < played);

        choose(player, "开启");
        drag(bar, bar.getMax() - 5);
        // For example, a maximum of 300 gives progress 295 and an expected player time of 295000.
        assertEquals((bar.getMax() - 5) * 1000L, player.getTime());
    }

    /** Opens the settings and checks the fast-seek choice with this label. */
    private static void choose(MediaPlayer player, String label) {
        View settings = player.getView().findViewById(R.id.ll_right);
        // The settings button is pressed only while the panel is hidden, so the second choose call
        // does not press it again.
        if (!settings.isShown()) {
            player.getView().findViewById(R.id.btn_setting).performClick();
            AppTestSupport.idle();
        }
        RadioButton choice = radio(player.getView(), label);
        assertNotNull("no choice " + label, choice);
        choice.performClick();
        assertTrue(choice.isChecked());
    }

    /** The user drags the progress bar to this second and lets go. */
    private static void drag(SeekBar bar, int second) {
        // The listener is taken from Robolectric's shadow and called around setProgress to
        // reproduce the start, move and release of a touch drag, so the player handles it as a
        // user seek.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(second);
        listener.onStopTrackingTouch(bar);
        // Idles the main looper for 20 ms of Robolectric time so that work posted on release runs
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Depth-first search for the first shown RadioButton whose text equals the label. A hidden
     * view's whole subtree is skipped, and null means nothing matched.
     */
    private static RadioButton radio(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof RadioButton && label.equals(((RadioButton) view).getText().toString())) {
            return (RadioButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioButton found = radio(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
