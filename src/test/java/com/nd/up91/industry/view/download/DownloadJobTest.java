/*
 * Robolectric tests that drive the app's screens to download a course document and check what
 * follows: the catalog's download button, opening a document that is not yet downloaded, the
 * download manager's list with offline opening, deleting, pausing and resuming, and the button's
 * storage and network rules. Each test calls loginWithStorage to set storage and network, then
 * openLawCourse to reach the law course page, which calls chooseTraining if the training chooser
 * appears. It then finds the document's catalog row with catalogRow and ends on waitForDownload.
 * waitForDownload polls the app's download table for a downloader id and DownloadManagerPro for a
 * successful status. Per-process resource state is cleared before every test, and the public
 * static helpers below the divider are shared by these tests.
 */
package com.nd.up91.industry.view.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.course.home.CourseStudyActivity;
import com.nd.up91.industry.view.course.status.ResourceStatusProvider;
import com.nd.up91.industry.view.course.home.CourseStudyFragment;
import com.nd.up91.industry.view.dto.CatalogWrapper;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.study.util.ResourceDownloadExecutor;
import com.nd.up91.industry.view.video.VideoJobSupport;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    /**
     * Title of the catalog resource every test downloads; it is matched against catalog resource
     * titles, the download table's TITLE column and the text shown in the download manager.
     */
    public static final String DOC = "安全生产法讲义（文档）";

    @BeforeClass
    public static void startServer() {
        // Runs once before the class's tests; the pause test later calls the same server() to
        // throttle and unthrottle file serving.
        AppTestSupport.server();
    }

    @Before
    public void freshProcessMemory() {
        // Runs before every test, so no test inherits resource states or a pending download
        // preparation from the one before it.
        forgetResourceStatus();
    }

    /**
     * The app keeps resource and download states in memory for the process; Robolectric keeps them between tests,
     * with a download preparation whose end (posted to the main thread) came after its test ended: it would
     * still block the same download.
     */
    public static void forgetResourceStatus() {
        ResourceStatusProvider.INSTANCE.clearAll();
        // Sets the private static field "executor" to null through reflection, dropping the
        // executor that may still hold an earlier test's preparation.
        ReflectionHelpers.setStaticField(ResourceDownloadExecutor.class, "executor", null);
    }

    /** The catalog's download button fetches the document; the row then shows it downloaded. */
    @Test
    public void downloadADocumentFromTheCatalog() {
        // Wi-Fi is on, so the mobile-data confirmation dialog, which downloadButtonRules shows on
        // mobile data, never intervenes here.
        MainActivity main = loginWithStorage(true);
        CourseStudyActivity course = openLawCourse(main);
        final View row = catalogRow(course, DOC);
        row.findViewById(R.id.tv_catalog_resource_download).performClick();
        // Returns only after the download table has an id for DOC and DownloadManagerPro reports
        // STATUS_SUCCESSFUL for it.
        final long id = waitForDownload(DOC);
        final TextView button = (TextView) row.findViewById(R.id.tv_catalog_resource_download);
        // waitTicking advances the main looper's clock on each poll, so the row's periodic refresh
        // can run; any non-empty button text counts as the size being shown.
        waitTicking("the row shows the downloaded size", new Callable<Boolean>() {
            public Boolean call() {
                return button.getText().length() > 0;
            }
        });
        // getDataPath gives the local file of the finished download; a non-empty file proves bytes
        // arrived, and a disabled button shows the row no longer offers a download.
        File file = new File(DownloadManagerPro.getInstance(RuntimeEnvironment.getApplication()).getDataPath(id));
        assertTrue(file.length() > 0);
        assertFalse(button.isEnabled());
    }

    /** Opening a document not yet downloaded downloads it; the download-complete broadcast opens it in the reader. */
    @Test
    public void anUndownloadedDocumentOpensWhenItsDownloadEnds() {
        MainActivity main = loginWithStorage(true);
        final CourseStudyActivity course = openLawCourse(main);
        View row = catalogRow(course, DOC);
        // catalogRow returns a direct child of the catalog ListView, so its parent is the list,
        // and the row's position comes from that list.
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // A tap on the row itself goes through the list's item listener, not the download button,
        // which is the "open" path.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppTestSupport.idle();
        // The toast is checked right after idling, before the download ends, so it is the one
        // raised when the download starts.
        assertEquals("文档将在下载后自动打开", ShadowToast.getTextOfLatestToast());
        waitForDownload(DOC);
        AppTestSupport.waitUntil("the reader in the course screen", new Callable<Boolean>() {
            public Boolean call() {
                // The reader opens inside the course screen as a fragment tagged "MuPDFFragment",
                // not as a new activity.
                return course.getSupportFragmentManager().findFragmentByTag("MuPDFFragment") != null;
            }
        });
    }

    /**
     * The Mine tab's download manager lists the download, opens it offline, and deletes it (file and
     * row); the total then reads nothing downloaded.
     */
    @Test
    public void manageDownloadsOpenOfflineAndDelete() {
        MainActivity main = loginWithStorage(true);
        CourseStudyActivity course = openLawCourse(main);
        catalogRow(course, DOC).findViewById(R.id.tv_catalog_resource_download).performClick();
        long id = waitForDownload(DOC);
        File file = new File(DownloadManagerPro.getInstance(RuntimeEnvironment.getApplication()).getDataPath(id));
        // Finishing the course screen leaves main as the activity whose next started activity
        // next() reads.
        course.finish();

        // Index 3 of the main radio group is the Mine tab, which holds the download manager entry.
        showTab(main, 3);
        main.findViewById(R.id.textViewDownMobile).performClick();
        final Activity manager = next(main, ContainerActivity.class);
        waitTicking("the download listed", new Callable<Boolean>() {
            public Boolean call() {
                return findText(manager.getWindow().getDecorView(), DOC) != null;
            }
        });

        // Wi-Fi is disconnected before the tap, so the reader opening proves the download can be
        // opened offline.
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        tapListItem(manager, DOC);
        // The next intent the manager starts must name the reader activity class.
        Intent reader = VideoJobSupport.nextStarted(manager, "the reader");
        assertEquals("com.nd.up91.module.reader.MuPDFActivity", reader.getComponent().getClassName());

        manager.findViewById(R.id.iv_header_right).performClick();
        manager.findViewById(R.id.iv_header_right).performClick();
        manager.findViewById(R.id.btn_delete).performClick();
        // Confirming the latest dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitTicking("the download removed", new Callable<Boolean>() {
            public Boolean call() {
                // Removal needs both signals: the app's download table has no row for DOC
                // (downloaderId returns 0) and the manager no longer shows its title.
                return downloaderId(DOC) == 0 && findText(manager.getWindow().getDecorView(), DOC) == null;
            }
        });
        assertFalse(file.exists());
        // A null result means DownloadManagerPro no longer has a record for the id.
        assertNull(DownloadManagerPro.getInstance(RuntimeEnvironment.getApplication()).getBytesAndStatus(id));
        final TextView total = (TextView) manager.findViewById(R.id.download_bottom_hit);
        waitTicking("the total reads nothing downloaded", new Callable<Boolean>() {
            public Boolean call() {
                // The total is formatted with the same Formatter and context, so the expected
                // suffix matches the app's size text for 0 bytes.
                return total.getText().toString().endsWith("已下载 " + Formatter.formatFileSize(manager, 0));
            }
        });
    }

    /** Tapping a running download in the manager pauses it (its progress stops); tapping again resumes it to the end. */
    @Test
    public void pauseAndResumeFromTheDownloadManager() throws Exception {
        MainActivity main = loginWithStorage(true);
        CourseStudyActivity course = openLawCourse(main);
        // Slows file serving so the download is still running when the manager opens; the finally
        // block resets it even if an assertion fails, so later tests are not slowed.
        AppTestSupport.server().throttleFiles(300);
        try {
            catalogRow(course, DOC).findViewById(R.id.tv_catalog_resource_download).performClick();
            course.finish();
            showTab(main, 3);
            main.findViewById(R.id.textViewDownMobile).performClick();
            final Activity manager = next(main, ContainerActivity.class);
            waitTicking("the download running", new Callable<Boolean>() {
                public Boolean call() {
                    // The "downloading" status text must show before the tap, or the tap would not
                    // be a pause.
                    return findText(manager.getWindow().getDecorView(), manager.getString(R.string.download_is_downloading)) != null;
                }
            });
            tapListItem(manager, DOC);
            waitTicking("the download paused", new Callable<Boolean>() {
                public Boolean call() {
                    return findText(manager.getWindow().getDecorView(), manager.getString(R.string.download_pause)) != null;
                }
            });
            DownloadManagerPro pro = DownloadManagerPro.getInstance(RuntimeEnvironment.getApplication());
            long id = downloaderId(DOC);
            // Bytes recorded at the pause; they must not change afterwards.
            int bytes = pro.getBytesAndStatus(id).getDownloadBytes();
            // Real time lets the server thread deliver more bytes if the download were still
            // running, and the 2-second looper advance lets the manager's refreshes run; equal
            // bytes plus STATUS_PAUSED then prove the pause.
            Thread.sleep(900);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNotNull(findText(manager.getWindow().getDecorView(), manager.getString(R.string.download_pause)));
            assertEquals(bytes, pro.getBytesAndStatus(id).getDownloadBytes());
            assertEquals(DownloadManager.STATUS_PAUSED, pro.getBytesAndStatus(id).getDownloadStatus());

            // Unthrottled before resuming, so the resumed download reaches the end quickly.
            AppTestSupport.server().throttleFiles(0);
            tapListItem(manager, DOC);
            waitForDownload(DOC);
        } finally {
            AppTestSupport.server().throttleFiles(0);
        }
    }

    /** Rules of the download button: no SD card, no network, mobile data asks first (confirm downloads). */
    @Test
    public void downloadButtonRules() {
        // Starts on mobile data, which later brings up the confirmation dialog.
        MainActivity main = loginWithStorage(false);
        CourseStudyActivity course = openLawCourse(main);
        View button = catalogRow(course, DOC).findViewById(R.id.tv_catalog_resource_download);

        // With storage removed, a tap only toasts the unmounted message and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        button.performClick();
        assertEquals(course.getString(R.string.sdcard_unmounted), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // With mobile data disconnected, a tap toasts the no-connection message from the UI
        // library's resources.
        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        button.performClick();
        assertEquals(course.getString(com.nd.up91.ui.R.string.no_connection), ShadowToast.getTextOfLatestToast());
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);

        button.performClick();
        AppTestSupport.idle();
        // The dialog is matched by simple class name among the course screen's fragments; the last
        // match wins.
        Fragment dialog = null;
        for (Fragment f : course.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("MobileDownloadDialogFragment")) {
                dialog = f;
            }
        }
        assertNotNull("mobile-data dialog", dialog);
        // Id 0 proves the dialog appeared before any download row was recorded; only the confirm
        // button starts it.
        assertEquals(0, downloaderId(DOC));
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        waitForDownload(DOC);
    }

    // ---------------------------------------------------------------------------------------------

    /** Logs in with the SD card mounted (with free space) and on Wi-Fi or mobile data. */
    public static MainActivity loginWithStorage(boolean wifi) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the external storage directory with 100000 blocks, 50000 free and 50000
        // available, so free-space checks see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        setNetwork(wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, true);
        return AppTestSupport.loginAs("zhangsan");
    }

    /**
     * Replaces the active network and broadcasts CONNECTIVITY_ACTION so the app's receivers see
     * the change; the final idle lets them run before the caller continues.
     */
    public static void setNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype 0, availability (equal to
        // connected) and state, all derived from the one flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle();
    }

    /**
     * Chooses training 2001 in the chooser the main screen opens, opens the course "危险源辨识与控制" from
     * the Course tab and swipes back to the course before it, "安全生产法律法规". (A course page asks for
     * its catalog on an event sent when the course list has loaded, or when the user swipes to it; the
     * page opened first can miss the former here, since the host lays the pages out after that load.)
     */
    public static CourseStudyActivity openLawCourse(final MainActivity main) {
        chooseTraining(main);
        final ListView courses = (ListView) main.findViewById(R.id.lv_course_content);
        // A one-element array lets the anonymous Callable hand the found position back, since
        // captured locals must stay final.
        final int[] position = {-1};
        AppTestSupport.waitUntil("the course list", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the list loads, and only Course items are compared, so
                // other row types are skipped.
                for (int i = 0; courses.getAdapter() != null && i < courses.getAdapter().getCount(); i++) {
                    Object item = courses.getAdapter().getItem(i);
                    if (item instanceof Course && "危险源辨识与控制".equals(((Course) item).getName())) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        // The item click is sent with a null view, so the list's listener must not need the row
        // view.
        courses.performItemClick(null, position[0], courses.getItemIdAtPosition(position[0]));
        CourseStudyActivity course = (CourseStudyActivity) next(main, CourseStudyActivity.class);
        ViewPager pager = (ViewPager) course.findViewById(R.id.vp_course_study);
        // Moves to the page before the one opened; with the opened course on page 1, the pager
        // goes to page 0, whose swipe asks for its catalog.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        // Lets the swipe's catalog request and page setup run before the caller looks for rows.
        AppTestSupport.idle();
        return course;
    }

    /**
     * Chooses training 2001 in the chooser the main screen opens after login. (The app keeps the current
     * training in memory for the process: once an earlier test here chose it, no chooser opens.)
     */
    public static void chooseTraining(final MainActivity main) {
        // Either signal ends the wait: a started activity means the chooser is opening, and the
        // course title text means a training is already current.
        AppTestSupport.waitUntil("the chooser or the course list", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null
                        || findText(main.getWindow().getDecorView(), "安全生产法律法规") != null;
            }
        });
        // Peeking does not consume the intent, so next() below can still take it.
        if (shadowOf(main).peekNextStartedActivity() == null) {
            return;
        }
        // Main is paused while the chooser covers it and resumed after the chooser finishes, so
        // main's resume handling runs with the new training, as on a device.
        new Instrumentation().callActivityOnPause(main);
        final Activity chooser = next(main, ContainerActivity.class);
        // The training's shown name is tapped, as a list item if it sits in a list.
        clickText(chooser, "安全生产岗位培训");
        AppTestSupport.waitUntil("the chooser closes", new Callable<Boolean>() {
            public Boolean call() {
                return chooser.isFinishing();
            }
        });
        new Instrumentation().callActivityOnResume(main);
    }

    /** The catalog row (of the shown course page) of this resource, scrolled into view once the catalog has loaded. */
    public static View catalogRow(final FragmentActivity course, final String title) {
        final View[] found = new View[1];
        AppTestSupport.waitUntil("the catalog row " + title, new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : course.getSupportFragmentManager().getFragments()) {
                    // Only the page the user sees, with its view created, is searched, which is
                    // the page openLawCourse swiped to.
                    if (f instanceof CourseStudyFragment && f.getUserVisibleHint() && f.getView() != null) {
                        ListView list = (ListView) f.getView().findViewById(R.id.lv_course_content);
                        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                            CatalogWrapper item = (CatalogWrapper) list.getAdapter().getItem(i);
                            if (item.getResource() != null && title.equals(item.getResource().getTitle())) {
                                // Selecting the row and then measuring and laying out the list at
                                // its current size makes the list bind views for the selected
                                // position; without layout the children would still be the old
                                // ones.
                                list.setSelection(i);
                                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                                // The child index is the position minus the first visible
                                // position; for item 12 with item 10 first visible, it is child 2.
                                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                                // The title check confirms the child view is bound to this
                                // resource and not a recycled row.
                                if (row != null && findText(row, title) != null) {
                                    found[0] = row;
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits for the download row of this title to be recorded and its file to arrive; returns the downloader id. */
    public static long waitForDownload(final String title) {
        final long[] id = new long[1];
        waitTicking("the download of " + title, new Callable<Boolean>() {
            public Boolean call() {
                id[0] = downloaderId(title);
                // An id of 0 means the app has not recorded the download yet.
                if (id[0] <= 0) {
                    return false;
                }
                DownloadManagerPro pro = DownloadManagerPro.getInstance(RuntimeEnvironment.getApplication());
                // getBytesAndStatus returns null when DownloadManagerPro has no record for the id,
                // which is checked before the status is read.
                return pro.getBytesAndStatus(id[0]) != null
                        && pro.getBytesAndStatus(id[0]).getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL;
            }
        });
        return id[0];
    }

    /** The downloader id the app recorded for this title, 0 when it has no download row. */
    public static long downloaderId(String title) {
        // Queries the app's download table by exact title and reads only the downloader id column.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                IndustryEduContent.DBDownloadInfo.CONTENT_URI,
                new String[]{IndustryEduContent.DBDownloadInfo.Columns.DOWNLOAD_MANAGER_ID.getName()},
                IndustryEduContent.DBDownloadInfo.Columns.TITLE.getName() + "=?", new String[]{title}, null);
        try {
            // With several rows for the title the first one is taken; a null or empty cursor gives
            // 0, and the finally block closes the cursor either way.
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** As AppTestSupport.waitUntil, but lets the app's clock run, so its periodic refreshes tick. */
    public static void waitTicking(String what, final Callable<Boolean> condition) {
        AppTestSupport.waitUntil(what, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll advances the main looper's clock by 500 ms before checking, so delayed
                // and repeating posts fire; the timeout comes from AppTestSupport.waitUntil.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return condition.call();
            }
        });
    }

    /** The main screen goes to the background (another screen covers it), as the system does. */
    public static void leave(Activity main) {
        // Pause comes before stop, in the order the lifecycle delivers them, and idling runs
        // whatever those callbacks posted.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnStop(main);
        AppTestSupport.idle();
    }

    /**
     * Checks the radio button at this index in the main tab group and idles so the tab switch
     * completes.
     */
    public static void showTab(MainActivity main, int index) {
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.rg_main_ctrl)).getChildAt(index)).setChecked(true);
        AppTestSupport.idle();
    }

    /** Taps the list item holding this text, as the list delivers item taps (not the row's own listener). */
    public static void tapListItem(Activity activity, String text) {
        // The search begins at the parent, since the text view itself is not a list.
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no text " + text, view);
        View child = view;
        // Walking up, "child" is always the ancestor directly below the current view, so when a
        // list is reached it is the row whose position is looked up.
        for (View v = view.getParent() instanceof View ? (View) view.getParent() : null; v != null;
                v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                AppTestSupport.idle();
                return;
            }
            child = v;
        }
        // Fails when the text sits in no list.
        throw new AssertionError("no list holds " + text);
    }

    /** Builds the activity the given one started (waiting for it), checking its class. */
    public static Activity next(Activity from, Class<? extends Activity> type) {
        // waitUntil waits for the started intent without consuming it; getNextStartedActivity then
        // takes it, so a later call sees the following one.
        final org.robolectric.shadows.ShadowActivity shadow = shadowOf(from);
        AppTestSupport.waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume with the captured
        // intent.
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.idle();
        return next;
    }

    /** Taps the shown text: as a list item when it sits in an AdapterView, else on its clickable ancestor. */
    public static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no text " + text, view);
        View child = view;
        // Unlike tapListItem, the walk starts at the text view itself and also stops at the first
        // clickable ancestor with a click listener, whichever comes first going up.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                AppTestSupport.idle();
                return;
            }
            if (v.isClickable() && v.hasOnClickListeners()) {
                v.performClick();
                AppTestSupport.idle();
                return;
            }
            child = v;
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    public static View findText(View view, String text) {
        // Views not shown, whether hidden themselves or under a hidden ancestor, are skipped with
        // all their children.
        if (!view.isShown()) {
            return null;
        }
        // Matching is by substring, so a title also matches longer text that contains it; the
        // search is depth-first and returns the first match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
