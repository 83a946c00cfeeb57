package com.nd.up91.module.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.dao.PDFLearningInfoDao;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.module.reader.R;
import com.nd.up91.module.reader.htmlreader.HtmlActivity;
import com.nd.up91.module.reader.imgreader.ImageReaderActivity;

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

    /** ReaderModule sends an image document to the image reader and an html one to the html reader. */
    @Test
    public void imageAndHtmlDocumentsOpenInTheirReaders() {
        Application app = RuntimeEnvironment.getApplication();
        String base = AppTestSupport.server().baseUrl();
        ArrayList<String> pages = new ArrayList<String>();
        pages.add(base + "/files/doc/6011/pages/1.jpg");
        pages.add(base + "/files/doc/6011/pages/2.jpg");
        ReaderModule.ReaderInfoDTO info = new ReaderModule.ReaderInfoDTO("危险源辨识清单", "2001", "3002", "5010", "6011");
        ReaderModule.openIMG(app, "0", new ModuleCallbackImpl("2001", "3002"), info, pages, new PDFLearningInfoDao(app), true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageReaderActivity.class.getName(), intent.getComponent().getClassName());
        ImageReaderActivity images = Robolectric.buildActivity(ImageReaderActivity.class, intent).setup().get();
        AppTestSupport.idle();
        assertEquals("危险源辨识清单", ((TextView) images.findViewById(R.id.docNameText)).getText().toString());
        assertEquals("1/2", ((TextView) images.findViewById(R.id.pageNumber)).getText().toString());

        ReaderModule.openHtml(app, "0", new ModuleCallbackImpl("2001", "3002"),
                new ReaderModule.ReaderInfoDTO("安全生产法讲义", "2001", "3001", "5002", "6002", base + "/files/doc/6002.pdf"),
                new PDFLearningInfoDao(app), true);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        AppTestSupport.idle();
        assertEquals("安全生产法讲义", ((TextView) html.findViewById(R.id.docNameText)).getText().toString());
        assertEquals(base + "/files/doc/6002.pdf", shadowOf(findWebView(html.getWindow().getDecorView())).getLastLoadedUrl());
    }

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
