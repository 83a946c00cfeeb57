/*
 * Checks that the course guide dialog appears the first time the Course tab shows with a current
 * training, and never again once dismissed. The test logs in, takes the training-chooser intent
 * that main started, builds that ContainerActivity and waits for its training list. It then taps
 * the row of training 2001, which finishes the chooser. The main tab group is switched away and
 * back twice: the first time the guide is found by its tag and dismissed, and the second time no
 * guide appears.
 */
package com.nd.up91.industry.view.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.more.MoreTestScreens;
import com.nd.up91.industry.view.train.TrainsLearningListFragment;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void freshProcess() {
        // Runs before each test, through the same helper MoreJobsTest uses.
        MoreTestScreens.newProcess();
    }

    @Test
    public void courseGuideShowsOnceThenIsRemembered() {
        final MainActivity main = AppTestSupport.loginAs("zhangsan");
        // zhangsan has several trainings: the main screen asks to choose one
        final Intent[] chooser = new Intent[1];
        // Each poll consumes the next started intent; intents for other activities are dropped
        // until a ContainerActivity one is kept.
        MoreTestScreens.waitFor("the training chooser", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && ContainerActivity.class.getName().equals(next.getComponent().getClassName())) {
                    chooser[0] = next;
                }
                return chooser[0] != null;
            }
        });
        ContainerActivity trains = Robolectric.buildActivity(ContainerActivity.class, chooser[0]).setup().get();
        final TrainsLearningListFragment learning =
                (TrainsLearningListFragment) MoreTestScreens.fragment(trains, TrainsLearningListFragment.class);
        MoreTestScreens.waitFor("the trainings", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = ((PullToRefreshListView) learning.getView().findViewById(R.id.train_gridview))
                        .getRefreshableView();
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        ListView list = ((PullToRefreshListView) learning.getView().findViewById(R.id.train_gridview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        int row = -1;
        // The loop keeps the last row whose Train id is "2001"; row stays -1 when none matches,
        // which the assertion rejects.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Train && "2001".equals(((Train) item).getId())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // A fresh row view from the adapter is tapped on its own train_list_item view, so the
        // row's click handler chooses the training, and the chooser finishes.
        adapter.getView(row, null, list).findViewById(R.id.train_list_item).performClick();
        assertTrue(trains.isFinishing());

        // the course tab with a current training shows its guide the first time
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_ctrl);
        tabs.check(3);
        tabs.check(0);
        // The guide is a fragment tagged with the GuideDialogFragment class name in main's
        // fragment manager.
        MoreTestScreens.waitFor("the course guide", new Callable<Boolean>() {
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentByTag(GuideDialogFragment.class.getName()) != null;
            }
        });
        Fragment guide = main.getSupportFragmentManager().findFragmentByTag(GuideDialogFragment.class.getName());
        // The guide's button comes from the UI library's resource ids and dismisses it.
        guide.getView().findViewById(com.nd.up91.ui.R.id.btn_i_know).performClick();
        MoreTestScreens.later(300);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(GuideDialogFragment.class.getName()));

        // and not again
        tabs.check(3);
        tabs.check(0);
        MoreTestScreens.later(300);
        // No guide after the second switch shows the dismissal was remembered, and main keeps
        // running.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(GuideDialogFragment.class.getName()));
        assertFalse(main.isFinishing());
    }
}
