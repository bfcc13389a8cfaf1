/*
 * Builds event hits as key-value maps and sends them through one shared tracker. The registration
 * helpers only choose the category and action, then delegate to logEventToGA.
 */
package core2.maz.com.core2.features.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.utills.AppUtils;

/** Sends the app's events to Google Analytics. */
public class GoogleAnalyaticHandler {
    private static GoogleAnalytics.Tracker tracker;

    /**
     * Created on first use. The method is synchronized so that concurrent first calls still create
     * a single tracker.
     */
    private static synchronized GoogleAnalytics.Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(MyApplication.getInstance()).newTracker(AppConfig.GA_TRACKING_ID);
        }
        return tracker;
    }

    public static void logEventToGA(String category, String action, String label, String screenName) {
        Map<String, String> hit = new HashMap<>();
        hit.put("t", "event");
        hit.put("ec", category);
        hit.put("ea", action);
        hit.put("el", label);
        // The screen name is optional and enters the hit only when AppUtils.isEmpty says it has
        // content.
        if (!AppUtils.isEmpty(screenName)) {
            hit.put("cd", screenName);
        }
        getTracker().send(hit);
    }

    /** eventAction is the login type ("email", "facebook", ...) or "login". */
    public static void sendRegistrationEventToGA(String eventAction, boolean alreadyExists) {
        // alreadyExists picks the action. For example, sendRegistrationEventToGA("email", true)
        // sends category Registration, action Login and label email.
        logEventToGA("Registration", alreadyExists ? "Login" : "Register", eventAction, "");
    }

    public static void sendOnBoardingRegistrationEventToGA(String eventAction, boolean alreadyExists) {
        logEventToGA("Onboarding Registration", alreadyExists ? "Login" : "Register", eventAction, "");
    }
}
