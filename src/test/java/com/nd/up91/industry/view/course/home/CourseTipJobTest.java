/*
 * Robolectric tests for the course-hour rules dialog, CourseTipFragment, which has one pager page
 * per resource type that earns hours. One test opens a course through
 * CourseStudyJobTest.openCourse and clicks the header icon. It then checks the pages built from
 * the server's settings and that the cancel image hides the dialog. The other test builds a
 * CourseHourSetting by hand, shows the fragment over a bare FragmentActivity and checks which
 * rules get a page.
 */
package com.nd.up91.industry.view.course.home;

import static com.nd.up91.industry.view.course.CurrentTrainSupport.text;
import static com.nd.up91.industry.view.course.CurrentTrainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.model.CourseHourSetting;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.CurrentTrainSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course-hour rules, from the course screen's header icon. */
@RunWith(RobolectricTestRunner.class)
public class CourseTipJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    static List<String> pages(View tip) {
        ViewPager pager = (ViewPager) tip.findViewById(R.id.vp_course_tip);
        PagerAdapter adapter = pager.getAdapter();
        List<String> pages = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each page is built into a throwaway FrameLayout, so every page is read no matter
            // which ones the pager has laid out; the adapter returns the page view itself.
            View page = (View) adapter.instantiateItem(new FrameLayout(tip.getContext()), i);
            // Each page renders as "type: content", for example "文档: 阅读文档可获得学时".
            pages.add(text(page, R.id.tv_tip_type) + ": " + text(page, R.id.tv_tip_content));
        }
        return pages;
    }

    @Test
    public void headerIconShowsTheCourseHourRules() {
        final CourseStudyActivity act = CourseStudyJobTest.openCourse(CurrentTrainSupport.TRAIN_2001, 0, "安全生产法律法规");
        final View icon = act.findViewById(R.id.iv_header_right);
        // The icon shows only once the course screen's header is ready, so it is polled before the
        // tap.
        waitFor("the rules icon", new Callable<Boolean>() {
            public Boolean call() {
                return icon.isShown();
            }
        });
        View target = icon;
        // The click listener may sit on an ancestor of the icon, so the walk climbs to the first
        // view that has one.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        AppTestSupport.idle();
        // The dialog is found under its class's simple name as tag.
        CourseTipFragment tip = (CourseTipFragment) act.getSupportFragmentManager()
                .findFragmentByTag(CourseTipFragment.class.getSimpleName());
        assertEquals("[视频: 观看视频可获得学时, 文档: 阅读文档可获得学时, 练习: 共 5 道练习题，练习可折算 1 学时]",
                pages(tip.getView()).toString());
        // CourseTipRef reports the dialog visible while open and hidden after img_cancle is
        // clicked.
        assertTrue(CourseTipRef.isCourseTipVisible(act));
        tip.getView().findViewById(R.id.img_cancle).performClick();
        AppTestSupport.idle();
        assertFalse(CourseTipRef.isCourseTipVisible(act));
    }

    /** A page shows only for what earns hours: video and document when switched on with a limit, practice with both numbers. */
    @Test
    public void onlyRulesThatEarnHoursGetAPage() {
        // Video is switched on with a zero limit, so it gets no page. Document needs a minimum and
        // has a limit of 2, so it gets one. Practice has a limit but converts to zero hours, so it
        // gets none, which leaves only the document page.
        CourseHourSetting set = new CourseHourSetting();
        set.setHasVideo("true");
        set.setVideoLimit(0f);
        set.setDocNeedMin("true");
        set.setDocLimit(2f);
        set.setPracticeLimit(2f);
        set.setPracticeToClassHour(0);
        set.setPracticeTotal(5);
        // A bare FragmentActivity hosts the dialog; idle() lets show() commit so getView() is
        // non-null.
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CourseTipFragment tip = CourseTipFragment.newInstance(set);
        tip.show(act.getSupportFragmentManager(), "tip");
        AppTestSupport.idle();
        assertEquals("[文档: 阅读文档可获得学时]", pages(tip.getView()).toString());
    }
}
