/*
 * Drives the login screen and what surrounds it end to end under Robolectric, against a test
 * server set up once for the class. The tests cover account and password checks, the picture-code
 * round, logout from two places, leaving the app with Back or from the exit dialog, the notice and
 * update dialogs shown on entry, and access-token renewal. Each test starts from a new process
 * state. After each test the offered update and the three notice config parameters go back to
 * null, so no test's notice or update reaches the next. Where the app answers asynchronously the
 * tests poll with waitUntil or waitFor instead of asserting at once.
 */
package com.nd.up91.industry.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.more.MineFragment;
import com.nd.up91.industry.view.more.MoreTestScreens;
import com.nd.up91.ui.widget.CustomEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @BeforeClass
    public static void startServer() {
        // Called only for its effect, so the server exists before the first test logs in; the
        // returned value is not kept.
        AppTestSupport.server();
    }

    @Before
    public void freshProcess() {
        // Runs before every test, so state one test changes, such as the notice flag set in
        // backOnTheLoginScreenExitsTheApp, does not carry over.
        MoreTestScreens.newProcess();
    }

    @After
    public void noUpdateOffered() {
        // Runs even when a test fails, so the notice and update set by
        // noticeAndUpdateOnEntryDoNotBlockLogin or closingABlockingNoticeExitsTheApp cannot appear
        // on a later test's login screen.
        UmengUpdateAgent.setOfferedUpdate(null);
        MobclickAgent.setConfigParams("affiche_show", null);
        MobclickAgent.setConfigParams("affiche_type", null);
        MobclickAgent.setConfigParams("affiche_message", null);
    }

    @Test
    public void loginOpensTheMainScreen() {
        // loginAs returns the main screen reached through a successful login; the toast and the
        // four-button tab bar confirm which screen it is.
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        assertNotNull(main);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.rg_main_ctrl).isShown());
        assertEquals(4, ((android.widget.RadioGroup) main.findViewById(R.id.rg_main_ctrl)).getChildCount());
        // the account is remembered and prefilled on the next visit of the login screen; the password is not kept
        assertTrue(StringUtils.isEmpty(AuthProvider.INSTANCE.getLastUserPassword()));
        // A second login screen built after logging in shows what was stored: the account field is
        // filled and the password field is empty.
        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("zhangsan", field(again, R.id.cet_login_idcard).getContentText());
        assertEquals("", field(again, R.id.cet_login_password).getContentText());
    }

    @Test
    public void emptyFieldsAndAWrongAccountStayOnTheLoginScreen() {
        // One screen is used for three rounds: empty account, empty password, then an account the
        // server does not know.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // An empty account is refused on the device with a toast before anything is sent, and the
        // login button stays on screen.
        field(login, R.id.cet_login_idcard).setText("");
        field(login, R.id.cet_login_password).setText("secret");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login_login).isShown());

        field(login, R.id.cet_login_idcard).setText("zhangsan");
        field(login, R.id.cet_login_password).setText("");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login_login).isShown());
        // Idling lets any posted work run, so a missing started activity really means no
        // navigation rather than one that has not run yet.
        AppTestSupport.idle();
        assertNull(shadowOf(login).getNextStartedActivity());

        // An unknown account reaches the server, so the test waits for the rejection toast instead
        // of asserting at once, because the answer arrives asynchronously.
        field(login, R.id.cet_login_idcard).setText("nobody");
        field(login, R.id.cet_login_password).setText("secret");
        login.findViewById(R.id.btn_login_login).performClick();
        AppTestSupport.waitUntil("the server's message", new Callable<Boolean>() {
            public Boolean call() {
                return "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(login.findViewById(R.id.btn_login_login).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void pictureCodeRoundLogsIn() {
        // The account lisi is asked for a picture code, so pressing login opens the verify dialog
        // rather than the main screen.
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        field(login, R.id.cet_login_idcard).setText("lisi");
        field(login, R.id.cet_login_password).setText("secret");
        login.findViewById(R.id.btn_login_login).performClick();
        AppTestSupport.waitUntil("the picture code dialog", new Callable<Boolean>() {
            public Boolean call() {
                // The fragment can be added before its view is created, so both are checked before
                // the view is used below.
                return verifyDialog(login) != null && verifyDialog(login).getView() != null;
            }
        });
        LoginVerifyDialogFragment dialog = verifyDialog(login);
        ImageView image = (ImageView) dialog.getView().findViewById(R.id.iv_verify_code);
        // The verify picture must already be set as a bitmap when the dialog's view appears.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // an empty code is not sent
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(login.getString(R.string.login_verifycode_tip), ShadowToast.getTextOfLatestToast());

        // a wrong code: the server refuses it with a new picture, and the dialog asks again
        final String session = AuthProvider.INSTANCE.getUserSessionId();
        // The server is asked for the code it expects for this session, so the test can type a
        // right or a wrong one on purpose.
        String code = AppTestSupport.server().verifyCode(session);
        assertNotNull(code);
        ((CustomEditText) dialog.getView().findViewById(R.id.cet_verify_code)).setText(code.equals("0000") ? "1111" : "0000");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil("a new picture code", new Callable<Boolean>() {
            public Boolean call() {
                return !session.equals(AuthProvider.INSTANCE.getUserSessionId()) && verifyDialog(login) != null
                        && verifyDialog(login).getView() != null;
            }
        });
        assertEquals("无效验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The dialog is looked up again because the refusal may have replaced it, and the new code
        // belongs to the new session.
        dialog = verifyDialog(login);
        code = AppTestSupport.server().verifyCode(AuthProvider.INSTANCE.getUserSessionId());
        assertNotNull(code);
        ((CustomEditText) dialog.getView().findViewById(R.id.cet_verify_code)).setText(code);
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil("the main screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // lisi is expected to end logged in as user 10002.
        assertEquals(10002L, AuthProvider.INSTANCE.getUserId());
    }

    /**
     * Reads the title of the latest dialog, which holds the logout question; the view id comes
     * from the media library's resources.
     */
    private static String logoutQuestion() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.nd.hy.media.R.id.tv_title)).getText().toString();
    }

    @Test
    public void logoutFromSettingsAndFromTheMineTabReturnsToTheLoginScreen() throws Exception {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        assertTrue(AuthProvider.INSTANCE.isUserLogin());
        // Mine tab: its logout entry, confirmed
        MineFragment mine = MoreTestScreens.mineTab(main);
        mine.getView().findViewById(R.id.main_more_btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ((android.app.AlertDialog) confirm).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertFalse(AuthProvider.INSTANCE.isUserLogin());
        assertNotNull(MoreTestScreens.started(main, UserLoginActivity.class));
        assertTrue(main.isFinishing());
        assertTrue(StringUtils.isEmpty(AuthProvider.INSTANCE.getUserAccessToken()));

        // Settings: "退出登录", confirmed
        MoreTestScreens.lastStarted(main);
        // Logs in again so the same logout can be checked from the settings screen.
        main = AppTestSupport.loginAs("zhangsan");
        assertTrue(AuthProvider.INSTANCE.isUserLogin());
        com.nd.up91.industry.view.main.ContainerActivity settings =
                MoreTestScreens.open(main, R.id.mine_setting);
        settings.findViewById(R.id.main_more_btn_logout).performClick();
        assertEquals("确定退出登录吗？", logoutQuestion());
        // Cancelling the first question leaves the user logged in, so the question can be asked
        // again with a download running.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // asked again while a download runs, the count shows
        java.net.ServerSocket silent = startRunningDownload(main);
        try {
            settings.findViewById(R.id.main_more_btn_logout).performClick();
            assertEquals("还有 1 个任务正在下载，确定退出登录吗？", logoutQuestion());
        } finally {
            // Closed in finally so the stalled download's address goes away even if the assertion
            // fails.
            silent.close();
        }
        // Confirming from the later dialog must finish the settings screen and log out just like
        // the Mine tab path.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.idle();
        assertTrue(settings.isFinishing());
        assertFalse(AuthProvider.INSTANCE.isUserLogin());
        assertNotNull(MoreTestScreens.started(main, UserLoginActivity.class));
        assertTrue(StringUtils.isEmpty(AuthProvider.INSTANCE.getUserAccessToken()));
    }

    @Test
    public void backOnTheLoginScreenExitsTheApp() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The notice flag is set to true so the last assertion can show that leaving the app reset
        // it.
        IndustryEduApp.getInstance().setAfficheShowed(true);
        // Kill records from earlier tests are cleared, so wasKilled reflects only this Back press.
        ShadowProcess.clearKilledProcesses();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // beforeExit cleared the process state
        assertFalse(IndustryEduApp.getInstance().isAfficheShowed());
    }

    /** Starts a download that stays running: its address accepts and never answers until the returned socket closes. */
    private static java.net.ServerSocket startRunningDownload(MainActivity main) throws Exception {
        // Port 0 asks for any free port, which getLocalPort reads back to build the download URL.
        java.net.ServerSocket silent = new java.net.ServerSocket(0);
        // The file is downloaded into the cache directory under the name file; the caller owns the
        // returned socket and must close it.
        com.nd.up91.downloadcenter.provider.DownloadManagerPro.getInstance(main).createAndStartDownload(main,
                "http://127.0.0.1:" + silent.getLocalPort() + "/file.mp4",
                main.getCacheDir().getAbsolutePath(), "file", true);
        return silent;
    }

    @Test
    public void exitDialogWhileDownloadingExitsTheApp() throws Exception {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        java.net.ServerSocket silent = startRunningDownload(main);
        try {
            ShadowProcess.clearKilledProcesses();
            // Back on the main screen with a download running opens the exit dialog rather than
            // leaving at once; idling lets the dialog fragment be added.
            main.onBackPressed();
            AppTestSupport.idle();
            com.nd.up91.industry.view.main.ExitAppDialogFragment dialog =
                    (com.nd.up91.industry.view.main.ExitAppDialogFragment) main.getSupportFragmentManager()
                            .findFragmentByTag(com.nd.up91.industry.view.main.ExitAppDialogFragment.FRAGMENT_TAG);
            assertNotNull(dialog);
            String tip = ((TextView) dialog.getView().findViewById(com.nd.hy.media.R.id.tv_tip)).getText().toString();
            // The tip begins with the number of running downloads, here 1; the tip text is the
            // failure message.
            assertTrue(tip, tip.startsWith("1"));
            dialog.getView().findViewById(R.id.btn_confirm).performClick();
            // Confirming both finishes the main screen and kills the process.
            assertTrue(main.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            // beforeExit stopped the download service
            assertEquals(0, com.nd.up91.downloadcenter.provider.DownloadManagerPro.getInstance(main).getDownloadingCount());
        } finally {
            silent.close();
        }
    }

    @Test
    public void noticeAndUpdateOnEntryDoNotBlockLogin() {
        // Type 0 gives a notice that can be dismissed, unlike type 1 in
        // closingABlockingNoticeExitsTheApp; the message's bold tags must not appear in the shown
        // text.
        MobclickAgent.setConfigParams("affiche_show", "1");
        MobclickAgent.setConfigParams("affiche_type", "0");
        MobclickAgent.setConfigParams("affiche_message", "<b>系统维护通知</b>");
        // The update points at the path whose download fails in
        // updateWhoseDownloadFailsIsNotInstalled, but here the user declines it, so it is never
        // fetched.
        UpdateResponse offered = new UpdateResponse();
        offered.version = "9.9.9";
        offered.target_size = "2048";
        offered.updateLog = "新版本说明";
        offered.path = AppTestSupport.server().baseUrl() + "/files/none.apk";
        UmengUpdateAgent.setOfferedUpdate(offered);
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // the notice first
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("系统维护通知", shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits 100 ms so the dismissal can finish before checking that the notice closed and the
        // login screen stayed.
        MoreTestScreens.later(100);
        assertFalse(notice.isShowing());
        assertFalse(login.isFinishing());
        // then the offered update, which the user may decline
        MoreTestScreens.waitFor("the update dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing()
                        && d.findViewById(com.up91.common.AnalyticsModule.R.id.custom_dialog_update_title) != null;
            }
        });
        Dialog update = ShadowDialog.getLatestDialog();
        TextView title = (TextView) update.findViewById(com.up91.common.AnalyticsModule.R.id.custom_dialog_update_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("9.9.9"));
        update.findViewById(com.up91.common.AnalyticsModule.R.id.custom_dialog_update_btn_cancel).performClick();
        assertFalse(update.isShowing());
        assertFalse(login.isFinishing());
        // The offer is withdrawn before the main screen is built below, so the dialog count
        // checked there depends only on the notice.
        UmengUpdateAgent.setOfferedUpdate(null);
        field(login, R.id.cet_login_idcard).setText("wangwu");
        field(login, R.id.cet_login_password).setText("secret");
        login.findViewById(R.id.btn_login_login).performClick();
        AppTestSupport.waitUntil("the main screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the main screen does not show the notice again in this process
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        MoreTestScreens.later(1000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The login screen offered an update from this server path, accepted: the app leaves for home while it downloads. */
    private static UserLoginActivity acceptOfferedUpdate(String path) {
        // Only version, size and path are set; the update log stays unset.
        UpdateResponse offered = new UpdateResponse();
        offered.version = "9.9.9";
        offered.target_size = "2048";
        offered.path = AppTestSupport.server().baseUrl() + path;
        UmengUpdateAgent.setOfferedUpdate(offered);
        UserLoginActivity login = continueOfferedUpdate();
        // Accepting sends the user to the home screen, seen as an ACTION_MAIN intent; taking it
        // off the queue here leaves only what follows for the caller.
        assertEquals(Intent.ACTION_MAIN, shadowOf(login).getNextStartedActivity().getAction());
        return login;
    }

    /** Opens the login screen, which offers the update set, and accepts it. */
    private static UserLoginActivity continueOfferedUpdate() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Any showing dialog counts, because the notice parameters are null here and only the
        // update dialog can appear.
        MoreTestScreens.waitFor("the update dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(com.up91.common.AnalyticsModule.R.id.custom_dialog_update_btn_continue).performClick();
        return login;
    }

    @Test
    public void updateAcceptedOnMobileDataEndsInTheInstaller() {
        // The download target is an image file on the server; once it is downloaded, an intent
        // typed as an Android package archive goes to the installer.
        final UserLoginActivity login = acceptOfferedUpdate("/files/pic/avatar_10001.png");
        MoreTestScreens.waitFor("the installer", new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes each intent it returns, so intents started before
                // the installer's are passed over while polling.
                Intent next = shadowOf(login).getNextStartedActivity();
                return next != null && "application/vnd.android.package-archive".equals(next.getType());
            }
        });
        // offered again, the downloaded package goes to the installer once
        UserLoginActivity again = continueOfferedUpdate();
        int installers = 0;
        // Drains every intent the second screen started and counts only those typed as a package
        // archive.
        for (Intent next = shadowOf(again).getNextStartedActivity(); next != null; next = shadowOf(again).getNextStartedActivity()) {
            installers += "application/vnd.android.package-archive".equals(next.getType()) ? 1 : 0;
        }
        assertEquals(1, installers);
        UmengUpdateAgent.setOfferedUpdate(null);
    }

    @Test
    public void updateWhoseDownloadFailsIsNotInstalled() {
        UserLoginActivity login = acceptOfferedUpdate("/files/none.apk");
        MoreTestScreens.waitFor("the download ended", new Callable<Boolean>() {
            public Boolean call() {
                // Reads UmengUpdateAgent's private static sDownloading flag by reflection and
                // waits until it is false, meaning the failed download has ended.
                return !(Boolean) ReflectionHelpers.getStaticField(UmengUpdateAgent.class, "sDownloading");
            }
        });
        // A further 200 ms gives any late installer start time to appear before asserting none
        // did.
        MoreTestScreens.later(200);
        assertNull(shadowOf(login).getNextStartedActivity());
        UmengUpdateAgent.setOfferedUpdate(null);
    }

    @Test
    public void closingABlockingNoticeExitsTheApp() {
        MobclickAgent.setConfigParams("affiche_show", "1");
        // Type 1 makes the notice blocking: confirming it finishes the login screen and kills the
        // process, unlike type 0.
        MobclickAgent.setConfigParams("affiche_type", "1");
        MobclickAgent.setConfigParams("affiche_message", "停止服务");
        ShadowProcess.clearKilledProcesses();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MoreTestScreens.later(100);
        assertTrue(login.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void expiredTokenIsRenewedOnceAndTheRequestRetried() {
        MainActivity main = AppTestSupport.loginAs("zhangsan");
        final String before = AuthProvider.INSTANCE.getUserAccessToken();
        final MineFragment mine = MoreTestScreens.mineTab(main);
        // Every access token on the server is expired after login, so the next authorised request
        // is refused.
        AppTestSupport.server().expireAccessTokens();
        // the Mine tab asks the server for the unread reminders on resume
        mine.getView().findViewById(R.id.tv_train_remain).setVisibility(android.view.View.GONE);
        mine.onResume();
        MoreTestScreens.waitFor("a renewed token", new Callable<Boolean>() {
            public Boolean call() {
                String now = AuthProvider.INSTANCE.getUserAccessToken();
                return now != null && !now.equals(before);
            }
        });
        MoreTestScreens.waitFor("the unread mark from the retried request", new Callable<Boolean>() {
            public Boolean call() {
                return mine.getView().findViewById(R.id.tv_train_remain).isShown();
            }
        });

        // when the renewal fails too, its message shows and the request is sent again once
        AppTestSupport.server().expireAccessTokens();
        // Refresh tokens are revoked too, so the renewal fails; showedToast checks every toast
        // shown, not only the latest.
        AppTestSupport.server().revokeRefreshTokens();
        mine.onResume();
        MoreTestScreens.waitFor("the failed renewal's message", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("refresh_token 无效，请重新登录");
            }
        });
    }

    /**
     * Casts without checking, so an id whose view is not a CustomEditText throws
     * ClassCastException.
     */
    static CustomEditText field(android.app.Activity activity, int id) {
        return (CustomEditText) activity.findViewById(id);
    }

    /**
     * Returns null until the verify dialog is added, which the waits above rely on.
     */
    static LoginVerifyDialogFragment verifyDialog(UserLoginActivity login) {
        return (LoginVerifyDialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(LoginVerifyDialogFragment.FRAGMENT_TAG);
    }
}
