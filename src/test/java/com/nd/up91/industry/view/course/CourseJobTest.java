package com.nd.up91.industry.view.course;

import static com.nd.up91.industry.view.course.CurrentTrainSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Course tab shows the current training's courses and progress. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** The Course tab once its courses and exam count have come from the server. */
    static MainActivity courseTab(String train, final String firstCourse) {
        // Waits until the first row is the expected course and the exam count has text, not just
        // until the list is non-empty.
        final MainActivity main = CurrentTrainSupport.loginWithCurrentTrain(train).get();
        CurrentTrainSupport.waitFor("the courses and exams", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.lv_course_content);
                // after a switch the list shows the former training's courses until the new ones arrive
                return list.getAdapter().getCount() > 0 && rows(main).get(0).startsWith(firstCourse + " ")
                        && text(main, R.id.include_train_info_txt_exam).length() > 0;
            }
        });
        return main;
    }

    /** Each course row as the user sees it: title, hours, required/elective, progress, done mark. */
    static List<String> rows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.lv_course_content);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // a row's first binding animates its progress bar; the adapter sets later ones directly
            list.getAdapter().getView(i, null, list);
            // The second binding is the one read, so progress is the final value and not a value
            // mid-animation.
            View row = list.getAdapter().getView(i, null, list);
            if (row.getVisibility() != View.VISIBLE) {
                rows.add("(filler)");
                continue;
            }
            View hours = row.findViewById(R.id.tv_course_status);
            // When the hours line is hidden (a course with no hours), the cell shows "-".
            rows.add(text(row, com.nd.hy.media.R.id.tv_title)
                    + " | " + (hours.getVisibility() == View.VISIBLE ? text(row, R.id.tv_course_status) : "-")
                    + " | " + text(row, R.id.tv_course_status_level)
                    + " | " + ((ProgressBar) row.findViewById(com.nd.hy.android.R.id.progressbar)).getProgress() + "%"
                    + (row.findViewById(R.id.iv_course_type).getVisibility() == View.VISIBLE ? " | done" : ""));
        }
        return rows;
    }

    @Test
    public void courseTabShowsTheTrainingsCoursesWithProgress() {
        MainActivity main = courseTab(CurrentTrainSupport.TRAIN_2001, "安全生产法律法规");
        AppTestSupport.printScreen(main);
        assertNotNull(CurrentTrainSupport.findText(main.getWindow().getDecorView(), CurrentTrainSupport.TRAIN_2001));
        assertEquals("[安全生产法律法规 | 2 学时 | 必修 | 65%, 危险源辨识与控制 | 2 学时 | 必修 | 30%, 应急救援基础 | 2 学时 | 必修 | 0%]",
                rows(main).toString());
        // Required hours are summed from progress: 65%, 30% and 0% of 2 hours each give 1.3 + 0.6
        // + 0 = 1.9 of 6.
        assertEquals("1.9/6", text(main, R.id.include_train_info_txt_required));
        assertEquals("0/2", text(main, R.id.include_train_info_txt_exam));
        assertEquals("未通过", text(main, R.id.tv_train_status));
        // the list is the drawer's content, shown under the train detail; the drawer fills the tab
        View drawer = main.findViewById(R.id.course_slidingdrawer);
        assertTrue(main.findViewById(R.id.lv_course_content).isShown());
        // The drawer is as tall as its parent, so it fills the tab.
        assertEquals(((View) drawer.getParent()).getHeight(), drawer.getHeight());
        assertTrue(main.findViewById(R.id.slider_handle).getTop() >= main.findViewById(R.id.layout_period_info).getTop());
    }

    /**
     * 2002 (passed): 职业道德概论 full (2 of 2 hours), the elective 职业道德拓展阅读 has no hours (counts as
     * done, its hours line hidden); two courses get a blank third cell; 0/0 hours show "-/-".
     */
    @Test
    public void progressAndStatusComeFromTheServersHours() {
        MainActivity main = courseTab(CurrentTrainSupport.TRAIN_2002, "职业道德概论");
        // The training has two courses; the third row is a hidden filler.
        assertEquals("[职业道德概论 | 2 学时 | 必修 | 100% | done, 职业道德拓展阅读 | - | 选修 | 100% | done, (filler)]",
                rows(main).toString());
        assertEquals("2/2", text(main, R.id.include_train_info_txt_required));
        assertEquals("-/-", text(main, R.id.include_train_info_txt_elective));
        assertEquals("1/1", text(main, R.id.include_train_info_txt_exam));
        assertEquals("已通过", text(main, R.id.tv_train_status));
    }
}
