package com.nd.up91.industry.view.train;

import static com.nd.up91.industry.view.course.CurrentTrainSupport.text;
import static com.nd.up91.industry.view.course.CurrentTrainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.CurrentTrainSupport;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.course.home.CourseStudyFragment;
import com.nd.up91.industry.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 20: training reminder messages from the Mine tab: list, mark read, jump to the task. */
@RunWith(RobolectricTestRunner.class)
public class TrainRemindJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    static List<String> rows(ListView list) {
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.train_remind_title)
                    + (row.findViewById(R.id.tv_train_remain_unread).getVisibility() == View.VISIBLE ? " (unread)" : ""));
        }
        return rows;
    }

    /** The Mine tab of zhangsan (current training 2001) and its reminder list, loaded. */
    static ListView openReminders(MainActivity main) {
        // the user taps the Mine tab (its button's id is the tab index)
        ((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).findViewById(3).performClick();
        AppTestSupport.idle();
        main.findViewById(R.id.textViewMobile).performClick();
        AppTestSupport.idle();
        TrainRemindFragment remind = (TrainRemindFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TrainRemindFragment.class.getSimpleName());
        final ListView list = ((PullToRefreshListView) remind.getView().findViewById(R.id.plv_contents)).getRefreshableView();
        waitFor("the messages", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 3;
            }
        });
        return list;
    }

    static void tap(ListView list, int row) {
        int at = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    @Test
    public void taskReminderIsMarkedReadAndOpensItsCourseAtTheTask() {
        final MainActivity main = CurrentTrainSupport.loginWithCurrentTrain(CurrentTrainSupport.TRAIN_2001).get();
        final ListView list = openReminders(main);
        assertTrue(main.findViewById(R.id.tv_train_remain).isShown());
        assertEquals("新的学习任务 (unread)", rows(list).get(1));
        tap(list, 1);
        Intent study = CurrentTrainSupport.nextStarted(main, "the course of the task");
        assertEquals(CourseStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("3001", study.getStringExtra("courseId"));
        assertEquals("9001", study.getStringExtra("taskId"));
        assertEquals("6001", study.getStringExtra("RESOURCE_ID"));
        waitFor("the message marked read", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).get(1).equals("新的学习任务");
            }
        });
        // the course screen marks the task's resource in the catalog
        final CourseStudyActivity act = Robolectric.buildActivity(CourseStudyActivity.class, study).setup().get();
        waitFor("the task mark on the video", new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : act.getSupportFragmentManager().getFragments()) {
                    if (f instanceof CourseStudyFragment && f.getView() != null) {
                        ListView catalog = (ListView) f.getView().findViewById(R.id.lv_course_content);
                        for (int i = 0; i < catalog.getAdapter().getCount(); i++) {
                            View row = catalog.getAdapter().getView(i, null, catalog);
                            View mark = row.findViewById(R.id.iv_up91_train_mark);
                            if (mark != null && mark.getVisibility() == View.VISIBLE) {
                                return "安全生产法概述（视频）".equals(text(row, R.id.tv_catalog_title));
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /** A reminder that is not a task is only marked read, on the server too: the list loaded again keeps it read. */
    @Test
    public void otherRemindersAreOnlyMarkedRead() {
        MainActivity main = CurrentTrainSupport.loginWithCurrentTrain(CurrentTrainSupport.TRAIN_2001).get();
        final ListView list = openReminders(main);
        tap(list, 0);
        waitFor("the message marked read", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).get(0).equals("考试提醒");
            }
        });
        assertNull(shadowOf(main).peekNextStartedActivity());
        ((TrainRemindFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TrainRemindFragment.class.getSimpleName())).getView().findViewById(R.id.iv_back).performClick();
        AppTestSupport.idle();
        assertEquals("考试提醒", rows(openReminders(main)).get(0));
    }
}
