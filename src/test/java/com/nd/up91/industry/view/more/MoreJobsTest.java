/*
 * Robolectric tests of the Mine tab and the screens it opens: the entries and the user shown,
 * About, feedback sending and refusal, and the update check. Each test logs in and reaches its
 * screen through MoreTestScreens, whose process reset runs before every test. The update test
 * offers an update through UmengUpdateAgent, and the offer is cleared after every test, so no
 * other test sees one.
 */
package com.nd.up91.industry.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.train.TrainRemindFragment;
import com.nd.up91.ui.widget.CustomEditText;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void freshProcess() {
        MoreTestScreens.newProcess();
    }

    @After
    public void noUpdateOffered() {
        // Clears any update offered during the test, so later tests see no offered update.
        UmengUpdateAgent.setOfferedUpdate(null);
    }

    @Test
    public void mineTabShowsTheUserAndItsEntriesOpenTheirScreens() {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        final MineFragment mine = MoreTestScreens.mineTab(main);
        assertEquals("张三", text(mine.getView().findViewById(R.id.tv_user)));
        MoreTestScreens.waitFor("the user's picture", new Callable<Boolean>() {
            public Boolean call() {
                return ((android.widget.ImageView) mine.getView().findViewById(R.id.iv_user)).getDrawable() != null;
            }
        });
        MoreTestScreens.waitFor("the unread reminders mark", new Callable<Boolean>() {
            public Boolean call() {
                return mine.getView().findViewById(R.id.tv_train_remain).isShown();
            }
        });
        // The two arrays are parallel: entries[i] must open the screen whose MenuFragmentTag is
        // tags[i], so their order must match.
        int[] entries = {R.id.mine_sync_layout, R.id.textViewDownMobile, R.id.mine_setting, R.id.textView3};
        MenuFragmentTag[] tags = {MenuFragmentTag.SyncFragment, MenuFragmentTag.DownloadManagerFragment,
                MenuFragmentTag.SettingFragment, MenuFragmentTag.FeedbackFragment};
        for (int i = 0; i < entries.length; i++) {
            MoreTestScreens.lastStarted(main);
            mine.getView().findViewById(entries[i]).performClick();
            Intent screen = MoreTestScreens.started(main, ContainerActivity.class);
            assertNotNull(screen);
            // The started ContainerActivity intent carries the screen's MenuFragmentTag as the
            // serializable extra "tag".
            assertEquals(tags[i], screen.getSerializableExtra("tag"));
        }
        // the training reminders open as a dialog over the tab
        mine.getView().findViewById(R.id.textViewMobile).performClick();
        // The reminders are a fragment on main tagged with TrainRemindFragment's simple name, not
        // a new activity.
        MoreTestScreens.later(100);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(TrainRemindFragment.class.getSimpleName()));
    }

    @Test
    public void aboutShowsTheAppAndTheConfiguredTexts() {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        ContainerActivity settings = MoreTestScreens.open(main, R.id.mine_setting);
        settings.findViewById(R.id.setting_about).performClick();
        ContainerActivity about = MoreTestScreens.start(settings);
        assertEquals(main.getString(R.string.app_name), text(about.findViewById(R.id.tv_app_name)));
        // The version must start with "v" and dotted digits, with anything after; "v1.2.3" and
        // "v2.0-beta" both pass.
        assertTrue(text(about.findViewById(R.id.tv_app_version)).matches("v\\d+(\\.\\d+)*.*"));
        assertEquals(Config.ABOUT_CONTENT, text(about.findViewById(R.id.tv_app_intro)));
        assertEquals(Config.ABOUT_BOTTOM_TIP, text(about.findViewById(R.id.tv_url)));
        assertTrue(Config.ABOUT_CONTENT.length() > 0);
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        ContainerActivity feedback = MoreTestScreens.open(main, R.id.textView3);
        CustomEditText email = (CustomEditText) feedback.findViewById(R.id.et_feedback_email);
        EditText content = (EditText) feedback.findViewById(R.id.umeng_fb_content);
        // The email field is filled in before the user types.
        assertEquals("zhangsan@example.com", email.getContentText());
        content.setText("视频播放偶尔卡顿");
        MoreTestScreens.later(100);
        // The counter is content length over 140; the typed text has 8 characters, giving "8/140".
        assertEquals("8/140", text(feedback.findViewById(R.id.tv_textarea_word_right)));
        feedback.findViewById(R.id.umeng_fb_submit).performClick();
        MoreTestScreens.waitFor("the sent toast", new Callable<Boolean>() {
            public Boolean call() {
                return "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackAndABadEmailAreRefused() {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        ContainerActivity feedback = MoreTestScreens.open(main, R.id.textView3);
        EditText content = (EditText) feedback.findViewById(R.id.umeng_fb_content);
        TextView submit = (TextView) feedback.findViewById(R.id.umeng_fb_submit);
        // Typing and then clearing leaves empty content, and the submit button must then be
        // disabled.
        content.setText("x");
        content.setText("");
        assertFalse(submit.isEnabled());
        // Whitespace-only content is refused on submit with a toast, and the screen stays open.
        content.setText("   ");
        submit.performClick();
        MoreTestScreens.later(100);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        content.setText("有问题");
        ((CustomEditText) feedback.findViewById(R.id.et_feedback_email)).setText("not-an-email");
        submit.performClick();
        MoreTestScreens.later(100);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // A refused submit keeps what the user typed.
        assertEquals("有问题", content.getText().toString());
    }

    @Test
    public void updateCheckInSettingsSaysNoUpdateOrOffersAndDownloadsOne() {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        final ContainerActivity settings = MoreTestScreens.open(main, R.id.mine_setting);
        MoreTestScreens.later(1000);
        settings.findViewById(R.id.setting_update).performClick();
        MoreTestScreens.waitFor("no update", new Callable<Boolean>() {
            public Boolean call() {
                return "已是最新版本".equals(text(settings.findViewById(R.id.tv_update_tag)));
            }
        });

        final UpdateResponse offered = new UpdateResponse();
        offered.version = "9.9.9";
        offered.target_size = "1048576";
        offered.updateLog = "修复若干问题";
        // Points the package at a file the test server serves; the test only checks that a
        // non-empty file arrives.
        offered.path = AppTestSupport.server().baseUrl() + "/files/pic/avatar_10001.png";
        UmengUpdateAgent.setOfferedUpdate(offered);
        // Settings is opened again, so the new screen reads the update now offered.
        final ContainerActivity again = MoreTestScreens.open(main, R.id.mine_setting);
        MoreTestScreens.waitFor("the update mark", new Callable<Boolean>() {
            public Boolean call() {
                return "发现新版本".equals(text(again.findViewById(R.id.tv_update_tag)));
            }
        });
        assertTrue(again.findViewById(R.id.tv_update_new).isShown());
        again.findViewById(R.id.setting_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = text(dialog.findViewById(com.up91.common.AnalyticsModule.R.id.custom_dialog_update_title));
        // The title must contain the offered version, and the title text is the assertion message
        // on failure.
        assertTrue(title, title.contains("9.9.9"));
        assertEquals("修复若干问题",
                text(dialog.findViewById(com.up91.common.AnalyticsModule.R.id.custom_dialog_update_content)));
        // not on Wi-Fi: the dialog warns and offers "continue", which starts the download
        dialog.findViewById(com.up91.common.AnalyticsModule.R.id.custom_dialog_update_btn_continue).performClick();
        assertFalse(dialog.isShowing());
        MoreTestScreens.waitFor("the downloaded package", new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the file downloaded for this offer exists with content.
                File file = UmengUpdateAgent.downloadedFile(again, offered);
                return file != null && file.length() > 0;
            }
        });
    }

    /**
     * Casts to TextView, so a view of another type throws ClassCastException.
     */
    static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
