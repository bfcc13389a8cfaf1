/*
 * Robolectric tests that drive a started PushSDK through activity lifecycle changes, permission
 * prompts, token and message handling and a network outage. They check the results on the SDK's
 * sessions and settings and on the events the PushBackend records. Each test starts the SDK for
 * key-1 through start(), which waits until the instance is loaded. The test then moves Robolectric
 * activities, grants permissions or edits stored session values before waiting on backend traffic.
 * setUp registers notification and permission callbacks that append to received and
 * permissionResponses, and some tests compare these with exact lists.
 */
package com.velsarix.android

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.callbacks.PNNotificationLifecycleCallbacks
import com.velsarix.android.callbacks.PNPermissionLifecycleCallbacks
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.http.ClientConfig
import com.velsarix.android.models.PNNotificationChannel
import com.velsarix.android.session.SessionKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PushSDKLifecycleTest : PushSDKTestBase() {
    /**
     * Captured before any test changes the default zone, so that tearDown can put it back for
     * later tests.
     */
    private val timeZone = TimeZone.getDefault()
    private val received = mutableListOf<RemoteMessage>()
    private val permissionResponses = mutableListOf<PNPermissionResponse>()

    @Before
    fun setUp() {
        // An empty JSON object gives the SDK a config that carries no settings of its own.
        backend.configs["key-1"] = "{}"
        // Every delivered message is appended, so a test can expect exactly one entry after
        // posting one message.
        PushSDK.registerNotificationLifecycleCallbacks(object : PNNotificationLifecycleCallbacks {
            override fun onPushSDKDidReceiveNotification(message: RemoteMessage) {
                received.add(message)
            }
        })
        PushSDK.registerPermissionLifecycleCallbacks(object : PNPermissionLifecycleCallbacks {
            override fun onPushSDKDidReceivePermissionResponse(response: PNPermissionResponse) {
                permissionResponses.add(response)
            }
        })
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(timeZone)
    }

    /**
     * The !! relies on setConfiguration having created an instance. waitFor keeps the main looper
     * running until loading finishes, so callers get a loaded SDK.
     */
    private fun start(): PushSDK {
        PushSDK.setConfiguration("key-1", app)
        return PushSDK.instance!!.also { sdk -> waitFor { sdk.isLoaded } }
    }

    /**
     * True only when one recorded event contains every given fragment. Fragments that are spread
     * over different events do not count as a match.
     */
    private fun sent(vararg parts: String) = backend.events.any { event -> parts.all { event.contains(it) } }

    @Test
    fun foregroundAndBackgroundRunSessionsTimersAndProfileEvents() {
        // The zone is set before start so that the first PROFILE event carries it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"))
        val sdk = start()
        val sessions = sdk.sessionManager
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        waitFor { sent("PROFILE", "\"time_zone\":\"Europe/Oslo\"") && sent("PROFILE", "\"language\":\"") }
        // A runtime of at least 1 shows that both session timers ticked while the activity was in
        // front.
        waitFor { sessions.transientSession.runtime >= 1 && sessions.lifetimeSession.runtime >= 1 }

        // Stopping the only activity sends the app to the background. The test expects both timers
        // to be paused and the lifetime store to hold a last-touched time from the last few
        // seconds.
        activity.pause().stop()
        assertTrue(sessions.transientSession.timer.isPaused && sessions.lifetimeSession.timer.isPaused)
        val lastActive = sessions.lifetimeSession.store.sharedPreferences.getLong(SessionKeys.lastTouchedKey, 0)
        assertTrue(System.currentTimeMillis() - lastActive < 5_000)

        // Meanwhile the user changes the time zone and allows notifications in system settings
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        // Forcing DENIED lets the return to the foreground show the status moving to GRANTED once
        // the system permission is granted.
        sdk.settings.subscriberStatus = PNSubscriberStatus.DENIED
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.restart().resume()
        waitFor { sent("PROFILE", "\"time_zone\":\"Asia/Tokyo\"") }
        // The return to the foreground sends the new time zone, but only one event in total may
        // contain the language field, so that PROFILE event must not repeat it.
        assertEquals(1, backend.events.count { it.contains("\"language\":\"") })
        // The transient session outlives a short trip to the background, so the runtime it built
        // up is kept.
        assertTrue(sessions.transientSession.runtime >= 1)
        assertTrue(sessions.transientSession.timer.isStarted && !sessions.transientSession.timer.isPaused)
        assertEquals(PNSubscriberStatus.GRANTED, sdk.settings.subscriberStatus)
    }

    @Test
    fun sessionExpiresOnlyOnceIdleTimeoutIsExceeded() {
        val sdk = start()
        val transient = sdk.sessionManager.transientSession
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Backgrounds the activity and adds 42 to the transient runtime. It then backdates the
        // lifetime last-touched time by the given number of seconds and foregrounds the activity,
        // so the resume sees exactly that idle gap.
        fun returnAfterIdle(seconds: Int) {
            activity.pause().stop()
            transient.addRuntime(42)
            // The Long literal keeps seconds times 1000 in Long arithmetic before it is subtracted
            // from the current time.
            sdk.sessionManager.lifetimeSession.store.put(SessionKeys.lastTouchedKey, Date().time - seconds * 1000L)
            activity.restart().resume()
        }

        // One second under the idle timeout, the session survives and keeps at least the 42 added
        // seconds.
        returnAfterIdle(transient.idleTimeout - 1)
        assertTrue(transient.runtime >= 42)
        // One second over the timeout, the resume resets the transient session, so its runtime
        // drops to 0.
        returnAfterIdle(transient.idleTimeout + 1)
        assertEquals(0L, transient.runtime)
    }

    @Test
    fun dismissedSubscriberStaysDisabledWithinPeriodAndIsReenabledAfterIt() {
        // DISMISSED is stored before start, so the SDK comes up disabled with
        // PERMISSIONS_DISMISSED as the reason.
        PNSettingsManager.getInstance(app).subscriberStatus = PNSubscriberStatus.DISMISSED
        val sdk = start()
        assertFalse(sdk.isEnabled)
        assertEquals(PNExitReason.PERMISSIONS_DISMISSED, sdk.disabledReason)
        val lifetime = sdk.sessionManager.lifetimeSession.store
        // The test treats the number after the separator as the period in seconds. A dismissal 50
        // s ago falls inside a 60 s period and leaves about 10 s to go.
        lifetime.put("sub_last_dismissed", "${Date().time - 50_000}||60")
        // The activity puts the app in the foreground, where the dismissal is then checked again
        // while the test waits.
        Robolectric.buildActivity(Activity::class.java).setup()

        // About 2.5 s of real time pass with the looper running. The dismissal is still inside its
        // period, so the SDK stays disabled and has fetched the config only once.
        val ticked = System.currentTimeMillis() + 2_500
        waitFor { System.currentTimeMillis() > ticked }
        assertFalse(sdk.isEnabled)
        assertEquals(PNSubscriberStatus.DISMISSED, sdk.settings.subscriberStatus)
        assertEquals(1, backend.requests.count { it == "/app-config" })

        // Moving the dismissal to 61 s ago passes the 60 s period. The test then expects the SDK
        // to re-enable, fetch the config a second time and reset the status to NOT_DETERMINED.
        lifetime.put("sub_last_dismissed", "${Date().time - 61_000}||60")
        waitFor { sdk.isEnabled && backend.requests.count { it == "/app-config" } == 2 }
        assertEquals(PNSubscriberStatus.NOT_DETERMINED, sdk.settings.subscriberStatus)
    }

    @Test
    fun permissionPromptAsksThroughCurrentActivityAndReportsGrant() {
        val sdk = start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val answers = mutableListOf<Triple<Boolean, PNPermissionResponse?, Throwable?>>()
        // With an activity in front, the prompt goes out as a system permission request. The
        // answer callback stays empty until the dialog is resolved.
        PushSDK.showNativeNotificationPermissionPrompt { granted, response, error -> answers.add(Triple(granted, response, error)) }
        val asked = shadowOf(activity.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        assertTrue(answers.isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Pausing and resuming stands for the dialog closing; the permission is granted by then,
        // so the answer is true with GRANTED.
        activity.pause().resume() // the system dialog closes
        assertEquals(listOf(Triple(true, PNPermissionResponse.GRANTED, null)), answers)
        // The globally registered permission callback receives the same GRANTED response as well.
        assertEquals(listOf(PNPermissionResponse.GRANTED), permissionResponses)
        assertEquals(PNSubscriberStatus.GRANTED, sdk.settings.subscriberStatus)
        waitFor { sent("PERMISSION_RESPONSE", "\"response\":\"GRANTED\"") }
    }

    @Test
    fun permissionPromptDismissedOrWithoutActivity() {
        val sdk = start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val answers = mutableListOf<Triple<Boolean, PNPermissionResponse?, Throwable?>>()
        PushSDK.showNativeNotificationPermissionPrompt { granted, response, error -> answers.add(Triple(granted, response, error)) }
        // The permission is not granted here, but the system would show a rationale. The test
        // expects this case to count as DISMISSED rather than DENIED.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        activity.pause().resume()
        assertEquals(listOf(Triple(false, PNPermissionResponse.DISMISSED, null)), answers)
        assertEquals(PNSubscriberStatus.DISMISSED, sdk.settings.subscriberStatus)

        // After pause no activity is resumed, so the next prompt answers at once with false, no
        // response and an IllegalStateException.
        activity.pause()
        PushSDK.showNativeNotificationPermissionPrompt { granted, response, error -> answers.add(Triple(granted, response, error)) }
        assertFalse(answers[1].first)
        assertNull(answers[1].second)
        assertTrue(answers[1].third is IllegalStateException)
    }

    @Test
    fun newTokenIsStoredAndSentAsSubscription() {
        // The token arrives before any instance exists. It is still stored and is sent as a
        // subscription once start() runs.
        PushSDK.handleOnNewToken("token-1")
        val sdk = start()
        assertTrue(sdk.settings.hasSubscriptionToken)
        assertEquals("token-1", sdk.settings.subscriptionToken)
        // The subscription body must carry both the token and the SDK key it was started with.
        waitFor { backend.subscriptions.any { it.contains("\"token\":\"token-1\"") && it.contains("\"sdk_key\":\"key-1\"") } }
    }

    @Test
    fun messageIsPostedWithSmallIconOnChannelWithCallbacks() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        start()
        // A data-only RemoteMessage: its title and body come from the data map, and the SDK posts
        // the notification itself.
        PushSDK.handleOnMessageReceived(RemoteMessage(mapOf("title" to "Hello", "body" to "World")))
        val first = notifications.allNotifications.single()
        assertEquals(PNNotificationChannel.DEFAULT_CHANNEL.identifier, first.channelId)
        // No icon was set through setSmallIconResourceId, so the notification uses
        // push_small_icon.
        assertEquals(R.drawable.push_small_icon, first.smallIcon.resId)
        assertEquals("Hello", first.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("World", received.single().data["body"])
        waitFor { sent("NOTIFICATION_RECEIVED", "\"title\":\"Hello\"") }

        // Next start: the stored config keeps badge clearing on, so the posted notification is cleared
        PushSDK.instance = null
        // With the instance already cleared, resetting the settings singleton as well makes the
        // next start() build everything again from stored preferences.
        PNSettingsManager.instance = null
        // The new config names a "news" default channel, which the second notification must be
        // posted on.
        backend.configs["key-1"] = """{"default_notification_channel":{"identifier":"news","name":"News"}}"""
        start()
        assertTrue(notifications.allNotifications.isEmpty())
        // An icon set after start applies to notifications posted afterwards.
        PushSDK.setSmallIconResourceId(android.R.drawable.star_on)
        PushSDK.handleOnMessageReceived(RemoteMessage(mapOf("title" to "Again")))
        val second = notifications.allNotifications.single()
        assertEquals("news", second.channelId)
        assertEquals(android.R.drawable.star_on, second.smallIcon.resId)
    }

    @Test
    fun eventThatFailedIsSentWhenNetworkReturns() {
        val sdk = start()
        // An unreachable local port makes the profile send fail. The test expects the event to be
        // kept under PENDING_EVENTS.
        ClientConfig.baseUrl = "https://localhost:1"
        PushSDK.UserProfile.setExternalId("offline@example.com")
        waitFor { sdk.settings.preferences.getString(PNSettingsKey.PENDING_EVENTS.key) != null }
        // The real address comes back first. Calling onAvailable on every registered network
        // callback then plays the network returning, which triggers the resend of the pending
        // event.
        ClientConfig.baseUrl = backend.baseUrl
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor { sent("PROFILE", "offline@example.com") }
    }
}
