/*
 * Exercises the training screens under Robolectric against a server of the class's own. That
 * server is swapped in before the tests and the shared one is restored after them. The tests cover
 * choosing the current training, the hint line of the trainings screen, the list waiting for
 * enrolment, signing up and searching, and the rule that picks the current training at login.
 * Screens are driven through ActivityController, so tests can pause, stop, recreate and restart
 * them as the system would. Checks listens on the event bus and records which current-training
 * events a login posts.
 */
package com.nd.up91.industry.view.train;

import static com.nd.up91.industry.view.train.TrainScreens.find;
import static com.nd.up91.industry.view.train.TrainScreens.idleFor;
import static com.nd.up91.industry.view.train.TrainScreens.login;
import static com.nd.up91.industry.view.train.TrainScreens.loginAgain;
import static com.nd.up91.industry.view.train.TrainScreens.next;
import static com.nd.up91.industry.view.train.TrainScreens.nextIntent;
import static com.nd.up91.industry.view.train.TrainScreens.open;
import static com.nd.up91.industry.view.train.TrainScreens.tap;
import static com.nd.up91.industry.view.train.TrainScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.CourseFragment;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.note.NoteSteps;
import com.nd.up91.ui.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My trainings and the current one, trainings waiting for enrolment, signing up. */
@RunWith(RobolectricTestRunner.class)
public class TrainJobsTest {
    @BeforeClass
    public static void startServer() {
        // A separate server keeps these accounts' trainings apart from other tests; stopServer
        // restores the shared one.
        TrainScreens.useOwnServer();
    }

    @AfterClass
    public static void stopServer() {
        TrainScreens.backToSharedServer();
    }

    /** With several trainings and none current the chooser opens; Back stays; a row becomes current. */
    @Test
    public void choosingATrainingMakesItCurrentForTheCourseTab() {
        ActivityController<MainActivity> main = login("zhangsan");
        // open builds the screen the main screen started; the main screen is then paused and
        // stopped, as it would be behind it.
        ActivityController<ContainerActivity> chooser = open(main.get());
        main.pause().stop();
        // the phone turned: the chooser comes back with one trainings screen, not a second on top
        chooser.recreate();
        AppTestSupport.idle();
        ContainerActivity trains = chooser.get();
        // Exactly one TrainFragment after recreate shows the restored fragment was not added a
        // second time.
        assertEquals(1, count(trains, TrainFragment.class));
        TextView learning = waitText(trains, "安全生产岗位培训");
        waitText(trains, "2023年度危险化学品管理培训");

        // The first Back only warns with a toast, and the screen stays open.
        trains.onBackPressed();
        assertFalse(trains.isFinishing());
        assertEquals("继续按返回键退出", ShadowToast.getTextOfLatestToast());

        // Tapping a training makes it current and closes the chooser; the restarted main screen
        // must then show that training.
        tap(learning);
        assertTrue(trains.isFinishing());
        main.restart().resume().postResume();
        waitText(main.get(), "安全生产岗位培训");
        // and the main screen with one course tab
        main.recreate();
        AppTestSupport.idle();
        // Recreating the main screen must also restore a single course tab fragment.
        assertEquals(1, count(main.get(), CourseFragment.class));
    }

