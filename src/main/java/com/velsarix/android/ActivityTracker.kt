package com.velsarix.android

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import com.velsarix.android.enums.DeviceOrientation
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/** Base for the activity lifecycle callbacks the SDK registers; every method does nothing. */
abstract class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/** Tells the SDK when the app comes to the foreground (first activity started) and goes to the background (last one stopped). */
object AppLifecycleObserver {
    fun attach(sdk: PushSDK) {
        (sdk.applicationContext as Application).registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            private var started = 0

            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0) sdk.handleApplicationDidBecomeActive()
            }

            override fun onActivityStopped(activity: Activity) {
                if (started > 0 && --started == 0) sdk.handleApplicationDidEnterBackground()
            }
        })
    }
}

/** Starts tracking the current activity and the device orientation for the SDK. */
object ActivityMonitor {
    fun attach(sdk: PushSDK) {
        val application = sdk.applicationContext as Application
        application.registerActivityLifecycleCallbacks(ActivityTracker)
        ActivityTracker.instance = ActivityTracker
        DeviceOrientationObserver.start(application)
    }
}

/** Knows the resumed activity and hands it to the listeners waiting for one. */
object ActivityTracker : ActivityLifecycleAdapter(), EComm {
    const val TAG = "ActivityTracker"
    var instance: ActivityTracker? = null
    val listeners: MutableMap<String, ActivityListenerWrapper> = ConcurrentHashMap()
    private var current: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = current?.get()

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
        listeners.values.toList().forEach { it.onActivityAvailable(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (current?.get() === activity) current = null
    }
}

/** A one-off wait for an activity: [runner] runs once and the listener is removed under [key]. */
class ActivityListener(val runner: (Activity) -> Unit, val key: String)

open class ActivityListenerWrapper(private val listener: ActivityListener?) {
    open fun onActivityAvailable(activity: Activity) {
        listener ?: return
        if (ActivityTracker.listeners.remove(listener.key) != null) listener.runner(activity)
    }
}

/** The views registered with the activity tracker, by their string form. */
object AppMessageViewRegistry {
    val views: MutableMap<String, ActivityListenerWrapper>
        get() = ActivityTracker.listeners
}

interface DeviceOrientationListener {
    fun onOrientationChanged(newOrientation: DeviceOrientation)
}

/** Tells its listeners when the device turns between portrait and landscape. */
object DeviceOrientationObserver : ComponentCallbacks {
    private val listeners = CopyOnWriteArraySet<DeviceOrientationListener>()
    private var orientation: Int? = null

    fun addListener(listener: DeviceOrientationListener) {
        listeners.add(listener)
    }

    fun start(application: Application) {
        orientation = application.resources.configuration.orientation
        application.unregisterComponentCallbacks(this)
        application.registerComponentCallbacks(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.orientation == orientation) return
        orientation = newConfig.orientation
        val newOrientation = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) DeviceOrientation.LANDSCAPE else DeviceOrientation.PORTRAIT
        listeners.forEach { it.onOrientationChanged(newOrientation) }
    }

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {}
}
