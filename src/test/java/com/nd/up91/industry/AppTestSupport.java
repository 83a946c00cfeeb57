/*
 * Shared helpers for the Robolectric tests: one stub server for the life of this class, idling of
 * the main looper, a login flow that returns the main screen, a dump of the visible texts, and a
 * polling wait. Each test class calls server() first, and that call sets the properties the app
 * reads for its API addresses. loginAs calls server() again, so it also works when called on its
 * own. waitUntil idles the looper on every pass, so work posted by background threads runs while
 * it waits.
 */
package com.nd.up91.industry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.stubserver.StubServer;
import com.nd.up91.industry.view.login.UserLoginActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.ui.widget.CustomEditText;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the stand-in server in-process on a free port and points the app's settings at it, before
 * Robolectric creates the application; and waits for background work while running the main looper.
 */
public final class AppTestSupport {
    /**
     * Started once and reused by every later call; access is guarded by the synchronized server().
     */
    private static StubServer server;

    private AppTestSupport() {}

    /**
     * Synchronized so that two concurrent first calls cannot start two servers.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                // Port 0 asks for a free port, and baseUrl then supplies the address that was
                // actually bound.
                server = StubServer.start(0);
            } catch (IOException e) {
                // A failed start is rethrown unchecked, so the calling test fails at once. The
                // field stays null, so the next call tries again.
                throw new IllegalStateException(e);
            }
            // The properties are set only after a successful start, so they always point at a
            // running server.
            System.setProperty("industry.raw.api", server.baseUrl());
            System.setProperty("hyauth.api.url", server.baseUrl());
        }
        return server;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are already due, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the launcher screen with this account and any password; returns the main screen it opens. */
    public static MainActivity loginAs(String account) {
        server();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CustomEditText) login.findViewById(R.id.cet_login_idcard)).setText(account);
        ((CustomEditText) login.findViewById(R.id.cet_login_password)).setText("secret");
        login.findViewById(R.id.btn_login_login).performClick();
        final ShadowActivity shadow = shadowOf(login);
        // Waits until the login screen has asked to start another activity. Peeking leaves the
        // intent queued for getNextStartedActivity below.
        waitUntil("the main screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent next = shadow.getNextStartedActivity();
        Assert.assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the main screen is
        // built here from the captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Prints what the screen shows: the visible texts and hints, in view order. */
    public static void printScreen(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text takes precedence over the hint, and a hint is printed in brackets. A view with
            // empty text and no hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    public static void waitUntil(String what, Callable<Boolean> condition) {
        // A 30 second wall-clock limit, checked on each pass of a loop that sleeps 20 ms between
        // passes.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                // Boolean.TRUE.equals treats a null result from the condition as false instead of
                // throwing.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        // Reached only when the time limit runs out before the condition holds.
        Assert.fail("timed out waiting for " + what);
    }
}
