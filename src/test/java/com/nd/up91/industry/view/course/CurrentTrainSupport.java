package com.nd.up91.industry.view.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.login.UserLoginActivity;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.ui.widget.CustomEditText;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * zhangsan logs in from the launcher; having several trainings and none current, the main screen
 * opens the train chooser; the user taps a training there, the chooser closes and the main screen
 * comes back to the front (on its Course tab).
 */
public final class CurrentTrainSupport {
    public static final String TRAIN_2001 = "安全生产岗位培训";
    public static final String TRAIN_2002 = "职业道德继续教育";

    private CurrentTrainSupport() {}

    /**
     * Returns the main screen's controller, resumed again after the chooser has closed with the
     * given training picked.
     */
    public static ActivityController<MainActivity> loginWithCurrentTrain(final String title) {
        AppTestSupport.server();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CustomEditText) login.findViewById(R.id.cet_login_idcard)).setText("zhangsan");
        ((CustomEditText) login.findViewById(R.id.cet_login_password)).setText("secret");
        login.findViewById(R.id.btn_login_login).performClick();
        // Under Robolectric the started activity is only recorded, so the main screen is built
        // from its intent here.
        Intent next = nextStarted(login, "the main screen");
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The app remembers the last training of a user (an earlier test in this process may have
        // chosen one): then no chooser opens and the user switches through the Course tab's header
        // icon, which opens the same chooser.
        waitFor("the current training check", new Callable<Boolean>() {
            public Boolean call() {
                // Either the chooser was started, or a remembered training makes the header icon
                // the way in.
                return shadowOf(main.get()).peekNextStartedActivity() != null || TrainDao.getCurrTrain() != null;
            }
        });
        if (shadowOf(main.get()).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View icon = main.get().findViewById(R.id.iv_header_right);
            // The click listener may sit on an ancestor of the icon, so this climbs up to the view
            // that has one.
            while (!icon.hasOnClickListeners()) {
                icon = (View) icon.getParent();
            }
            icon.performClick();
        }
        Intent chooser = nextStarted(main.get(), "the train chooser");
        assertEquals(ContainerActivity.class.getName(), chooser.getComponent().getClassName());
        // The main screen is paused while the chooser is on top, as on a device.
        main.pause();
        ActivityController<ContainerActivity> trains = Robolectric.buildActivity(ContainerActivity.class, chooser).setup();
        final ContainerActivity list = trains.get();
        waitFor("the training " + title + " in the chooser", new Callable<Boolean>() {
            public Boolean call() {
                return findText(list.getWindow().getDecorView(), title) != null;
            }
        });
        View row = findText(list.getWindow().getDecorView(), title);
        // The title text is inside the row; the row is the view that handles the tap.
        while (row.getId() != R.id.train_list_item) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppTestSupport.idle();
        assertTrue("the chooser closes", list.isFinishing());
        // The chooser is ended and the main screen goes through stop and restart, as when the
        // chooser closes on a device.
        trains.pause().stop().destroy();
        main.stop().restart().start().resume();
        AppTestSupport.idle();
        return main;
    }

    public static Intent nextStarted(final Activity from, String what) {
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // The wait only peeks; taking the intent here consumes it, so the next call sees a later
        // start.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Like AppTestSupport.waitUntil, with room for a loaded machine; the app's clock moves on as it waits. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // Sixty seconds of wall-clock time. Each round advances the main looper 20 ms of app time,
        // then sleeps so background threads can run.
        long end = System.currentTimeMillis() + 60000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails the wait, with what was awaited as the
            // message.
            throw new AssertionError(what, e);
        }
        Assert.fail("timed out waiting for " + what);
    }

    /** The first shown TextView under root whose text is exactly this. */
    public static TextView findText(View root, String text) {
        // Hidden views never match. Search is depth-first, so the first match in layout order
        // wins.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
