/*
 * Checks how stored offline requests are sent. With the network off, three notes are stored: one
 * for train 2001 and two for train 2003. The network is then turned back on and the app's sync
 * task is run directly three times. After each run the stored send counts are read back in ID
 * order. Finally, a fresh login must show the first note under My notes. The sync helper waits on
 * the event bus for the task's finishing progress event.
 */
package com.nd.up91.industry.biz.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.ConnectivityManager;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.task.SendOfflineRequestTask;
import com.nd.up91.industry.data.dto.SyncProgress;
import com.nd.up91.industry.data.offline.OfflineRequestEntry;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.view.download.DownloadJobTest;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.more.SyncJobTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineRequestRulesTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * A stored request the server takes is sent once and removed; those it refuses stay, each with its
     * own send count raised, until the second failed send drops them.
     */
    @Test
    public void sentOnceAndRemovedRefusedCountedThenDropped() {
        final MainActivity main = DownloadJobTest.loginWithStorage(true);
        DownloadJobTest.chooseTraining(main);
        // notes are written on another screen: the main screen (whose Course tab sends what is stored
        // when it comes back) is in the background meanwhile
        DownloadJobTest.leave(main);
        // The network is off while the notes are stored and back on before any sync runs.
        DownloadJobTest.setNetwork(ConnectivityManager.TYPE_WIFI, false);
        SyncJobTest.storeOffline("2001", "3001", "5002", "同步规则笔记");
        SyncJobTest.storeOffline("2003", "3001", "5002", "未通过审核的培训一");
        SyncJobTest.storeOffline("2003", "3001", "5002", "未通过审核的培训二");
        DownloadJobTest.setNetwork(ConnectivityManager.TYPE_WIFI, true);

        sync();
        // After the first run only two entries remain, and each has a send count of 1.
        assertEquals("[1, 1]", sendCounts().toString());
        sync();
        // The second run leaves both entries in place with their counts raised to 2.
        assertEquals("[2, 2]", sendCounts().toString());
        sync();
        // After the third run no stored entries remain.
        assertEquals("[]", sendCounts().toString());

        // A new login loads the notes again, so the first note appearing there shows that it
        // reached the server.
        final MainActivity again = AppTestSupport.loginAs("zhangsan");
        DownloadJobTest.chooseTraining(again);
        DownloadJobTest.showTab(again, 2);
        AppTestSupport.waitUntil("the note in My notes", new Callable<Boolean>() {
            public Boolean call() {
                return DownloadJobTest.findText(again.getWindow().getDecorView(), "同步规则笔记") != null;
            }
        });
    }

    // ---------------------------------------------------------------------------------------------

    /** Runs the app's sync task on what is stored, as the sync screen does, until it reports the end. */
    private static void sync() {
        // A new receiver for each run, so a done flag left from an earlier run cannot end this
        // wait.
        final Finish finish = new Finish();
        EventBus.registerAnnotatedReceiver(finish);
        try {
            // The task receives train 2001 and a fresh read of the stored entries taken at this
            // moment.
            new SendOfflineRequestTask(RuntimeEnvironment.getApplication(), "2001", stored(), 0).execute();
            AppTestSupport.waitUntil("the sync ends", new Callable<Boolean>() {
                public Boolean call() {
                    return finish.done;
                }
            });
        } finally {
            // Unregistered in finally so a timed-out wait does not leave the receiver on the bus
            // during later runs.
            EventBus.unregisterAnnotatedReceiver(finish);
        }
    }

    static class Finish {
        /**
         * volatile so that a write made from another thread is seen by the polling loop in
         * waitUntil.
         */
        volatile boolean done;

        @ReceiveEvents(name = "syncProgressNotify")
        private void onProgress(SyncProgress progress) {
            // Progress events sent before the finishing one are ignored.
            if (progress.isFinish()) {
                done = true;
            }
        }
    }

    private static List<OfflineRequestEntry> stored() {
        List<OfflineRequestEntry> list = new ArrayList<OfflineRequestEntry>();
        // Sorted by the ID column, so the order of the entries, and of their counts, stays the
        // same between reads.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                IndustryEduContent.DBOfflineRequest.CONTENT_URI, IndustryEduContent.DBOfflineRequest.PROJECTION,
                null, null, IndustryEduContent.DBOfflineRequest.Columns.ID.getName());
        try {
            while (c.moveToNext()) {
                list.add(OfflineRequestEntry.fromCursor(c));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading an entry throws.
            c.close();
        }
        return list;
    }

    private static List<Integer> sendCounts() {
        List<Integer> counts = new ArrayList<Integer>();
        for (OfflineRequestEntry entry : stored()) {
            // getSendTime supplies the per-entry send count that the test compares.
            counts.add(entry.getSendTime());
        }
        return counts;
    }
}
