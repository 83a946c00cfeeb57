/*
 * Pins the reader's timer rules with a generated three-page PDF opened through
 * ReaderModule.openPDF, starting from a stored row with 120 seconds owed and 30 read. After 20
 * seconds, Back shows a tip with 00:50 and 02:00, stores 50 seconds, and leaves the reader open.
 * Continuing and reading 70 seconds more reaches the rated time, so the timer hides and Back
 * finishes the reader without a tip. Time runs in one-second looper steps, and the controller is
 * kept so the test can pause the activity before the last check.
 */
package com.nd.up91.module.reader.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.PDFLearningInfoDao;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.MuPDFActivity;
import com.nd.up91.module.reader.R;
import com.nd.up91.module.reader.model.LearningInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReaderTimerRulesTest {
    /**
     * The fragment tag the reader gives its tip dialog.
     */
    private static final String TIP = "ReaderTimeTipDlgFragment";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * Back tips (and stops the timer) only while reading time is still owed; each stop stores the
     * seconds read on top of those already stored; once the rated time is read the timer hides and
     * Back leaves at once.
     */
    @Test
    public void backTipsWhileTimeIsOwedAndEachStopStoresTheSecondsRead() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PDFLearningInfoDao dao = new PDFLearningInfoDao(app);
        String uid = String.valueOf(AuthProvider.INSTANCE.getUserId());
        // Owes 120 seconds with 30 already read, for training 2001, course 3002 and document 6011.
        LearningInfo stored = new LearningInfo("2001", "3002", 6011, uid);
        stored.setRatedSeconds(120);
        stored.setFinishSeconds(30);
        dao.updateLearningInfo(stored);
        ReaderModule.openPDF(app, "0", new ModuleCallbackImpl("2001", "3002"),
                new ReaderModule.ReaderInfoDTO("危险源辨识清单", "2001", "3002", "5010", "6011"), pdf(app), dao, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The controller is kept to drive the pause at the end.
        ActivityController<MuPDFActivity> controller = Robolectric.buildActivity(MuPDFActivity.class, intent).setup();
        MuPDFActivity reader = controller.get();
        AppTestSupport.idle();
        TextView rated = (TextView) reader.findViewById(R.id.tv_reader_rated_seconds);
        TextView read = (TextView) reader.findViewById(R.id.chr_reader_finished_timer);
        assertTrue(rated.isShown());
        assertEquals("02:00", rated.getText().toString());
        assertEquals("00:30", read.getText().toString());

        // 20 s more, then Back: the tip shows what is read and what is needed, the reader stays
        idleFor(20);
        // Back after 30 + 20 = 50 seconds read.
        reader.onBackPressed();
        AppTestSupport.idle();
        DialogFragment tip = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag(TIP);
        assertNotNull(tip);
        assertEquals("已阅读 00:50，需阅读 02:00",
                ((TextView) tip.getView().findViewById(R.id.tv_show_dlg_info)).getText().toString());
        // The stop adds the 20 seconds to the stored 30.
        assertEquals(50, dao.loadLearningInfoFromDb("2001", "3002", 6011).getFinishSeconds());
        assertFalse(reader.isFinishing());

        // "继续阅读" counts on; at 02:00 the timer hides, and Back leaves without a tip
        tip.getView().findViewById(R.id.btn_show_dlg_ok).performClick();
        // Lets the dialog close and the timer restart.
        AppTestSupport.idle();
        // Robolectric leaves the reader's window marked hidden after the dialog; a device shows it again
        reader.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // 50 + 70 = 120 reaches the rated time.
        idleFor(70);
        assertFalse(rated.isShown());
        // With nothing owed, Back finishes the reader at once.
        reader.onBackPressed();
        AppTestSupport.idle();
        assertNull(reader.getSupportFragmentManager().findFragmentByTag(TIP));
        assertTrue(reader.isFinishing());
        // The final check runs after the pause step, and >= allows any extra counted seconds.
        controller.pause();
        assertTrue(dao.loadLearningInfoFromDb("2001", "3002", 6011).getFinishSeconds() >= 120);
    }

    /**
     * Advances the main looper one second at a time, so each second's due tasks run before the
     * clock moves on.
     */
    private static void idleFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** A small PDF of 3 pages. */
    private static File pdf(Application app) throws IOException {
        // A minimal PDF: a catalog, a page tree counting three kids, and three 612 by 792 pages
        // built by the loop.
        StringBuilder sb = new StringBuilder("%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        sb.append("2 0 obj\n<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >>\nendobj\n");
        for (int i = 3; i <= 5; i++) {
            sb.append(i).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>\nendobj\n");
        }
        sb.append("trailer\n<< /Root 1 0 R >>\n%%EOF\n");
        // Named after document 6011, the id passed to the reader.
        File file = new File(app.getCacheDir(), "6011.pdf");
        FileOutputStream out = new FileOutputStream(file);
        // ISO-8859-1 writes each character of this ASCII text as one byte.
        out.write(sb.toString().getBytes("ISO-8859-1"));
        out.close();
        return file;
    }
}
