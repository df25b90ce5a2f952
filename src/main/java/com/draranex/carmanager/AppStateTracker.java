/*
 * Reports when the app as a whole moves into the foreground or the background, by counting
 * activities that have started but not yet stopped. track is the only way to create one, because
 * the constructor is private, and it registers that instance as lifecycle callbacks on the
 * Application. A count moving from 0 to 1 calls appTurnIntoForeground, and a count moving from 1
 * to 0 calls appTurnIntoBackGround; every other callback does nothing.
 */
package com.draranex.carmanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppStateTracker implements Application.ActivityLifecycleCallbacks {

    public interface AppStateChangeListener {
        void appTurnIntoForeground();

        void appTurnIntoBackGround();
    }

    private final AppStateChangeListener listener;
    /**
     * Open count. Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0,
     * background).
     */
    private int started;

    private AppStateTracker(AppStateChangeListener listener) {
        this.listener = listener;
    }

    public static void track(Application application, AppStateChangeListener listener) {
        application.registerActivityLifecycleCallbacks(new AppStateTracker(listener));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The pre-increment lets the test see the new count. Android starts the next activity
        // before it stops the previous one, so moving between screens never reaches 0.
        if (++started == 1) {
            listener.appTurnIntoForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            listener.appTurnIntoBackGround();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
