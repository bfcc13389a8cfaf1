package com.valsafen.android.internal.util.lifecycle;

/** Told when the player's activity pauses and resumes. */
public interface LifeCycleListener {
    void onTPVActivityPause();

    void onTPVActivityResume();
}
