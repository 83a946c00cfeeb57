/*
 * Checks the settings screen reached from the Mine tab. The test puts a 4096-byte file into the
 * app cache, logs in through DownloadJobTest's helpers, and reads the cache size shown. It cancels
 * a clear, then confirms one and waits off the waiting dialog. Last, it flips the mobile-data
 * download switch twice and reads the stored value back after each flip.
 */
package com.nd.up91.industry.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.download.DownloadJobTest;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {
    @BeforeClass
    public static void startServer() {
        // Called only for its effect, so the server exists before the test logs in.
        AppTestSupport.server();
    }

    /**
     * The screen shows the cache size and asks before clearing it; confirmed, the cache is emptied
     * and the done toast shows its icon above the text; the mobile-data switch stores the consent the
     * catalog's download button reads.
     */
    @Test
    public void cacheSizeAndMobileDownloadConsent() throws IOException {
        // A 4096-byte file under the cache's img folder makes the shown size at least 4.0 KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/cover.jpg");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        // loginWithStorage(false) and chooseTraining reach the main screen with a current
        // training.
        MainActivity main = DownloadJobTest.loginWithStorage(false);
        DownloadJobTest.chooseTraining(main);

        // Tab index 3 holds the settings entry.
        DownloadJobTest.showTab(main, 3);
        main.findViewById(R.id.mine_setting).performClick();
        Activity settings = DownloadJobTest.next(main, ContainerActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.setting_txt_cacheSize);
        String shown = size.getText().toString();
        // The text is a number followed by KB, for example 4.0KB; stripping KB leaves a float that
        // must be at least 4.0.
        assertTrue(shown, shown.endsWith("KB") && Float.parseFloat(shown.replace("KB", "")) >= 4.0f);
        settings.findViewById(R.id.main_more_clean_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(settings.getString(R.string.more_clean_cache_dialog_message),
                ((TextView) confirm.findViewById(com.nd.hy.media.R.id.tv_title)).getText().toString());
        // Cancelling must leave the planted file in place.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cached.exists());
        settings.findViewById(R.id.main_more_clean_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // the waiting dialog shows while the cache is emptied off the main thread
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        AppTestSupport.waitUntil("the cache emptied", new Callable<Boolean>() {
            public Boolean call() {
                return !waiting.isShowing();
            }
        });
        assertFalse(cached.exists());
        // After clearing, the size reads 0 with no unit.
        assertEquals("0", size.getText().toString());
        assertEquals(settings.getString(R.string.more_clean_cache_done), ShadowToast.getTextOfLatestToast());
        assertTrue(((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);

        settings.findViewById(R.id.cb_allowed_mobile).performClick();
        // The consent lives in a SharedPrefCache named and keyed isAllowedDownloadingAtMobile;
        // each click flips it, first to true, then back to false.
        SharedPrefCache<String, Boolean> stored = new SharedPrefCache<String, Boolean>(
                RuntimeEnvironment.getApplication(), "isAllowedDownloadingAtMobile", Boolean.class);
        assertEquals(Boolean.TRUE, stored.get("isAllowedDownloadingAtMobile"));
        settings.findViewById(R.id.cb_allowed_mobile).performClick();
        assertEquals(Boolean.FALSE, stored.get("isAllowedDownloadingAtMobile"));
    }
}
