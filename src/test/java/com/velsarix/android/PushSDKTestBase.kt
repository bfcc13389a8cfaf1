package com.velsarix.android

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Looper
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.http.ClientConfig
import com.velsarix.backend.PushBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The SDK tests' common ground: no SDK started yet, Play services installed, one push backend stand-in. */
abstract class PushSDKTestBase {
    protected val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun resetSdkAndBackend() {
        // The app's own instance (started by MyApplication) hears the same activity events: keep its dismissal tick idle
        PushSDK.instance?.isEnabled = true
        PushSDK.instance = null
        PNSettingsManager.instance = null
        ActivityTracker.listeners.clear()
        LoggerHolder.logger.logLevel = PNLogLevel.WARN
        listOf(backend.configs, backend.appMessages, backend.templates).forEach { it.clear() }
        listOf(backend.events, backend.subscriptions, backend.requests).forEach { it.clear() }
        backend.trust()
        ClientConfig.baseUrl = backend.baseUrl
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
    }

    @After
    fun restoreBaseUrl() {
        ClientConfig.baseUrl = "https://dyn.cdn.example"
    }

    /** Runs the main looper until [condition] holds; the ceiling leaves room for slow machines. */
    protected fun waitFor(millis: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    companion object {
        val backend by lazy { PushBackend() }
    }
}
