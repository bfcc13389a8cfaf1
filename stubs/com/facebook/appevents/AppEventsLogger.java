// Stand-in for the Facebook app-event logger: keeps the names of the events it is given and logs them with their parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private final List<String> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public synchronized void logEvent(String eventName, Bundle params) {
        events.add(eventName);
        Log.d("AppEventsLogger", eventName + " " + params);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
