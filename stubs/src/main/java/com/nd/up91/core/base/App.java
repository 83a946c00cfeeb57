// Stand-in for the app framework com.nd.up91.core (not available): the Application singleton. It hands out the global
// instance, runs afterCreate() on create, tracks the live activities and, on exit(), runs beforeExit(), finishes them
// and ends the process.
package com.nd.up91.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    private static App sApplication;

    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static App getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        afterCreate();
    }

    /** Called at the end of onCreate; the app sets itself up here. */
    protected void afterCreate() {
    }

    /** Called by exit() before the activities are finished; the app releases its services here. */
    protected void beforeExit() {
    }

    /** Leaves the app: beforeExit(), then every live activity is finished and the process ends. */
    public void exit() {
        beforeExit();
        List<Activity> activities;
        synchronized (mActivities) {
            activities = new ArrayList<Activity>(mActivities);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        Process.killProcess(Process.myPid());
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (mActivities) {
                mActivities.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (mActivities) {
                mActivities.remove(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
