/*
 * One test picks the optional courses of a training that waits for course choice, against a stub
 * server of its own. It logs in and opens the training list. It opens the training marked as
 * waiting and reads the remark dialog. It selects two courses while watching the hour counter and
 * the confirm button's click listener, then confirms. Finally it waits for the toast and for the
 * list to drop the waiting mark.
 */
package com.nd.up91.industry.view.train.apply;

import static com.nd.up91.industry.view.train.TrainScreens.find;
import static com.nd.up91.industry.view.train.TrainScreens.login;
import static com.nd.up91.industry.view.train.TrainScreens.next;
import static com.nd.up91.industry.view.train.TrainScreens.tap;
import static com.nd.up91.industry.view.train.TrainScreens.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.train.TrainScreens;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Choosing the optional courses of a training waiting for course choice. */
@RunWith(RobolectricTestRunner.class)
public class CourseApplyJobTest {
    @BeforeClass
    public static void startServer() {
        // Starts a StubServer on a free port and points both API system properties at it; the
        // AfterClass hook points them back at the shared server and stops this one.
        TrainScreens.useOwnServer();
    }

    @AfterClass
    public static void stopServer() {
        TrainScreens.backToSharedServer();
    }

    @Test
    public void chosenCoursesAreSavedAndTheTrainingCanBeStudied() {
        // login clears every cached train first, so a current training left by an earlier test
        // cannot change what the main screen shows.
        ActivityController<MainActivity> main = login("sunqi");
        waitText(main.get(), "电工技能提升班");
        tap(main.get().findViewById(R.id.iv_header_right));
        final ContainerActivity trains = next(main.get());
        // tap climbs from the text to its nearest clickable ancestor, so the row holding the
        // status text takes the click.
        tap(waitText(trains, "未选课"));
        final ContainerActivity apply = next(trains);
        waitText(apply, "电工基础");
        // The remark button shows only once its data has loaded; a tap before that would open
        // nothing.
        AppTestSupport.waitUntil("the course-choice remark", new Callable<Boolean>() {
            public Boolean call() {
                return apply.findViewById(R.id.iv_header_right).getVisibility() == View.VISIBLE;
            }
        });
        tap(apply.findViewById(R.id.iv_header_right));
        View remark = waitText(apply, "必修课自动选中；选修课至少选满2学时。");
        // The cancel button sits in the remark dialog's window, so it is looked up from the found
        // text's root view, not from the activity.
        tap(remark.getRootView().findViewById(R.id.img_cancle));

        View confirm = apply.findViewById(R.id.tv_course_pick_confirm);
        tap(waitText(apply, "低压电器"));
        // After one optional course the counter reads 3 of the 4 hours needed, so confirm has no
        // click listener yet.
        waitText(apply, "已选 3 学时，需选 4 学时");
        assertFalse(confirm.hasOnClickListeners());
        tap(waitText(apply, "电气安全"));
        // A second course takes it to 5 hours, at least the 4 needed, and only now is a listener
        // attached.
        waitText(apply, "已选 5 学时，需选 4 学时");
        assertTrue(confirm.hasOnClickListeners());

        tap(confirm);
        tap(waitText(apply, "确定"));
        AppTestSupport.waitUntil("the choice saved", new Callable<Boolean>() {
            public Boolean call() {
                return "选课成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The course-choice screen finishes itself once the choice is saved.
        assertTrue(apply.isFinishing());
        AppTestSupport.waitUntil("the training no longer waiting for course choice", new Callable<Boolean>() {
            public Boolean call() {
                // The training list behind it updates: the waiting mark is gone while the training
                // is still listed.
                return find(trains, "未选课") == null && find(trains, "电工技能提升班") != null;
            }
        });
    }
}
