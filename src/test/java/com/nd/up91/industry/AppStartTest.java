/*
 * Startup checks run under Robolectric against the stub server. The manifest's launcher entry must
 * resolve to the login screen, which shows its ID card, password and login views. The app's start
 * must fetch the server time and a client access token in the background. The train type content
 * provider must store a row and return it. The server is started before the class so its address
 * is in the system properties when the tests run.
 */
package com.nd.up91.industry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TimeHelper;
import com.nd.up91.industry.data.provider.IndustryEduContent.DBTrainType;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.login.UserLoginActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void launcherFromTheManifestShowsTheLoginFields() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IndustryEduApp);
        // setPackage limits resolution to this app's own activities, so the check cannot pick up
        // another app's launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(UserLoginActivity.class.getName(), info.activityInfo.name);

        // The launcher intent is handed to the activity so it starts as it would from the home
        // screen.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, launch).setup().get();
        AppTestSupport.idle();
        assertTrue(login.findViewById(R.id.cet_login_idcard).isShown());
        assertTrue(login.findViewById(R.id.cet_login_password).isShown());
        assertTrue(login.findViewById(R.id.btn_login_login).isShown());
        AppTestSupport.printScreen(login);
    }

    @Test
    public void startTakesServerTimeAndClientTokenFromTheServer() throws Exception {
        // The time field is private, so it is read by reflection. The wait ends as soon as the
        // field is non-null, whatever value it holds.
        final Field time = TimeHelper.class.getDeclaredField("time");
        time.setAccessible(true);
        AppTestSupport.waitUntil("server time", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return time.get(TimeHelper.INSTANCE) != null;
            }
        });
        // A null token and an empty token both count as not yet received.
        AppTestSupport.waitUntil("client access token", new Callable<Boolean>() {
            public Boolean call() {
                String token = AuthProvider.INSTANCE.getClientAccessToken();
                return token != null && !token.isEmpty();
            }
        });
    }

    @Test
    public void providerCreatesItsTablesAndReadsBackARow() {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        // The sort number is written but never checked; only the title and the count are read
        // back, by their indexes in the projection.
        values.put(DBTrainType.Columns.TITLE.getName(), "安全生产");
        values.put(DBTrainType.Columns.SORT_NUMBER.getName(), 3);
        values.put(DBTrainType.Columns.COUNT.getName(), 7);
        assertNotNull(app.getContentResolver().insert(DBTrainType.CONTENT_URI, values));
        Cursor c = app.getContentResolver().query(DBTrainType.CONTENT_URI, DBTrainType.PROJECTION, null, null, null);
        try {
            // Only the first row of the unfiltered query is checked.
            assertTrue(c.moveToFirst());
            assertEquals("安全生产", c.getString(DBTrainType.Columns.TITLE.getIndex()));
            assertEquals(7, c.getInt(DBTrainType.Columns.COUNT.getIndex()));
        } finally {
            // Closed in finally so the cursor is released even when an assertion fails.
            c.close();
        }
    }
}
