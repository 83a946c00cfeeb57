package com.nd.up91.module.exercise;

import static com.nd.up91.industry.view.download.DownloadJobTest.clickText;
import static com.nd.up91.industry.view.download.DownloadJobTest.findText;
import static com.nd.up91.industry.view.download.DownloadJobTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.util.FastClickUtils;
import com.nd.up91.module.exercise.domain.db.DbHelper;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBOfflineRequest;
import com.nd.up91.module.exercise.view.ExerciseStatisticsActivity;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.module.exercise.view.dialog.StatusDialogFragment;
import com.nd.up91.module.exercise.view.page.QuizBodyAdapter;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.video.VideoJobSupport;

import android.app.Instrumentation;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExerciseJobTest {
    @Before
    public void noTrainChosenYet() throws Exception {
        // as in a new install: the static holders of the chosen training outlive the previous test
        ReflectionHelpers.setStaticField(TrainDao.class, "gCurrTrain", null);
        ((SharedPrefCache<?, ?>) ReflectionHelpers.getStaticField(TrainDao.class, "gLastStudyTrainCache")).clear();
        // nor the previous test's screens, still listening on the bus (they would open a second
        // prepare panel for the same exercise)
        ((java.util.List<?>) ReflectionHelpers.getStaticField(EventBus.class, "sReceivers")).clear();
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(EventBus.class, "sStickyEvents")).clear();
        // nor the exercise.db opened on the previous test's application
        ReflectionHelpers.setStaticField(DbHelper.class, "gExerciseDb", null);
        // Opened again at once, now on this test's application.
        DbHelper.getDbUtils(RuntimeEnvironment.getApplication());
        // the clock starts again with each test, the last tap's time does not
        ReflectionHelpers.setStaticField(FastClickUtils.class, "sLastClickTime", 0L);
    }

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void doAnExerciseFromTheCourseAndSeeItsStatistics() {
        CourseStudyActivity course = openCourse("安全生产法律法规");
        ActivityController<QuizActivity> controller = startExercise(course, "第一章 综合练习");
        QuizActivity quiz = controller.get();
        final ViewPager pager = (ViewPager) quiz.findViewById(R.id.vp_quiz_body);
        // With nothing answered, submitting only shows a toast and opens no confirm dialog.
        quiz.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
        assertEquals("您还没有作答，不能提交答案呢！", ShadowToast.getTextOfLatestToast());
        // each kind of question once (the paper's order), the second true-or-false left unanswered
        answer(pager, 0, "《安全生产法》");                    // single, right
        answer(pager, 1, "禁止吸烟");                          // single, wrong
        answer(pager, 2, "安全第一", "预防为主", "综合治理");    // multiple, right
        answer(pager, 3, "电工作业", "焊接与热切割作业");        // indefinite, right
        answer(pager, 4, "对");                                // true or false, right
        answer(pager, 6, "这题我会，对下答案");                 // brief: knew it
        answer(pager, 7, "这题我不会，看下答案");               // completion: did not
        answer(pager, 8, "未断电检修", "对");                   // group of single + true or false, right
        // right: single, multiple, indefinite, true or false, brief, group; wrong: single, completion
        ExerciseStatisticsActivity stats = handIn(quiz, "您已完成 8 题，还有 1 题未做", "6", "2", "1", "6003");
        // as a device does with a finished screen (its receiver would take the next hand-in too)
        controller.pause().stop().destroy();

        // the wrong and the undone ones again (single, true or false, completion): the completion
        // is now known; the others go to the server with their earlier answers, the group's two parts each its own
        click(stats.findViewById(R.id.btn_exercise_redowrong));
        // The redo screen is started from the statistics screen, as the first one was from the
        // course.
        ActivityController<QuizActivity> redo = questionsStartedFrom(stats);
        ViewPager wrongOnes = (ViewPager) redo.get().findViewById(R.id.vp_quiz_body);
        // On the redo paper the order is single, true or false, completion, so page 2 is the
        // completion.
        answer(wrongOnes, 2, "这题我会，对下答案");
        redo.get().findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
        click(findExact(StatusDialogFragment.getCurrentDialogFragment(redo.get().getSupportFragmentManager())
                .getDialog().getWindow().getDecorView(), "确定"));
        next(redo.get(), ExerciseStatisticsActivity.class);
        // Index 2 of the server's result is the right count: 6 before, plus the completion now
        // known, gives 7.
        waitUntil("the redo counted on the server", new Callable<Boolean>() {
            public Boolean call() {
                return AppTestSupport.server().bestResult(10001, "6003")[2] == 7;
            }
        });
        redo.pause().stop().destroy();

        // the chapter test shares four questions with it: only its own answers count, here and on the server
        controller = startExercise(course, "安全管理制度测验");
        ViewPager paper = (ViewPager) controller.get().findViewById(R.id.vp_quiz_body);
        answer(paper, 0, "《劳动法》");                        // single, wrong
        answer(paper, 2, "对");                                // true or false, right
        // Four questions with two answered gives 1 right, 1 wrong, 2 undone. It is counted under
        // 6005, apart from 6003.
        handIn(controller.get(), "您已完成 2 题，还有 2 题未做", "1", "1", "2", "6005");
    }

    /** Hands the answers in and checks the statistics shown and the server's count of the same attempt (zhangsan is user 10001). */
    private static ExerciseStatisticsActivity handIn(QuizActivity quiz, String confirm, String right, String wrong, String undo, final String resourceId) {
        quiz.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();
        View dialog = StatusDialogFragment.getCurrentDialogFragment(quiz.getSupportFragmentManager()).getDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, confirm));
        click(findExact(dialog, "确定"));
        final ExerciseStatisticsActivity stats = (ExerciseStatisticsActivity) next(quiz, ExerciseStatisticsActivity.class);
        // Both the shown figures and the server's record arrive asynchronously, so the asserts
        // wait for both.
        waitUntil("the result", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) stats.findViewById(R.id.tv_statistics_right)).getText().length() > 0
                        && AppTestSupport.server().bestResult(10001, resourceId)[1] > 0;
            }
        });
        AppTestSupport.printScreen(stats);
        assertEquals(right, ((TextView) stats.findViewById(R.id.tv_statistics_right)).getText().toString());
        assertEquals(wrong, ((TextView) stats.findViewById(R.id.tv_statistics_error)).getText().toString());
        assertEquals(undo, ((TextView) stats.findViewById(R.id.tv_statistics_undo)).getText().toString());
        int[] server = AppTestSupport.server().bestResult(10001, resourceId);
        assertEquals(right, String.valueOf(server[2]));
        assertEquals(undo, String.valueOf(server[0] - server[1]));
        return stats;
    }

    // ---------------------------------------------------------------------------------------------

    /** From the launcher to the questions of the exercise of the first course of training 2001. */
    static QuizActivity openExercise(String courseName, final String title) {
        return startExercise(openCourse(courseName), title).get();
    }

    /** Taps the exercise in the course and starts it; the controller can destroy its questions screen. */
    static ActivityController<QuizActivity> startExercise(final CourseStudyActivity course, final String title) {
        // Retried because the course's list fills in asynchronously; the row may not be there yet.
        waitUntil("the exercise row", new Callable<Boolean>() {
            public Boolean call() {
                return tapListItem(course.getWindow().getDecorView(), title);
            }
        });
        try {
        // On a timeout the screen is printed first, to see what was shown instead.
        waitUntil("the exercise status", new Callable<Boolean>() {
            public Boolean call() {
                return findText(course.getWindow().getDecorView(), "继续练习") != null
                        || findText(course.getWindow().getDecorView(), "开始练习") != null;
            }
        });
        } catch (AssertionError e) {
            AppTestSupport.printScreen(course);
            throw e;
        }
        AppTestSupport.printScreen(course);
        // a first attempt shows "start" or, once the status is kept, "continue": both start anew
        clickText(course, findText(course.getWindow().getDecorView(), "开始练习") != null ? "开始练习" : "继续练习");
        return questionsStartedFrom(course);
    }

    /** The questions screen that this screen started, once its questions are in. */
    private static ActivityController<QuizActivity> questionsStartedFrom(Activity from) {
        // setup() takes the screen through create, start and resume, then makes it visible.
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class,
                VideoJobSupport.nextStarted(from, "the questions screen")).setup();
        final ViewPager pager = (ViewPager) quiz.get().findViewById(R.id.vp_quiz_body);
        // A set adapter means the questions have arrived.
        waitUntil("the questions", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        AppTestSupport.idle();
        return quiz;
    }

    /** Logs in as zhangsan, chooses training 2001 in the chooser, opens the course from the Course tab. */
    static CourseStudyActivity openCourse(final String courseName) {
        final MainActivity main = AppTestSupport.loginAs("zhangsan");
        // the chooser covers the main screen, which comes back when it closes
        new Instrumentation().callActivityOnPause(main);
        final Activity chooser = next(main, ContainerActivity.class);
        AppTestSupport.printScreen(chooser);
        clickText(chooser, "安全生产岗位培训");
        waitUntil("the chooser closes", new Callable<Boolean>() {
            public Boolean call() {
                return chooser.isFinishing();
            }
        });
        new Instrumentation().callActivityOnResume(main);
        try {
        waitUntil("the course list", new Callable<Boolean>() {
            public Boolean call() {
                // a resume that found no current training yet turns to the Mine tab: back to the courses, as a user would
                View courseTab = ((RadioGroup) main.findViewById(com.nd.up91.industry.p88.R.id.rg_main_ctrl)).getChildAt(0);
                if (!((RadioButton) courseTab).isChecked()) {
                    courseTab.performClick();
                }
                return findText(main.getWindow().getDecorView(), "安全生产法律法规") != null;
            }
        });
        } catch (AssertionError e) {
            AppTestSupport.printScreen(main);
            dump(main.getWindow().getDecorView());
            throw e;
        }
        AppTestSupport.printScreen(main);
        // Text already laid out is tapped directly; otherwise the row is found through the list's
        // adapter.
        if (findText(main.getWindow().getDecorView(), courseName) != null) {
            clickText(main, courseName);
        } else {
            assertTrue(tapListItem(main.getWindow().getDecorView(), courseName));
        }
        final org.robolectric.shadows.ShadowActivity shadow = shadowOf(main);
        waitUntil("the course screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        // On a device the first frame attaches the window before the course list loader answers;
        // Robolectric's setup() runs queued loader results before that, and the pager, not yet
        // attached, then makes no pages for the catalog request. So the window comes first here.
        CourseStudyActivity course = Robolectric.buildActivity(CourseStudyActivity.class, shadow.getNextStartedActivity())
                .create().visible().start().postCreate(null).resume().postResume().get();
        AppTestSupport.idle();
        return course;
    }

    /** As AppTestSupport.waitUntil, but the main looper's clock moves on too (delayed posts run). */
    static void waitUntil(String what, Callable<Boolean> condition) {
        // Gives up after 20 s of wall time. Each round moves the main looper on by 50 ms and
        // sleeps 20 ms of real time for background threads.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the condition ends the wait at once; it is not retried.
            throw new AssertionError(what, e);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Goes to the page and taps the options showing these texts. */
    static void answer(final ViewPager pager, final int page, String... options) {
        // No smooth scroll, so the page switch is immediate.
        pager.setCurrentItem(page, false);
        AppTestSupport.idle();
        final QuizBodyAdapter adapter = (QuizBodyAdapter) pager.getAdapter();
        // The page's fragment may not have its view until the pager builds it.
        waitUntil("question " + page, new Callable<Boolean>() {
            public Boolean call() {
                View v = adapter.getItem(page).getView();
                return v != null && v.findViewById(R.id.lv_quiz_body).isShown();
            }
        });
        for (String option : options) {
            // The match must be exact, or a one-character option would match a longer text that
            // contains it.
            View text = findExact(adapter.getItem(page).getView(), option);
            assertNotNull("option " + option + " on page " + page, text);
            click(text);
        }
    }

    /** Taps the view or its nearest ancestor that listens for clicks. */
    static void click(View view) {
        // Climbing stops at the first parent that is not a View, which is the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A clickable view with no listener would take the click and do nothing, so both are
            // required.
            if (v.isClickable() && v.hasOnClickListeners()) {
                v.performClick();
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("nothing to tap");
    }

    /**
     * Only views being shown count. A hidden view is skipped with all its children, so text on
     * pages out of sight is never matched. The first match in depth-first order wins.
     */
    static View findExact(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findExact(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }



    /** Taps the row of a list whose view shows the text, laid out or not (lists lay out only what fits). */
    static boolean tapListItem(View root, String text) {
        // Each row is built with getView, so rows not laid out are found too. The tap goes to the
        // first row whose text contains the given text, and nested lists are searched as well.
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

    /**
     * Prints every list row's texts, laid out or not, for a failed wait.
     */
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

    /**
     * There is no isShown check here: a row just built by getView is not attached, so it would
     * never count as shown.
     */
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

}
