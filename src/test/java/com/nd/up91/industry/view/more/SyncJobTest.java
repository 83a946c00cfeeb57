/*
 * Robolectric tests that notes written with the network off are kept as offline requests and later
 * sent, either from the sync screen or on their own after the next login. Both tests go offline,
 * store notes through storeOffline, reconnect, and then wait for the rows that storedRows counts
 * to drain. storeOffline treats the DAO's OfflineRequestException as success. storedRows reads the
 * offline-request table through the content resolver. The tests share that table and the login
 * state, so each checks counts it caused itself.
 */
package com.nd.up91.industry.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.dao.NoteCreateDao;
import com.nd.up91.industry.data.offline.OfflineRequestException;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.download.DownloadJobTest;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    /**
     * Runs once before either test, so AppTestSupport.server is set up a single time for the
     * class.
     */
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * Notes written offline are stored; the sync screen shows them waiting (no sync while
     * offline) and, back online, sends them: the note then shows in My notes; the one the server refuses
     * stays on the screen, counted, and is sent again on the next sync.
     */
    @Test
    public void syncSendsWhatWasStoredOffline() {
        final MainActivity main = DownloadJobTest.loginWithStorage(true);
        DownloadJobTest.chooseTraining(main);
        DownloadJobTest.showTab(main, 3);
        main.findViewById(R.id.mine_sync_layout).performClick();
        // The sync screen is opened while still online and kept in sync. The record count it shows
        // is then watched changing live, not read once at start.
        Activity sync = DownloadJobTest.next(main, ContainerActivity.class);
        DownloadJobTest.leave(main);

        DownloadJobTest.setNetwork(ConnectivityManager.TYPE_WIFI, false);
        // Stored for two trainings, 2001 and 2003. The test expects the second one to be refused
        // by the server, so storedRows must read 2 right after.
        storeOffline("2001", "3001", "5002", "离线时写的笔记");
        storeOffline("2003", "3001", "5002", "未通过审核的培训里的笔记");
        assertEquals(2, storedRows());
        final TextView num = (TextView) sync.findViewById(R.id.tv_sync_record_num);
        // The count text is polled because it updates after the rows are written, not at once.
        AppTestSupport.waitUntil("two records waiting", new Callable<Boolean>() {
            public Boolean call() {
                return num.getText().toString().contains("有 2 条学习记录未同步");
            }
        });
        // While offline the start button must stay disabled.
        assertFalse(sync.findViewById(R.id.btn_sync_start).isEnabled());

        DownloadJobTest.setNetwork(ConnectivityManager.TYPE_WIFI, true);
        final View button = sync.findViewById(R.id.btn_sync_start);
        AppTestSupport.waitUntil("sync possible", new Callable<Boolean>() {
            public Boolean call() {
                return button.isEnabled();
            }
        });
        // Two syncs that must end the same way. After the first, the accepted note is gone and one
        // row remains. After the second, that refused row is still there, so a failed send is not
        // dropped from the queue.
        for (int sent = 1; sent <= 2; sent++) {
            // Without this reset the first sync's toast would satisfy the second pass's wait at
            // once.
            ShadowToast.reset();
            button.performClick();
            // All three must hold together: the failure toast, the button re-enabled, and the
            // count at 1.
            DownloadJobTest.waitTicking("sync " + sent + " ends with the refused record waiting", new Callable<Boolean>() {
                public Boolean call() {
                    return "有1条记录提交失败".equals(ShadowToast.getTextOfLatestToast()) && button.isEnabled()
                            && num.getText().toString().contains("有 1 条学习记录未同步");
                }
            });
        }
        // 2 stored minus the 1 accepted leaves 1.
        assertEquals(1, storedRows());

        sync.finish();
        // A fresh login, so the notes tab loads again and must show the accepted note.
        final MainActivity again = AppTestSupport.loginAs("zhangsan");
        DownloadJobTest.chooseTraining(again);
        DownloadJobTest.showTab(again, 2);
        AppTestSupport.waitUntil("the note in My notes", new Callable<Boolean>() {
            public Boolean call() {
                return DownloadJobTest.findText(again.getWindow().getDecorView(), "离线时写的笔记") != null;
            }
        });
    }

    /** A request stored offline is sent by itself when the Course tab opens (after the next login), then removed. */
    @Test
    public void courseTabSendsWhatWasStoredOffline() {
        MainActivity main = DownloadJobTest.loginWithStorage(true);
        DownloadJobTest.chooseTraining(main);
        DownloadJobTest.leave(main);
        DownloadJobTest.setNetwork(ConnectivityManager.TYPE_WIFI, false);
        storeOffline("2001", "3001", "5002", "课程页自动同步的笔记");
        DownloadJobTest.setNetwork(ConnectivityManager.TYPE_WIFI, true);

        final MainActivity again = AppTestSupport.loginAs("zhangsan");
        DownloadJobTest.chooseTraining(again);
        // Nothing here taps a sync button, so the row count reaching 0 after chooseTraining is the
        // only sign the automatic send ran.
        DownloadJobTest.waitTicking("the stored request sent", new Callable<Boolean>() {
            public Boolean call() {
                return storedRows() == 0;
            }
        });
        // Tab 2 shows the notes; the sent note must be listed there.
        DownloadJobTest.showTab(again, 2);
        AppTestSupport.waitUntil("the note in My notes", new Callable<Boolean>() {
            public Boolean call() {
                return DownloadJobTest.findText(again.getWindow().getDecorView(), "课程页自动同步的笔记") != null;
            }
        });
    }

    // ---------------------------------------------------------------------------------------------

    /** Writes a note as the note screen does, with the network off: the app keeps the request. */
    public static void storeOffline(String trainId, String courseId, String catalogId, String content) {
        // The DAO reports a kept request by throwing. A normal return means the note was not kept,
        // so the test fails.
        try {
            new NoteCreateDao().create(trainId, courseId, catalogId, content);
            fail("offline note not kept for later");
        } catch (OfflineRequestException e) {
            // The exact message is checked as well as the exception type.
            assertEquals("数据保存成功，将在同步后提交", e.getMessage());
        } catch (Exception e) {
            // Any other exception, checked ones included, fails the test with it as the cause.
            throw new AssertionError(e);
        }
    }

    public static int storedRows() {
        // Counts every row in the table, whatever user or training it belongs to. The cursor is
        // closed in finally even when getCount throws.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                IndustryEduContent.DBOfflineRequest.CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
