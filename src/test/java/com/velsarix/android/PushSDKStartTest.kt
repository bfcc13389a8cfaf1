/*
 * Robolectric tests of PushSDK start-up: loading the remote config and running calls that were
 * queued before it, the checks that leave the SDK disabled, log-level storage, profile events and
 * the HTTP client's retry rule. setUp registers one lifecycle callback that records finish-loading
 * statuses in finished and exits as status and isDeleted pairs in exits. start() puts a config for
 * key-1 on the PushBackend and calls setConfiguration. PushSDKTestBase clears the singletons and
 * backend lists before each test, so request and callback counts start from zero.
 */
package com.velsarix.android

import android.app.Activity
import android.app.NotificationManager
import android.os.Looper
import com.velsarix.android.callbacks.PNPushSDKLifecycleCallbacks
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.http.ClientConfig
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.HttpUrlClient
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNEventSourceApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushSDKStartTest : PushSDKTestBase() {
    private val finished = mutableListOf<PNSubscriberStatus>()
    private val exits = mutableListOf<Pair<PNSubscriberStatus, Boolean>>()

    @Before
    fun setUp() {
        PushSDK.registerPushSDKLifecycleCallbacks(object : PNPushSDKLifecycleCallbacks {
            override fun onPushSDKDidFinishLoading(config: PNApplicationConfig, subscriberStatus: PNSubscriberStatus) {
                finished.add(subscriberStatus)
            }

            override fun onPushSDKDidExitWithSubscriberStatus(subscriberStatus: PNSubscriberStatus, isDeleted: Boolean) {
                exits.add(subscriberStatus to isDeleted)
            }
        })
    }

    /**
     * Returns at once without waiting for loading, so each test waits on its own condition.
     */
    private fun start(config: String): PushSDK {
        backend.configs["key-1"] = config
        PushSDK.setConfiguration("key-1", app)
        return PushSDK.instance!!
    }

    @Test
    fun startLoadsConfigRunsQueuedActionsAndRefusesSecondStart() {
        var received: PNApplicationConfig? = null
        // Asked before any instance exists, the request is held and answered only after the config
        // has loaded, so received is still null right after start.
        PushSDK.getConfiguration { config, _ -> received = config }
        // An empty list gives the app-messages request an answer.
        backend.appMessages["key-1"] = "[]"
        val sdk = start("""{"app_messages_enabled":true,"default_notification_channel":{"identifier":"news","name":"News"}}""")
        assertNull(received)

        waitFor { received != null }
        assertEquals("news", received!!.defaultNotificationChannel!!.identifier)
        assertEquals(listOf(PNSubscriberStatus.NOT_DETERMINED), finished)
        assertTrue(sdk.isLoaded && sdk.isEnabled)
        assertNotNull(sdk.appMessageController)
        // With app_messages_enabled, loading creates the message controller, which fetches the
        // subscriber's messages.
        assertTrue(backend.requests.contains("/app-messages/subscriber"))
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        // The default channel named in the config is created on the device.
        assertNotNull(notifications.getNotificationChannel("news"))

        // A second start with another key is refused: the first instance and its key stay in
        // place.
        PushSDK.setConfiguration("key-2", app)
        assertSame(sdk, PushSDK.instance)
        assertEquals("key-1", sdk.settings.appKey)
    }

    @Test
    fun startFromAnActivityKeepsItsApplication() {
        backend.configs["key-1"] = "{}"
        // The SDK is started from an activity's context. The test expects it to keep the very same
        // Application object.
        PushSDK.setConfiguration("key-1", Robolectric.buildActivity(Activity::class.java).get())
        assertSame(app, PushSDK.instance!!.applicationContext)
    }

    @Test
    fun startWithoutPlayServicesExitsWithItsReason() {
        // Removing the Play services package, which the base class installs before each test,
        // makes start exit.
        shadowOf(app.packageManager).deletePackage("com.google.android.gms")
        val sdk = start("{}")

        assertFalse(sdk.isEnabled)
        // One exit callback with NOT_DETERMINED and not deleted, and the log names the missing
        // services as the reason.
        assertEquals(listOf(PNSubscriberStatus.NOT_DETERMINED to false), exits)
        assertTrue(ShadowLog.getLogsForTag(PNLogger.TAG).any { it.msg.contains(PNExitReason.GOOGLE_PLAY_SERVICES_MISSING.description) })
        // Half a second of looper time with no backend request shows the exit comes before any
        // network call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(backend.requests.isEmpty())
    }

    @Test
    fun deniedSubscriberIsDisabledWithExitCallback() {
        PNSettingsManager.getInstance(app).subscriberStatus = PNSubscriberStatus.DENIED
        val sdk = start("{}")

        // The denied exit is reported asynchronously, so the test waits for it before checking.
        waitFor { exits.isNotEmpty() }
        assertFalse(sdk.isEnabled)
        assertEquals(PNExitReason.PERMISSIONS_DENIED, sdk.disabledReason)
        assertEquals(listOf(PNSubscriberStatus.DENIED to false), exits)
    }

    @Test
    fun logLevelIsSavedUnlessRemoteConfigForcesDebugLogs() {
        val sdk = start("{}")
        waitFor { sdk.isLoaded }
        // Setting the level saves its name under LOG_LEVEL.
        PushSDK.logLevel = PNLogLevel.ERROR
        assertEquals("ERROR", sdk.settings.preferences.getString(PNSettingsKey.LOG_LEVEL.key))

        PushSDK.instance = null
        PNSettingsManager.instance = null
        // Before loading finishes, the getter reports the saved ERROR. Once the config that forces
        // debug logs is applied, the getter reports VERBOSE whatever is set, and the setter leaves
        // the stored ERROR untouched.
        val forced = start("""{"force_debug_logs_enabled":true}""")
        assertEquals(PNLogLevel.ERROR, PushSDK.logLevel)
        waitFor { forced.isLoaded }
        PushSDK.logLevel = PNLogLevel.INFO
        assertEquals(PNLogLevel.VERBOSE, PushSDK.logLevel)
        assertEquals("ERROR", forced.settings.preferences.getString(PNSettingsKey.LOG_LEVEL.key))
    }

    @Test
    fun externalIdReachesBackend() {
        // The source application is set before start, and events carry it as the "source" object
        // with name and version.
        PushSDK.setEventSourceApplication(PNEventSourceApplication("reader-app", "2.1"))
        val sdk = start("{}")
        PushSDK.UserProfile.setExternalId("reader@example.com")

        waitFor { backend.events.any { it.contains("\"external_id\":\"reader@example.com\"") && it.contains("PROFILE") } }
        assertTrue(backend.events.last().contains("\"source\":{\"name\":\"reader-app\",\"version\":\"2.1\"}"))
        assertEquals("reader@example.com", sdk.settings.preferences.getString(PNSettingsKey.EXTERNAL_ID.key))
    }

    /**
     * Enqueues a GET for key-1's config on the given client and hands the body to onDone. The
     * config is set here, so the expected body is known.
     */
    private fun request(client: HttpUrlClient, onDone: (String) -> Unit, onFailed: (Exception) -> Unit): HttpRequest {
        backend.configs["key-1"] = """{"app_messages_enabled":false}"""
        val builder = RequestBuilder().method(HttpMethod.GET, null)
        builder.url = "${backend.baseUrl}/app-config?sdk_key=key-1"
        return HttpRequest(builder).also { client.enqueueRequest(it, { body, _, _ -> onDone(body) }, onFailed) }
    }

    @Test
    fun failedRequestIsRetriedAndAnswered500FailsWithoutRetry() {
        val client = HttpUrlClient(PNSettingsManager.getInstance(app), ClientConfig())
        // the JDK's connection repeats a cut-off GET once by itself: the second cut reaches the client
        backend.dropNext.set(2)
        var body: String? = null
        val retried = request(client, { body = it }, { throw it })
        waitFor { body != null }
        assertEquals("""{"app_messages_enabled":false}""", body)
        // Three requests reach the backend: two are cut and one is answered. The JDK repeated the
        // first cut, and the client retried after the second.
        assertEquals(1, retried.meta.retryCount)
        assertEquals(3, backend.requests.size)

        // The next reply is a server error rather than a dropped connection.
        backend.nextStatus = 500
        var outcome: Any? = null
        val failed = request(client, { outcome = it }, { outcome = it })
        waitFor { outcome != null }
        // A 500 fails with an IOException whose message holds the status code and reason phrase.
        assertEquals("Failed request. 500 - Internal Server Error", (outcome as IOException).message)
        // Two seconds of looper time leave room for a retry that never comes. The retry count
        // stays 0, and the total grows by just one request to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, failed.meta.retryCount)
        assertEquals(4, backend.requests.size)
    }
}
