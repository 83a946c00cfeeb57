package com.nd.up91.industry.view.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.nd.hy.android.auth.auth.HyAuthProvider;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test steps through the Mine tab: its entries and the screens they open. */
public final class MoreTestScreens {
    private MoreTestScreens() {}

    /**
     * Each test runs as a new process of the app, but the statics of the last test's process stay:
     * its signed-in user id and training, and the bus with the screens it never destroyed (which
     * would still answer events) and its sticky events. They are cleared here.
     */
    public static void newProcess() {
        // Signs out through the auth provider and drops the stored training, so the next login
        // starts from nothing.
        new HyAuthProvider(RuntimeEnvironment.getApplication()).setUserLogout();
        TrainDao.cleanOnLogout();
        // Holds the bus's own lock so the clearing cannot interleave with a register or post on
        // another thread.
        Object lock = ReflectionHelpers.getStaticField(EventBus.class, "LOCK");
        synchronized (lock) {
            ((java.util.List<?>) ReflectionHelpers.getStaticField(EventBus.class, "sReceivers")).clear();
            ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(EventBus.class, "sStickyEvents")).clear();
        }
        // Every test gets new network infos, so their names are set again each time.
        namedNetworks();
    }

    /** Shows the Mine tab of the main screen and returns its fragment. */
    public static MineFragment mineTab(MainActivity main) {
        // the screen's own tab switches run first, as they would before the user's tap
        later(300);
        ((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).check(3);
        later(300);
        return (MineFragment) fragment(main, MineFragment.class);
    }

    /** Taps the Mine tab entry with this id and runs the screen it starts. */
    public static ContainerActivity open(MainActivity main, int entryId) {
        MineFragment mine = mineTab(main);
        lastStarted(main);
        mine.getView().findViewById(entryId).performClick();
        return start(main);
    }

    /** Runs the screen that this activity started last. */
    public static ContainerActivity start(Activity from) {
        Intent intent = lastStarted(from);
        Assert.assertNotNull("no screen started", intent);
        Assert.assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        later(300);
        return screen;
    }

    /**
     * Drains the started-activity queue and returns the last intent, or null if none; later calls
     * see only newer starts.
     */
    public static Intent lastStarted(Activity activity) {
        Intent last = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /** The fragment of this type on the screen, also among the fragments' own children. */
    public static Fragment fragment(FragmentActivity activity, Class<?> type) {
        // Search is depth first and the first match wins.
        Fragment found = find(activity.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    private static Fragment find(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
            // Only added fragments are searched for children.
            Fragment child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Gives the connectivity manager's networks their type names ("WIFI", "MOBILE"), as a
     * device has them; Robolectric's own carry none, and the update dialog reads them.
     */
    public static void namedNetworks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** The intent this activity started for a screen of this class (others started are passed over). */
    public static Intent started(Activity activity, Class<?> screen) {
        // Consumes intents up to and including the match; with no match it returns null and leaves
        // the queue empty.
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving on by ms (for the screens' delayed steps). */
    public static void later(long ms) {
        // Runs every task due within the next ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Like AppTestSupport.waitUntil, with the looper's clock moving on too. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // A 15-second wall-clock bound; each round moves the looper 100 ms and then sleeps 20 ms
        // so background threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                later(100);
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails the test under the name given.
            throw new AssertionError(what, e);
        }
        Assert.fail("timed out waiting for " + what);
    }
}
