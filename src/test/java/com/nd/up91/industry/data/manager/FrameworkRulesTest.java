/*
 * Tests the request framework as the app uses it. Requests sent through RequestProxy with a
 * recording listener must report beforeRequestEnd and then either success or failure, with the
 * kind of error encoded in the result bundle. A course study fragment added to a bare host
 * activity must show the progress taken from its arguments. It must also react on the main thread
 * to an event posted from another thread. send() blocks by polling until the recorder holds two
 * calls, and each test begins with a login against the stub server.
 */
package com.nd.up91.industry.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.core.view.RequestResultType;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.operation.LoginOperation;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.operation.GetCourseHourSettingInfoOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.home.CourseStudyFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework's contracts as the app's operations and fragments use them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * Records each callback name in the order it arrives; data keeps the bundle from the last
     * success or failure.
     */
    private static class Recorder implements RequestResultListener {
        final List<String> calls = new ArrayList<String>();
        Bundle data;

        public void beforeRequestEnd(Request request) {
            calls.add("end");
        }

        public void onRequestSuccess(Request request, Bundle resultData) {
            calls.add("success");
            data = resultData;
        }

        public void onRequestFailure(Request request, Bundle resultData) {
            calls.add("failure");
            data = resultData;
        }
    }

    private static Recorder send(Request request) {
        final Recorder recorder = new Recorder();
        new RequestProxy(AppRequestManager.from(RuntimeEnvironment.getApplication()), recorder).sendRequest(request);
        AppTestSupport.waitUntil("the request's outcome", new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends at exactly two calls, which are the end notice and one outcome.
                return recorder.calls.size() == 2;
            }
        });
        return recorder;
    }

    @Test
    public void anAppOperationReachesItsListenerOnSuccessAndOnEachErrorKind() {
        Recorder ok = send(LoginOperation.createRequest("zhangsan", "secret", null));
        assertEquals(Arrays.asList("end", "success"), ok.calls);
        assertFalse(TextUtils.isEmpty(ok.data.getString("token")));

        // The platform can't be reached: the app's operation reports a custom error with code and message.
        String api = Config.API_URL;
        // Port 1 on localhost stands for a platform that cannot be reached. The static URL is
        // restored in finally so later tests still reach the stub server.
        Config.API_URL = "http://127.0.0.1:1/v3/38";
        try {
            Recorder custom = send(GetCourseHourSettingInfoOperation.createRequest("2001", "3001"));
            assertEquals(Arrays.asList("end", "failure"), custom.calls);
            // The error kind is stored as its ordinal plus one. CONNECTION_ERROR, the first
            // constant, is encoded as 1, as the last assertion checks.
            assertEquals(RequestResultType.CUSTOM_ERROR.ordinal() + 1, custom.data.getInt(RequestProxy.EXTRA_ERROR));
            assertNotNull(custom.data.getString("message"));
        } finally {
            Config.API_URL = api;
        }

        // No operation is registered for this type: a data error.
        Recorder none = send(new Request(0x7ff0));
        assertEquals(RequestResultType.DATA_ERROR.ordinal() + 1, none.data.getInt(RequestProxy.EXTRA_ERROR));
        // Pins the encoding so that a bundle without the key, which getInt reads as 0, names no
        // error kind.
        assertEquals(1, RequestResultType.CONNECTION_ERROR.ordinal() + 1);
    }

    @Test
    public void aFragmentIsRestoredInjectedAndGetsBackgroundEventsOnItsPrivateHandler() throws Exception {
        // The login result is not checked here.
        send(LoginOperation.createRequest("zhangsan", "secret", null));
        Train train = new Train();
        train.setId("2001");
        TrainDao.setCurrTrain(train);
        Course course = new Course();
        course.setId("3001");
        course.setName("安全生产法规");
        // A study time of 3 out of a total of 4 gives the 75 percent checked below.
        course.setStudyTime(3);
        course.setTotalTime(4);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CourseStudyFragment fragment = CourseStudyFragment.newInstance("2001", course, 1, null);
        // commitNow attaches the fragment synchronously, so its view exists for the lookups that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The Course came from the arguments (@Restore) into the injected progress bar (@InjectView).
        ProgressBar progress = (ProgressBar) fragment.getView().findViewById(R.id.pb_course_study_progress);
        // 3 / 4 of 100 is 75.
        assertEquals(75, progress.getProgress());

        final AtomicInteger changes = new AtomicInteger();
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_course_content);
        // Counts the adapter's change notifications, which are the visible effect of the refresh
        // event.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        // The event is posted from a separate thread that is joined before the wait. A change
        // therefore reaches the observer only when the looper idling inside waitUntil runs the
        // fragment's handler on the main thread.
        Thread poster = new Thread(new Runnable() {
            public void run() {
                EventBus.postEvent("onRefreshList", 1);
            }
        });
        poster.start();
        poster.join();
        AppTestSupport.waitUntil("the event on the main thread", new Callable<Boolean>() {
            public Boolean call() {
                return changes.get() > 0;
            }
        });
        // The fragment is still attached after it has handled the event.
        assertTrue(fragment.isAdded());
    }
}
