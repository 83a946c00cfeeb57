/*
 * Checks that ReaderModule starts the image reader for a page list and the HTML reader for a
 * document URL. Each document first gets a stored learning row owing 120 seconds with 30 already
 * read. The test builds each started activity from its intent and checks the title, page or URL,
 * and the timer texts. It then idles 20 seconds, leaves with Back, and checks the tip dialog and
 * the seconds stored. Both readers share the same DAO, training 2001 and helpers.
 */
package com.nd.up91.module.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.PDFLearningInfoDao;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.module.reader.R;
import com.nd.up91.module.reader.htmlreader.HtmlActivity;
import com.nd.up91.module.reader.imgreader.ImageReaderActivity;
import com.nd.up91.module.reader.model.LearningInfo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderModuleJobTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /**
     * ReaderModule sends an image document to the image reader and an html one to the html reader;
     * both time the reading owed: Back shows the tip and the seconds read are stored.
     */
    @Test
    public void imageAndHtmlDocumentsOpenInTheirReaders() {
        Application app = RuntimeEnvironment.getApplication();
        PDFLearningInfoDao dao = new PDFLearningInfoDao(app);
        // Both documents owe time before either reader opens, so both show the timer.
        owe(dao, "3002", 6011);
        owe(dao, "3001", 6002);
        // The page images and the HTML document are served by the test server.
        String base = AppTestSupport.server().baseUrl();
        ArrayList<String> pages = new ArrayList<String>();
        pages.add(base + "/files/doc/6011/pages/1.jpg");
        pages.add(base + "/files/doc/6011/pages/2.jpg");
        ReaderModule.ReaderInfoDTO info = new ReaderModule.ReaderInfoDTO("危险源辨识清单", "2001", "3002", "5010", "6011");
        // openIMG only starts an activity. The test takes the intent from the application shadow
        // and builds the activity itself.
        ReaderModule.openIMG(app, "0", new ModuleCallbackImpl("2001", "3002"), info, pages, dao, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageReaderActivity.class.getName(), intent.getComponent().getClassName());
        ImageReaderActivity images = Robolectric.buildActivity(ImageReaderActivity.class, intent).setup().get();
        AppTestSupport.idle();
        assertEquals("危险源辨识清单", ((TextView) images.findViewById(R.id.docNameText)).getText().toString());
        // Two page URLs, so the reader shows page 1 of 2.
        assertEquals("1/2", ((TextView) images.findViewById(R.id.pageNumber)).getText().toString());
        readFor20Seconds(images);
        // The image reader is left with its back button; the HTML reader below uses onBackPressed.
        images.findViewById(R.id.btn_back).performClick();
        tipShownAndSecondsStored(images, dao, "3002", 6011);

        ReaderModule.openHtml(app, "0", new ModuleCallbackImpl("2001", "3002"),
                new ReaderModule.ReaderInfoDTO("安全生产法讲义", "2001", "3001", "5002", "6002", base + "/files/doc/6002.pdf"),
                dao, true);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        AppTestSupport.idle();
        assertEquals("安全生产法讲义", ((TextView) html.findViewById(R.id.docNameText)).getText().toString());
        // The HTML reader loads the URL given as the DTO's last argument.
        assertEquals(base + "/files/doc/6002.pdf", shadowOf(findWebView(html.getWindow().getDecorView())).getLastLoadedUrl());
        readFor20Seconds(html);
        html.onBackPressed();
        tipShownAndSecondsStored(html, dao, "3001", 6002);
    }

    /** 2 minutes to read, 30 s of them read before. */
    private static void owe(PDFLearningInfoDao dao, String courseId, int documentId) {
        // Writes a learning row keyed by training 2001, the course, the document and the current
        // user id. The readers read this row to show 02:00 owed and 00:30 read.
        LearningInfo info = new LearningInfo("2001", courseId, documentId, String.valueOf(AuthProvider.INSTANCE.getUserId()));
        info.setRatedSeconds(120);
        info.setFinishSeconds(30);
        dao.updateLearningInfo(info);
    }

    /**
     * Checks that the timer shows the owed and read times, then advances the main looper by 20
     * seconds in one step.
     */
    private static void readFor20Seconds(FragmentActivity reader) {
        TextView rated = (TextView) reader.findViewById(R.id.tv_reader_rated_seconds);
        assertTrue(rated.isShown());
        assertEquals("02:00", rated.getText().toString());
        assertEquals("00:30", ((TextView) reader.findViewById(R.id.chr_reader_finished_timer)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /**
     * After Back, the tip dialog must be showing and the reader must still be open. The row must
     * hold 30 + 20 = 50 seconds, or 49 if the timer started a moment late.
     */
    private static void tipShownAndSecondsStored(FragmentActivity reader, PDFLearningInfoDao dao, String courseId, int documentId) {
        AppTestSupport.idle();
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("ReaderTimeTipDlgFragment"));
        assertFalse(reader.isFinishing());
        // 30 read before and the 20 s just read; the timer may start a moment into them on a loaded machine
        int stored = dao.loadLearningInfoFromDb("2001", courseId, documentId).getFinishSeconds();
        assertTrue(String.valueOf(stored), stored == 49 || stored == 50);
    }

    /**
     * Searches the view tree depth-first and returns the first WebView, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
