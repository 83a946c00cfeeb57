/*
 * Robolectric tests for a course's catalog screen, reached by logging in with a current training
 * and tapping a course row on the Course tab. openCourse waits for the expected course title at
 * the given row, clicks that row and builds CourseStudyActivity from the intent the main screen
 * started; CourseTipJobTest reuses it. The screen pages through courses with a ViewPager, so
 * page() picks out one course's live CourseStudyFragment and shownPage() finds the pager child
 * that shows the empty tip. rows() turns each catalog row into a string, so a whole catalog can be
 * compared in one assertion.
 */
package com.nd.up91.industry.view.course.home;

import static com.nd.up91.industry.view.course.CurrentTrainSupport.text;
import static com.nd.up91.industry.view.course.CurrentTrainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.CurrentTrainSupport;
import com.nd.up91.industry.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A course's catalog, from a tap on the Course tab. */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** The Course tab of this training; the user taps the course with this title at this row. */
    public static CourseStudyActivity openCourse(String train, final int row, final String course) {
        // loginWithCurrentTrain returns with the main screen resumed on the Course tab of the
        // chosen training.
        final MainActivity main = CurrentTrainSupport.loginWithCurrentTrain(train).get();
        final ListView list = (ListView) main.findViewById(R.id.lv_course_content);
        // after a switch the list shows the former training's courses until the new ones arrive
        waitFor("the course " + course, new Callable<Boolean>() {
            public Boolean call() {
                // The count check keeps getView(row) in range; matching the title rejects rows
                // still left over from an earlier training.
                return list.getAdapter().getCount() > row && course.equals(
                        text(list.getAdapter().getView(row, null, list), com.nd.hy.media.R.id.tv_title));
            }
        });
        // The row index is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The started intent is taken from the main screen, and setup() runs the course screen
        // through to resumed so its pager and fragments attach.
        Intent study = CurrentTrainSupport.nextStarted(main, "the course screen");
        return Robolectric.buildActivity(CourseStudyActivity.class, study).setup().get();
    }

    /** The catalog page of this course (the pager keeps pages of the neighbouring courses too). */
    static CourseStudyFragment page(CourseStudyActivity act, String courseId) {
        // The manager also holds pages for neighbouring courses and pages with no view yet; both
        // are skipped. The "courseId" argument holds a serialized Course, whose getId is compared.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseStudyFragment && f.getView() != null
                    && courseId.equals(((Course) f.getArguments().getSerializable("courseId")).getId())) {
                return (CourseStudyFragment) f;
            }
        }
        // Null until the page exists, so callers poll through waitFor.
        return null;
    }

    /** Catalog rows as shown: chapters and parts with their numbers, resources with length, type icon and status icon. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            ImageView status = (ImageView) row.findViewById(R.id.iv_catalog_progress);
            // Rows without a status icon are chapter or part headers, rendered as position then
            // title, for example "第一章 第一章 法规概述".
            if (status == null) {
                rows.add(text(row, R.id.tv_catalog_position) + " " + text(row, R.id.tv_catalog_title));
            } else {
                TextView cost = (TextView) row.findViewById(R.id.tv_catalog_cost);
                // Resource rows are indented by two spaces and report drawable levels instead of
                // images. The level of the cost text's left drawable gives the type, and the
                // status icon's level gives the study state, as in "  安全生产法概述（视频） | 30:00 | type 1
                // | status 2".
                rows.add("  " + text(row, R.id.tv_catalog_title) + " | " + cost.getText() + " | type "
                        + cost.getCompoundDrawables()[0].getLevel() + " | status " + status.getDrawable().getLevel());
            }
        }
        return rows;
    }

    @Test
    public void catalogShowsEachResourcesTypeAndStudyStatus() {
        final CourseStudyActivity act = openCourse(CurrentTrainSupport.TRAIN_2001, 0, "安全生产法律法规");
        waitFor("the catalog with the study status", new Callable<Boolean>() {
            public Boolean call() {
                CourseStudyFragment page = page(act, "3001");
                if (page == null) {
                    return false;
                }
                ListView list = (ListView) page.getView().findViewById(R.id.lv_course_content);
                // Nine rows alone would only show the catalog; row 2 reaching status 2 shows the
                // study status has been applied on top of it.
                return list.getAdapter().getCount() == 9 && rows(list).get(2).endsWith("status 2");
            }
        });
        // The page is fetched again because the poll's local page does not escape the callback.
        ListView list = (ListView) page(act, "3001").getView().findViewById(R.id.lv_course_content);
        assertEquals("[第一章 第一章 法规概述, 1 第一节 立法目的,"
                + "   安全生产法概述（视频） | 30:00 | type 1 | status 2,   安全生产法讲义（文档） | 3页 | type 2 | status 3,"
                + " 2 第二节 适用范围,   第一章 综合练习 | 9题 | type 3 | status 1,"
                + " 第二章 第二章 安全管理制度,   安全生产责任制（视频） | 20:00 | type 1 | status 1,   安全管理制度测验 | 4题 | type 3 | status 1]",
                rows(list).toString());
        // tapping the video hands it to ResourceOpenExecutor: on mobile data it asks first, and the
        // course offers to continue with it
        View cont = page(act, "3001").getView().findViewById(R.id.tv_course_study_continue);
        // The continue bar stays hidden until a resource has been opened.
        assertEquals(View.GONE, cont.getVisibility());
        // Row 2 is the video; idle() lets the click handling and any dialog it shows finish.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        AppTestSupport.idle();
        assertTrue(cont.isShown());
        // The row is rendered again, so its selected state reflects the adapter's state after the
        // tap.
        assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.rl_course).isSelected());
        // The mobile-data dialog is looked up by its tag and must be present.
        assertTrue(act.getSupportFragmentManager().findFragmentByTag(
                com.nd.up91.industry.view.main.MobileDownloadDialogFragment.FRAGMENT_TAG) != null);
    }

    /** A course whose catalog the server returns empty shows the empty view with its tip. */
    @Test
    public void emptyCatalogShowsTheEmptyView() {
        // Row 1 of training 2002 is the elective course with no catalog.
        final CourseStudyActivity act = openCourse(CurrentTrainSupport.TRAIN_2002, 1, "职业道德拓展阅读");
        // two courses make four pages (3004, 3008, 3004, 3008); only 3008's catalog is empty
        final ViewPager pager = (ViewPager) act.findViewById(R.id.vp_course_study);
        waitFor("the empty tip", new Callable<Boolean>() {
            public Boolean call() {
                // The page is found by its empty tip instead of by index, because the same course
                // appears on more than one page.
                View view = shownPage(pager);
                return view != null && "暂无学习内容".equals(text(view, R.id.tv_empty));
            }
        });
        View view = shownPage(pager);
        assertTrue(CurrentTrainSupport.findText(act.getWindow().getDecorView(), "职业道德拓展阅读") != null);
        // An empty catalog shows the empty container with its loader hidden, not a spinner that
        // never stops.
        assertEquals(0, ((ListView) view.findViewById(R.id.lv_course_content)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.vg_empty_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pb_empty_loader).getVisibility());
    }

    /** The page showing the empty tip, if any. */
    static View shownPage(ViewPager pager) {
        // Only direct pager children are scanned, and the first one in child order that reads the
        // tip is returned, whether or not it is the current page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if ("暂无学习内容".equals(text(child, R.id.tv_empty))) {
                return child;
            }
        }
        return null;
    }
}
