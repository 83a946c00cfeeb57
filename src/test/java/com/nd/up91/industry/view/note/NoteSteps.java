package com.nd.up91.industry.view.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.study.QuizNoteAddDialogFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Steps the note and Q&A job tests share: log in with training 2001 current, tabs, texts, the edit dialog. */
public final class NoteSteps {
    /**
     * Static steps only.
     */
    private NoteSteps() {}

    /**
     * Logs in as zhangsan with training 2001 current. On a first start the chooser opens (several
     * trainings, none current) and 2001 is chosen as the chooser does; a training kept from an
     * earlier test of this run is replaced the same way.
     */
    public static MainActivity mainWithTraining() {
        final MainActivity main = AppTestSupport.loginAs("zhangsan");
        AppTestSupport.waitUntil("the training chooser or a current training", new Callable<Boolean>() {
            public Boolean call() {
                // Peek, not take: the wait must leave the intent in place for the line after it.
                Intent next = shadowOf(main).peekNextStartedActivity();
                return TrainDao.getCurrTrain() != null
                        || next != null && next.getBooleanExtra("wheather_need_2_chose_train", false);
            }
        });
        // Takes the chooser intent, if any, so a later nextScreen gets the screen the test opens
        // and not the chooser.
        shadowOf(main).getNextStartedActivity();
        // Also replaces a current training other than 2001 left by an earlier test.
        if (TrainDao.getCurrTrain() == null || !"2001".equals(TrainDao.getCurrTrain().getId())) {
            // TrainsBaseListFragment.go2CourseFragment: the chosen training becomes current.
            TrainDao.setCurrTrain(new TrainDao().query(main, AuthProvider.INSTANCE.getUserId(), "2001"));
        }
        // Lets the screens react to the new current training before tabs are used.
        AppTestSupport.idle();
        return main;
    }

    public static void openTab(MainActivity main, int index) {
        ((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).getChildAt(index).performClick();
        AppTestSupport.idle();
    }

    /** Lets delayed work run (dialog listeners, dismiss delays). */
    public static void pass(long millis) {
        // Moves the main looper's clock on and runs whatever falls due, e.g. pass(300) runs work
        // posted up to 300 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth first; returns the first shown TextView whose text contains part, or null. Hidden
     * subtrees are skipped whole, an EditText counts as a TextView, and an empty part matches any
     * shown TextView.
     */
    public static TextView shownText(View view, String part) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shownText(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView waitForText(final View root, final String part) {
        AppTestSupport.waitUntil("\"" + part + "\" on screen", new Callable<Boolean>() {
            public Boolean call() {
                return shownText(root, part) != null;
            }
        });
        // Looked up again after the wait; the view found is the one returned.
        return shownText(root, part);
    }

    public static void waitForToast(final String text) {
        AppTestSupport.waitUntil("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Pulls the list down past its header, as the user does to refresh. */
    public static void pullDown(View list) {
        // All four events share downTime t. y goes 20 → 80 → 700 over 30 ms; the long last move is
        // the one that carries the pull past the header.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 80, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 700, 0));
        AppTestSupport.idle();
    }

    /** A tap by touch, for widgets that answer touches only. */
    public static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // At (1, 1), inside the view's top-left corner, so the touch lands on it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        AppTestSupport.idle();
    }

    /** The next screen the activity started, built and shown. */
    public static ContainerActivity nextScreen(Activity from) {
        // Takes the intent, so the same started screen is not built twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        // setup() takes the screen through create, start and resume, so its views exist.
        return Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
    }

    public static QuizNoteAddDialogFragment dialog(FragmentActivity host, int code) {
        // Runs pending fragment transactions first, so a dialog just opened is found. Null means
        // no dialog with that tag, which the tests use to see a dialog closed.
        AppTestSupport.idle();
        return (QuizNoteAddDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(QuizNoteAddDialogFragment.TAG + code);
    }

    /** Types into the open note/question dialog and taps Submit. */
    public static void submit(QuizNoteAddDialogFragment dialog, String text) {
        // The dialog's view is ready only after its delayed work has run.
        pass(300);
        View root = dialog.getView();
        ((EditText) root.findViewById(R.id.et_quiz_content)).setText(text);
        // Reset so waitForToast after a submit only sees toasts from this submit.
        ShadowToast.reset();
        root.findViewById(R.id.tv_commit).performClick();
        AppTestSupport.idle();
    }
}
