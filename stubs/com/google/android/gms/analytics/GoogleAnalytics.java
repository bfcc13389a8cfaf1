// Stand-in for Google Analytics (not on Maven Central): trackers keep the hits they are sent and log them.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public static class Tracker {
        private final List<Map<String, String>> hits = new ArrayList<>();

        /**
         * Keeps a copy of each hit in memory and writes it to the log, where Google Analytics'
         * real Tracker dispatches hits to its servers.
         */
        public synchronized void send(Map<String, String> hit) {
            hits.add(new HashMap<>(hit));
            Log.d("GoogleAnalytics", "hit " + hit);
        }

        public synchronized List<Map<String, String>> getHits() {
            return Collections.unmodifiableList(new ArrayList<>(hits));
        }
    }
}