    /** How many fragments of this type the screen holds. */
    private static int count(FragmentActivity screen, Class<?> type) {
        int n = 0;
        // Each fragment that is an instance of the type adds one to the count, subclasses
        // included.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            n += type.isInstance(f) ? 1 : 0;
        }
        return n;
    }

    /** The trainings screen's hint line: no trainings, all ended (with its sign-up link), none chosen, the current one ended. */
    @Test
    public void trainingsScreenHint() {
        // wangwu has no trainings and zhaoliu only ended ones; zhangsan has several, so login
        // opens the chooser, and picking the expired 2023 training makes the course tab report it
        // as expired.
        assertHint(fromCourseTab(login("wangwu")), "暂无可学习的培训，");
        assertHint(fromCourseTab(login("zhaoliu")), "您的培训都已失效， ");
        ActivityController<MainActivity> main = login("zhangsan");
        ContainerActivity chooser = next(main.get());
        assertHint(chooser, "请选择培训");
        main.pause().stop();
        tap(waitText(chooser, "2023年度危险化学品管理培训"));
        main.restart().resume().postResume();
        assertHint(fromCourseTab(main), "培训“2023年度危险化学品管理培训”已过期");
    }

    private static ContainerActivity fromCourseTab(ActivityController<MainActivity> main) {
        // The header's right icon on the main screen opens the trainings screen.
        tap(main.get().findViewById(R.id.iv_header_right));
        return next(main.get());
    }

    private static void assertHint(ContainerActivity trains, final String start) {
        final TextView hint = (TextView) trains.findViewById(R.id.train_txt_hint);
        // Waits until the hint is visible and starts with the text, because the list loads
        // asynchronously.
        AppTestSupport.waitUntil("the hint " + start, new Callable<Boolean>() {
            public Boolean call() {
                return hint.isShown() && hint.getText().toString().startsWith(start);
            }
        });
    }

    /** The red dot opens the trainings waiting for enrolment; a row opens its form; leaving clears the dot. */
    @Test
    public void trainingsWaitingForEnrolment() {
        ActivityController<MainActivity> main = login("zhangsan");
        ContainerActivity trains = next(main.get());
        // The red dot must be visible while trainings wait for enrolment.
        final View dot = trains.findViewById(R.id.iv_trains_unsign_flag);
        waitText(trains, "安全生产岗位培训");
        assertEquals(View.VISIBLE, dot.getVisibility());

        tap(dot);
        ActivityController<ContainerActivity> unsigned = open(trains);
        TextView title = waitText(unsigned.get(), "消防安全知识培训");
        waitText(unsigned.get(), "审核中");
        tap(title);
        // The form intent carries the enrolment tag, training id 2003 and EnrollModify true for a
        // row that is still under review.
        Intent form = nextIntent(unsigned.get());
        assertEquals(MenuFragmentTag.TrainEnroll, form.getSerializableExtra("tag"));
        assertEquals("2003", form.getStringExtra("targetId"));
        assertTrue(form.getBooleanExtra("EnrollModify", false));

        // Pausing the waiting list clears the dot on the screen below; the check waits for idle
        // first.
        unsigned.pause();
        AppTestSupport.idle();
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    /** A training open for sign-up and needing no form is signed up with one tap and joins my trainings. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void signingUpAddsTheTrainingToMyTrainings() {
        ActivityController<MainActivity> main = login("zhangsan");
        ContainerActivity trains = next(main.get());
        waitText(trains, "安全生产岗位培训");
        tap(trains.findViewById(R.id.ll_sign_for_train));
        ActivityController<ContainerActivity> signUp = open(trains);
        waitText(signUp.get(), "安全生产岗位培训");
        // The sign-up button is found inside the row of the named training.
        Button button = signUpButton(waitText(signUp.get(), "班组长安全管理培训"));
        assertEquals("报名", button.getText().toString());

        tap(button);
        waitText(signUp.get(), "报名成功");
        assertEquals("已报名", signUpButton(find(signUp.get(), "班组长安全管理培训")).getText().toString());

        // left while the list's delayed empty-view update is pending
        signUp.pause().stop().destroy();
        // Idles 600 ms so the pending empty-view update runs after the sign-up screen is gone.
        idleFor(600);
        PullToRefreshListView learning = null;
        // The learning list is found among the child fragments of the trainings screen's first
        // fragment.
        for (Fragment f : trains.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof TrainsLearningListFragment) {
                learning = (PullToRefreshListView) f.getView().findViewById(R.id.train_gridview);
            }
        }
        // The new training is not listed until the list is refreshed by hand.
        assertNull(find(trains, "班组长安全管理培训"));
        learning.setRefreshing();
        waitText(trains, "班组长安全管理培训");
    }

    private static Button signUpButton(TextView name) {
        // Goes up two levels from the title to its row before looking for the button.
        return (Button) ((View) name.getParent().getParent()).findViewById(R.id.btn_sign_up);
    }

    /** Search of the loaded sign-up list: an empty keyword shows nothing, blanks match every title, a word its titles. */
    @Test
    public void searchOfTheSignUpList() {
        ActivityController<MainActivity> main = login("zhangsan");
        ContainerActivity trains = next(main.get());
        waitText(trains, "安全生产岗位培训");
        tap(trains.findViewById(R.id.ll_sign_for_train));
        ContainerActivity signUp = next(trains);
        waitText(signUp, "安全生产岗位培训");
        tap(waitText(signUp, "可报名的培训"));
        // Tapping the section title opens the search dialog fragment, whose views live in the
        // dialog's window.
        final TrainSignSearchFragment search = (TrainSignSearchFragment) signUp.getSupportFragmentManager()
                .findFragmentByTag(TrainSignSearchFragment.TAG);
        View dialog = search.getDialog().getWindow().getDecorView();
        CustomEditText keyword = (CustomEditText) dialog.findViewById(R.id.tv_search);
        ListView results = (ListView) dialog.findViewById(R.id.lv_filter_data);
        View panel = dialog.findViewById(R.id.fl_filter_data);

        keyword.getEditText().setText("消防");
        // 300 ms after each change lets the filtering run before the counts are read.
        idleFor(300);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, panel.getVisibility());

        keyword.getEditText().setText("  ");
        idleFor(300);
        // Two blanks match all seven titles in the loaded list.
        assertEquals(7, results.getAdapter().getCount());

        keyword.getEditText().setText("");
        idleFor(300);
        // An empty keyword leaves no results and hides the result panel.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * CheckCurrTrainTask: one training becomes current even expired; else the only valid one; else the chooser.
     * On the next login an ended current training is reported (the notes tab's course picker closes), a valid one not.
     */
    @Test
    public void currentTrainingChoice() {
        // zhaoliu's single training becomes current even though expired, so no chooser starts.
        ActivityController<MainActivity> one = login("zhaoliu");
        waitText(one.get(), "2023年度危险化学品管理培训");
        assertNull(shadowOf(one.get()).peekNextStartedActivity());
        NoteSteps.openTab(one.get(), 2);
        // The notes tab's course picker is opened so the test can see it close when the next login
        // reports the expired training.
        one.get().findViewById(R.id.area_course_select).findViewById(R.id.iv_header_right).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Logging in again reports the expired current training 2004 and a check count of 1, and
        // the picker closes.
        assertEquals("[expire 2004, checked 1]", checksOnLogin("zhaoliu"));
        assertFalse(picker.isShowing());

        // sunqi has an expired and a valid training; the valid one becomes current without the
        // chooser, and the next login reports only checked 2.
        ActivityController<MainActivity> expiredAndValid = login("sunqi");
        waitText(expiredAndValid.get(), "电工技能提升班");
        assertNull(shadowOf(expiredAndValid.get()).peekNextStartedActivity());
        assertEquals("[checked 2]", checksOnLogin("sunqi"));

        ActivityController<MainActivity> several = login("zhangsan");
        Intent chooser = nextIntent(several.get());
        assertEquals(MenuFragmentTag.MyTrainFragment, chooser.getSerializableExtra("tag"));
        // zhangsan has several trainings, so login starts the chooser with the flag saying a
        // choice is required.
        assertTrue(chooser.getBooleanExtra("wheather_need_2_chose_train", false));
    }

    /** What the current-training check of the next login reports. */
    private static String checksOnLogin(String account) {
        // The receiver is unregistered in finally, so a failed wait does not leave it on the bus
        // for later tests.
        final Checks checks = new Checks();
        EventBus.registerAnnotatedReceiver(checks);
        try {
            loginAgain(account);
            AppTestSupport.waitUntil("the current-training check", new Callable<Boolean>() {
                public Boolean call() {
                    // Waits for the checked event; any expire event posted before it stays in the
                    // list ahead of it.
                    return checks.seen.toString().contains("checked");
                }
            });
            return checks.seen.toString();
        } finally {
            EventBus.unregisterAnnotatedReceiver(checks);
        }
    }

    /**
     * Records bus events by name in arrival order; the list's toString is what checksOnLogin
     * returns, for example [expire 2004, checked 1].
     */
    static class Checks {
        final List<String> seen = new ArrayList<String>();

        @ReceiveEvents(name = "currTrainExpire")
        private void onExpire(String trainId) {
            seen.add("expire " + trainId);
        }

        @ReceiveEvents(name = "studyCatchTrainNum")
        private void onChecked(Integer count) {
            seen.add("checked " + count);
        }
    }
}
