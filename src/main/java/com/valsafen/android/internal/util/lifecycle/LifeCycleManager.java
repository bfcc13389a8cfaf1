/*
 * Forwards pause and resume callbacks from any activity of the application to the registered
 * LifeCycleListeners and ignores the other lifecycle events. The constructor registers with the
 * Application. From then on, listeners hear every activity's pause and resume, not only the
 * player's.
 */
package com.valsafen.android.internal.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player's lifecycle manager: tells its listeners when an activity pauses or resumes. */
public class LifeCycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Because the list is copy-on-write, a listener can add or remove listeners during dispatch
     * without an exception; the running loop sees the list as it was when the loop began.
     */
    private final List<LifeCycleListener> listeners = new CopyOnWriteArrayList<>();

    public LifeCycleManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(LifeCycleListener listener) {
        // The contains check keeps each listener in the list at most once, so it is called once
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifeCycleListener listener : listeners) {
            listener.onTPVActivityPause();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifeCycleListener listener : listeners) {
            listener.onTPVActivityResume();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
