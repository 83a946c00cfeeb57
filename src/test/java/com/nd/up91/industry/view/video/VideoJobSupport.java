package com.nd.up91.industry.view.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nd.hy.media.MediaPlayer;
import com.nd.hy.media.core.IMediaPlayer;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.view.main.MobileDownloadDialogFragment;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.login.UserLoginActivity;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.ui.widget.CustomEditText;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The way to a course video as a user goes: launcher, login, the training chooser (training 2001),
 * the Course tab, a course, its video row.
 */
public final class VideoJobSupport {
    private VideoJobSupport() {}

    /** Logs zhangsan in, chooses 安全生产岗位培训 (2001) in the chooser if it opens, and returns the resumed main screen. */
    public static ActivityController<MainActivity> loginAndChooseTraining() {
        // The shared server must be up before the login request.
        AppTestSupport.server();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CustomEditText) login.findViewById(R.id.cet_login_idcard)).setText("zhangsan");
        ((CustomEditText) login.findViewById(R.id.cet_login_password)).setText("secret");
        login.findViewById(R.id.btn_login_login).performClick();
        Intent next = nextStarted(login, "the main screen");
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // with none current the chooser opens; a training chosen earlier in this process stays
        // current, and the Course tab lists its courses
        final ListView courses = (ListView) main.get().findViewById(R.id.lv_course_content);
        // Either the chooser starts, or a training already current fills the Course tab with rows
        // beyond its headers.
        waitUntil("the training chooser or the courses", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main.get()).peekNextStartedActivity() != null
                        || (courses.getAdapter() != null && courses.getAdapter().getCount() > courses.getHeaderViewsCount());
            }
        });
        // No chooser was started, so the current training is used as it is; it must be 2001.
        if (shadowOf(main.get()).peekNextStartedActivity() == null) {
            if (!"2001".equals(TrainDao.getCurrTrain().getId())) {
                throw new AssertionError("current training " + TrainDao.getCurrTrain().getId());
            }
            return main;
        }
        Intent chooserIntent = nextStarted(main.get(), "the training chooser");
        ActivityController<ContainerActivity> chooser = Robolectric.buildActivity(ContainerActivity.class, chooserIntent).setup();
        final ContainerActivity c = chooser.get();
        waitUntil("training 2001 in the chooser", new Callable<Boolean>() {
            public Boolean call() {
                return findText(c.getWindow().getDecorView(), "安全生产岗位培训") != null;
            }
        });
        View row = findText(c.getWindow().getDecorView(), "安全生产岗位培训");
        // The row is the ancestor of the title with the list item's id; it must exist, or the
        // climb fails.
        while (row.getId() != R.id.train_list_item) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Choosing a training must close the chooser.
        if (!c.isFinishing()) {
            throw new AssertionError("the chooser stays open");
        }
        // The main screen is paused and resumed as on return from the chooser, so it takes up the
        // chosen training.
        main.pause().resume();
        AppTestSupport.idle();
        return main;
    }

    /** Taps the course in the Course tab and returns its study screen. */
    public static ActivityController<CourseStudyActivity> openCourse(MainActivity main, String courseName) {
        final ListView list = (ListView) main.findViewById(R.id.lv_course_content);
        int pos = waitForRow(list, courseName);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        Intent study = nextStarted(main, "the course study screen");
        // As on a device, the window is up and the pager has laid out its course pages before
        // the course list comes back from the database (each page asks for its catalog then).
        return Robolectric.buildActivity(CourseStudyActivity.class, study).create().visible()
                .start().postCreate(null).resume();
    }

    /** Taps the catalog row with this title in the course's catalog. */
    public static void tapCatalogRow(CourseStudyActivity act, String title) {
        final View root = act.getWindow().getDecorView();
        waitUntil("the catalog", new Callable<Boolean>() {
            public Boolean call() {
                // Only a shown list counts. The pager keeps other pages' catalogs, which share
                // this id but are hidden.
                return findById(root, R.id.lv_course_content, true) != null;
            }
        });
        ListView list = (ListView) findById(root, R.id.lv_course_content, true);
        int pos = waitForRow(list, title);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        AppTestSupport.idle();
    }

    /** Taps the video row, agrees to play over mobile data, and waits until the player plays. */
    public static MediaPlayer openVideo(CourseStudyActivity act, String title) {
        tapCatalogRow(act, title);
        final FragmentManager fm = act.getSupportFragmentManager();
        waitUntil("the player", new Callable<Boolean>() {
            public Boolean call() {
                // on mobile data the consent dialog may come only once the video's address has loaded
                Fragment consent = fm.findFragmentByTag(MobileDownloadDialogFragment.FRAGMENT_TAG);
                // The dialog's Confirm is tapped only while the dialog is attached and not already
                // being removed. This keeps one dialog from being confirmed twice across polls.
                if (consent != null && consent.getView() != null && !consent.isRemoving()) {
                    consent.getView().findViewById(R.id.btn_confirm).performClick();
                }
                // The player is found by the tag of its class name.
                MediaPlayer p = (MediaPlayer) fm.findFragmentByTag(MediaPlayer.class.getName());
                return p != null && p.getClip() != null && p.getState() == IMediaPlayer.STATE_PLAYING
                        && p.getTime() > 0;
            }
        });
        return (MediaPlayer) fm.findFragmentByTag(MediaPlayer.class.getName());
    }

    public static int waitForRow(final ListView list, final String text) {
        final int[] found = {-1};
        waitUntil("a row " + text, new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                // The adapter may still be null before the list is filled.
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    // Rows are built from the adapter, so the index matches the one
                    // performItemClick takes on the same adapter.
                    if (findText(adapter.getView(i, null, list), text) != null) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    public static Intent nextStarted(Activity from, String what) {
        final Activity a = from;
        waitUntil(what, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        // Peek only waits; get takes the intent off the queue.
        return shadowOf(a).getNextStartedActivity();
    }

    public static void waitUntil(String what, Callable<Boolean> condition) {
        AppTestSupport.waitUntil(what, condition);
    }

    /** The first view showing exactly this text, shown or not (catalog rows are built off screen), or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view with this id (only shown ones when shownOnly), or null. */
    public static View findById(View view, int id, boolean shownOnly) {
        // Only this view's own visibility is checked. A hidden parent still cuts off its children,
        // because the recursion stops there.
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findById(group.getChildAt(i), id, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
