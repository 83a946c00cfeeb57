package com.nd.up91.industry.view.train;

import static com.nd.up91.industry.view.course.CurrentTrainSupport.text;
import static com.nd.up91.industry.view.course.CurrentTrainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.CurrentTrainSupport;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Training reminder messages from the Mine tab: list, mark read, jump to the task. */
@RunWith(RobolectricTestRunner.class)
public class TrainRemindJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * The list has header views, so its adapter is a header wrapper; the rows come from the
     * wrapped adapter and are indexed without the headers. A row reads as its title, plus "
     * (unread)" while the unread mark shows.
     */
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
        // Each tap is followed by idling so that the fragment switch and its requests run before
        // the next lookup.
        AppTestSupport.idle();
        main.findViewById(R.id.textViewMobile).performClick();
        AppTestSupport.idle();
        TrainRemindFragment remind = (TrainRemindFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TrainRemindFragment.class.getSimpleName());
        final ListView list = ((PullToRefreshListView) remind.getView().findViewById(R.id.plv_contents)).getRefreshableView();
        // the unread count request and the list request both write the messages table, so wait
        // for the three messages rather than for a row count
        waitFor("the messages", new Callable<Boolean>() {
            public Boolean call() {
                List<String> rows = rows(list);
                // Each of the first two messages may or may not be read yet, so either form of its
                // row counts.
                return (rows.contains("考试提醒") || rows.contains("考试提醒 (unread)"))
                        && (rows.contains("新的学习任务") || rows.contains("新的学习任务 (unread)")) && rows.contains("报名成功");
            }
        });
        return list;
    }

    /** Taps the message with this title. */
    static void tap(ListView list, String title) {
        int row = 0;
        // startsWith matches both the read and the unread form. A title not in the list runs past
        // the end and fails in get.
        while (!rows(list).get(row).startsWith(title)) {
            row++;
        }
        // rows() counts from the wrapped adapter, but the ListView's positions include the
        // headers.
        int at = list.getHeaderViewsCount() + row;
        // The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    @Test
    public void taskReminderOpensItsCourseAtTheTask() {
        final MainActivity main = CurrentTrainSupport.loginWithCurrentTrain(CurrentTrainSupport.TRAIN_2001).get();
        final ListView list = openReminders(main);
        // The unread mark on the Mine tab comes from the unread-count request. It is awaited
        // first, so the unread row below comes after that count.
        CurrentTrainSupport.waitFor("the unread mark", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tv_train_remain).isShown();
            }
        });
        assertTrue(rows(list).contains("新的学习任务 (unread)"));
        tap(list, "新的学习任务");
        Intent study = CurrentTrainSupport.nextStarted(main, "the course of the task");
        assertEquals(CourseStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("3001", study.getStringExtra("courseId"));
        assertEquals("9001", study.getStringExtra("taskId"));
        assertEquals("6001", study.getStringExtra("RESOURCE_ID"));
        // the course screen opens on the task's course
        final CourseStudyActivity act = Robolectric.buildActivity(CourseStudyActivity.class, study).setup().get();
        waitFor("the task's course", new Callable<Boolean>() {
            public Boolean call() {
                return CurrentTrainSupport.findText(act.getWindow().getDecorView(), "安全生产法律法规") != null;
            }
        });
    }

    /** A reminder that is not a task is only marked read, on the server too: the list loaded again keeps it read. */
    @Test
    public void otherRemindersAreOnlyMarkedRead() {
        ActivityController<MainActivity> controller = CurrentTrainSupport.loginWithCurrentTrain(CurrentTrainSupport.TRAIN_2001);
        MainActivity main = controller.get();
        final ListView list = openReminders(main);
        tap(list, "考试提醒");
        waitFor("the message marked read", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains("考试提醒") && !rows(list).contains("考试提醒 (unread)");
            }
        });
        // A reminder that is not a task starts no screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
        // the user leaves the app and comes back: the list read again from the same cursor keeps its rows
        controller.pause().stop();
        AppTestSupport.idle();
        controller.restart().resume().postResume();
        AppTestSupport.idle();
        // The rows are the failure message, so a failure shows what the list held.
        assertTrue(rows(list).toString(), rows(list).contains("报名成功"));
        ((TrainRemindFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TrainRemindFragment.class.getSimpleName())).getView().findViewById(R.id.iv_back).performClick();
        AppTestSupport.idle();
        // Going back and reopening builds and loads the list again. The read state must therefore
        // come from the server, not from the earlier view.
        List<String> again = rows(openReminders(main));
        assertTrue(again.contains("考试提醒") && !again.contains("考试提醒 (unread)"));
    }
}
