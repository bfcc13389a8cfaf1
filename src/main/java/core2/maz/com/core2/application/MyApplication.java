/*
 * Application entry point: stores itself in a static field for code without a Context, configures
 * the push SDK when a key exists, and creates one Facebook event logger on first request.
 */
package core2.maz.com.core2.application;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;
import com.velsarix.android.PushSDK;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class MyApplication extends Application {
    private static MyApplication instance;
    private AppEventsLogger appEventsLogger;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (GenericUtilsKt.isVelsarixAppKeyExist()) {
            PushSDK.setConfiguration(AppConfig.VELSARIX_APP_KEY, this);
        }
    }

    /** The Facebook app-event logger. */
    public synchronized AppEventsLogger getAppLoggerInstance() {
        // synchronized lets concurrent first calls share one logger instead of each creating its
        // own.
        if (appEventsLogger == null) {
            appEventsLogger = AppEventsLogger.newLogger(this);
        }
        return appEventsLogger;
    }
}
