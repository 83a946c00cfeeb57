package com.nd.up91.industry.view.train;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.industry.AppTestSupport;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.stubserver.StubServer;
import com.nd.up91.industry.view.login.UserLoginActivity;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.ui.widget.CustomEditText;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers for the training jobs: a stand-in server of their own (their writes stay out of the shared
 * one), login keeping the main screen's controller (it is paused while a screen above it runs), the
 * screens started from a screen, taps and texts on screen.
 */
public final class TrainScreens {
    private static StubServer own;

    private TrainScreens() {}

    /**
     * The shared server is started first. Then this class's own server takes both API addresses,
     * so its writes never reach the shared one. It must be paired with backToSharedServer.
     */
    public static void useOwnServer() {
        AppTestSupport.server();
        try {
            // The port is passed as 0; the address used is whatever baseUrl() reports.
            own = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pointAt(own);
    }

    public static void backToSharedServer() {
        // The addresses move back before the own server stops. This needs useOwnServer to have run
        // first, or own is null.
        pointAt(AppTestSupport.server());
        own.stop();
    }

    private static void pointAt(StubServer server) {
        // The raw API and the auth API both go to the same server.
        System.setProperty("industry.raw.api", server.baseUrl());
        System.setProperty("hyauth.api.url", server.baseUrl());
    }

    /** The launcher with this account; the current train of an earlier test is forgotten first. */
    public static ActivityController<MainActivity> login(String account) {
        // cleanAllCache clears the remembered current training. loginAgain then only clears what a
        // logout clears.
        TrainDao.cleanAllCache();
        return loginAgain(account);
    }

    /** The launcher with this account after a logout: the app still knows the user's current train. */
    public static ActivityController<MainActivity> loginAgain(String account) {
        TrainDao.cleanOnLogout();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((CustomEditText) login.findViewById(R.id.cet_login_idcard)).setText(account);
        ((CustomEditText) login.findViewById(R.id.cet_login_password)).setText("secret");
        login.findViewById(R.id.btn_login_login).performClick();
        // The main screen is built from the intent the login screen started. Building it fresh
        // would lose the login's extras.
        Intent main = nextIntent(login);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        AppTestSupport.idle();
        return controller;
    }

    public static Intent nextIntent(final Activity from) {
        AppTestSupport.waitUntil("a screen started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // Peek only waits; get takes the intent off the queue, so the next call sees the screen
        // started after it.
        return shadowOf(from).getNextStartedActivity();
    }

    public static ContainerActivity next(Activity from) {
        return open(from).get();
    }

    public static ActivityController<ContainerActivity> open(Activity from) {
        ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class, nextIntent(from)).setup();
        AppTestSupport.idle();
        return screen;
    }

    /** Runs the main looper past delayed work (the screens post some with delays). */
    public static void idleFor(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** A tap: the innermost clickable view under the finger takes it. */
    public static void tap(View view) {
        // The view or one of its ancestors must be clickable. A child text view passes the tap to
        // its clickable row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppTestSupport.idle();
    }

    /** Waits until a shown text view of the screen (or of its dialogs) reads exactly this. */
    public static TextView waitText(final FragmentActivity screen, final String text) {
        // This is a one-slot array, so the callable can hand the match back out.
        final TextView[] found = new TextView[1];
        AppTestSupport.waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                found[0] = find(screen, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    public static TextView find(FragmentActivity screen, String text) {
        TextView view = find(screen.getWindow().getDecorView(), text);
        // The window is searched first. Showing dialogs are searched only while nothing has been
        // found, and the first dialog with a match wins.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (view == null && dialog != null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), text);
            }
        }
        return view;
    }

    private static TextView find(View view, String text) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return null;
        }
        // The match is exact: the text must equal the whole string.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (list item) that shows this text. */
    public static View rowOf(TextView text, int rowId) {
        View view = text;
        // The text view must lie inside a view with rowId, or the climb runs off the window.
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        return view;
    }
}
