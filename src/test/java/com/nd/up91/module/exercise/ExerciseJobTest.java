package com.nd.up91.module.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;

import android.app.Instrumentation;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExerciseJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void doAnExerciseFromTheCourseAndSeeItsStatistics() {
        final CourseStudyActivity course = openCourse("安全生产法律法规");
        try {
        AppTestSupport.waitUntil("the exercise row", new Callable<Boolean>() {
            public Boolean call() {
                return tapListItem(course.getWindow().getDecorView(), "第一章 综合练习");
            }
        });
        } catch (AssertionError e) {
            dump(course.getWindow().getDecorView());
            AppTestSupport.printScreen(course);
            throw e;
        }
        AppTestSupport.idle();
        AppTestSupport.printScreen(course);
        AppTestSupport.waitUntil("the exercise status", new Callable<Boolean>() {
            public Boolean call() {
                return findText(course.getWindow().getDecorView(), "继续练习") != null;
            }
        });
        clickText(course, "继续练习");
        QuizActivity quiz = (QuizActivity) next(course, QuizActivity.class);
        final ViewPager pager = (ViewPager) quiz.findViewById(R.id.vp_quiz_body);
        AppTestSupport.waitUntil("the questions", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        AppTestSupport.idle();
        AppTestSupport.printScreen(quiz);
    }

    // ---------------------------------------------------------------------------------------------

    /** Logs in as zhangsan, chooses training 2001 in the chooser, opens the course from the Course tab. */
    static CourseStudyActivity openCourse(final String courseName) {
        final MainActivity main = AppTestSupport.loginAs("zhangsan");
        // the chooser covers the main screen, which comes back when it closes
        new Instrumentation().callActivityOnPause(main);
        final Activity chooser = next(main, ContainerActivity.class);
        AppTestSupport.printScreen(chooser);
        clickText(chooser, "安全生产岗位培训");
        AppTestSupport.waitUntil("the chooser closes", new Callable<Boolean>() {
            public Boolean call() {
                return chooser.isFinishing();
            }
        });
        new Instrumentation().callActivityOnResume(main);
        AppTestSupport.waitUntil("the course list", new Callable<Boolean>() {
            public Boolean call() {
                return findText(main.getWindow().getDecorView(), courseName) != null;
            }
        });
        AppTestSupport.printScreen(main);
        clickText(main, courseName);
        CourseStudyActivity course = (CourseStudyActivity) next(main, CourseStudyActivity.class);
        AppTestSupport.idle();
        return course;
    }

    /** Builds the activity the given one started (waiting for it), checking its class. */
    static Activity next(Activity from, Class<? extends Activity> type) {
        final org.robolectric.shadows.ShadowActivity shadow = shadowOf(from);
        AppTestSupport.waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.idle();
        return next;
    }

    /** Taps the shown text: as a list item when it sits in an AdapterView, else on its clickable ancestor. */
    static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no text " + text, view);
        View child = view;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                AppTestSupport.idle();
                return;
            }
            if (v.isClickable() && v.hasOnClickListeners()) {
                v.performClick();
                AppTestSupport.idle();
                return;
            }
            child = v;
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /** Taps the row of a list whose view shows the text, laid out or not (lists lay out only what fits). */
    static boolean tapListItem(View root, String text) {
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
                View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
                if (findAnyText(row, text)) {
                    list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
                    AppTestSupport.idle();
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapListItem(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void dump(View root) {
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            System.out.println("LIST " + list.getAdapter().getCount());
            for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
                View row = list.getAdapter().getView(pos, null, (ViewGroup) list);
                System.out.println("ROW " + pos);
                dumpTexts(row);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i));
            }
        }
    }

    static void dumpTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dumpTexts(group.getChildAt(i));
            }
        }
    }

    private static boolean findAnyText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findAnyText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
}
