// Stand-in for the Facebook app-event logger: keeps the events it is given (name and parameters) and logs them.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private final List<String> events = new ArrayList<>();
    private final List<Bundle> parameters = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public synchronized void logEvent(String eventName, Bundle params) {
        events.add(eventName);
        parameters.add(params == null ? new Bundle() : new Bundle(params));
        Log.d("AppEventsLogger", eventName + " " + params);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<Bundle> getParameters() {
        return new ArrayList<>(parameters);
    }
}
