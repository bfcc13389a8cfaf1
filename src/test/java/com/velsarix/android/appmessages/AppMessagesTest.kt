/*
 * Robolectric tests of in-app messages. They cover which queued message the controller selects and
 * how a PNAppMessageView loads its page and shows it in a popup. They also cover how posts through
 * the AppMessages bridge become interactions and backend events, and how rotation and conditions
 * replace the view on screen. start() puts the messages and a config with app messages and close
 * events on the backend and waits for loading. Unless told otherwise, it then launches an activity
 * and waits for the controller to open a dialog. loadPage plays the page's side of the handshake
 * before the card fades in.
 */
package com.velsarix.android.appmessages

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushSDK
import com.velsarix.android.PushSDKTestBase
import com.velsarix.android.callbacks.PNAppMessageLifecycleCallbacks
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.session.getAppMessageViewCounts
import com.velsarix.android.session.setAppMessageHasViewed
import com.velsarix.android.webview.AppMessagesBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppMessagesTest : PushSDKTestBase() {
    private val interactions = mutableListOf<PNAppMessageInteraction>()
    private val failed = mutableListOf<String>()
    private lateinit var sdk: PushSDK

    @Before
    fun setUp() {
        PushSDK.registerAppMessageLifecycleCallbacks(object : PNAppMessageLifecycleCallbacks {
            override fun onPushSDKWillPresentAppMessage(appMessage: PNAppMessage) {}
            override fun onPushSDKDidReceiveAppMessageInteraction(interaction: PNAppMessageInteraction, appMessage: PNAppMessage) =
                interactions.add(interaction).let { false }
            override fun onPushSDKDidFailToProcessMessage(message: String, appMessage: PNAppMessage) { failed.add(message) }
        })
    }

    private fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Events whose action field equals the given name exactly.
     */
    private fun events(action: String) = backend.events.filter { it.contains("\"action\":\"$action\"") }

    /** Starts the SDK with app messages on, then an activity: the new session shows the selected message. */
    private fun start(messages: String, config: String = "", activity: Boolean = true): AppMessagesController {
        backend.appMessages["key-1"] = messages
        // Extra config is appended raw after the fixed fields, so callers pass a string that
        // starts with a comma, or nothing.
        backend.configs["key-1"] = """{"app_messages_enabled":true,"sdk_iam_close_event_enabled":true$config}"""
        PushSDK.setConfiguration("key-1", app)
        sdk = PushSDK.instance!!
        waitFor { sdk.isLoaded }
        val controller = sdk.appMessageController!!
        // Without an activity no dialog opens, so the test can drive selection itself.
        if (!activity) return controller
        Robolectric.buildActivity(Activity::class.java).setup()
        waitFor { controller.currentDialog != null }
        return controller
    }

    /**
     * The view keeps its WebView in a private field, read here by reflection.
     */
    private val PNAppMessageView.webView: WebView
        get() = PNAppMessageView::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(this) as WebView

    /** Plays the page script: posts [json] through the "AppMessages" bridge the view added. */
    private fun post(view: PNAppMessageView, json: String) {
        (shadowOf(view.webView).getJavascriptInterface("AppMessages") as AppMessagesBridge).postMessage(json)
        // Idling afterwards runs the main-thread work the post scheduled.
        idle()
    }

    /** The page finishes loading and says so; it then answers _pnLayoutReady and the card fades in. */
    private fun loadPage(view: PNAppMessageView) {
        val web = shadowOf(view.webView)
        // The page finishes with a null URL; the client's handler is called directly.
        web.webViewClient.onPageFinished(view.webView, null)
        post(view, """{"id":"page_load_completed"}""")
        idle()
        // After page_load_completed the view asks the page whether its layout is ready, and the
        // content stays transparent until that answer arrives.
        assertEquals("javascript:JSON.stringify(_pnLayoutReady());", web.lastEvaluatedJavascript)
        assertEquals(0f, shadowOf(app).latestPopupWindow.contentView.alpha)
        // Answering "null" lets the fade-in go ahead, and 300 ms of looper time lets it finish.
        web.lastEvaluatedJavascriptCallback.onReceiveValue("null")
        idle(300)
    }

    /**
     * Message 7 with inline HTML; tests make variants by inserting fields right after its first
     * brace.
     */
    private val html = """{"id":7,"name":"Welcome","template_html":"<html><head></head><body>Hi</body></html>"}"""

    @Test
    fun selectsByPriorityFromTemplateUrlAndHoldsTheNextUnderTheFrequencyCap() {
        backend.templates["promo"] = "<html><body>Promo</body></html>"
        // Message 1 has priority 2 and message 2 has priority 1, yet message 2 is shown. So a
        // lower number wins, and message 2's page is fetched from its template URL.
        val controller = start(
            """[{"id":1,"priority":2,"template_html":"<html></html>"},{"id":2,"priority":1,"template_url":"${backend.baseUrl}/templates/promo"}]""",
            ""","sdk_debug_events_enabled":true,"app_message_frequency_cap":{"occurrences":1,"interval_seconds":300}"""
        )
        val view = controller.currentDialog!!
        assertEquals(2, view.message.id)
        waitFor { shadowOf(view.webView).lastLoadData != null }
        // loadData receives the page Base64-encoded, and decoding it gives back the served
        // template.
        assertEquals("<html><body>Promo</body></html>", String(Base64.decode(shadowOf(view.webView).lastLoadData.data, 0)))

        // Closing message 2 would lead to message 1, but the cap allows one showing per 300 s.
        // Message 1 is reported as IAM_NOT_SHOWN with the cap reason, and no dialog follows.
        post(view, """{"id":"iam_close","type":"close"}""")
        waitFor { events("IAM_NOT_SHOWN").isNotEmpty() }
        assertTrue(events("IAM_NOT_SHOWN").single().contains("\"am_id\":1"))
        assertTrue(events("IAM_NOT_SHOWN").single().contains("APP_MESSAGE_FCAP_MET"))
        assertNull(controller.currentDialog)
        assertEquals(1, events("IAM_IMPRESSION").size)
    }

    @Test
    fun coldStartShowsTheFirstMessageInTheFirstSessionUntilItsMaxDisplayTimeRunsOut() {
        // Adds a schedule whose max_display_time has a value of 1 ahead of the other fields.
        val timed = html.replace("{", """{"schedules":[{"behavior":{"redisplay":{},"max_display_time":{"value":1}}}],""")
        backend.appMessages["key-1"] = "[$timed]"
        backend.configs["key-1"] = """{"app_messages_enabled":true}"""
        // two cuts: the config comes on the client's retry, 200 ms after the launcher activity is up
        backend.dropNext.set(2)
        // The config comes only after the activity is up, so at first no controller exists.
        PushSDK.setConfiguration("key-1", app)
        Robolectric.buildActivity(Activity::class.java).setup()
        sdk = PushSDK.instance!!
        assertNull(sdk.appMessageController)
        waitFor { sdk.appMessageController?.currentDialog != null }
        // The message is first shown in the first session and then removed once its display time
        // runs out.
        waitFor { sdk.appMessageController!!.displayedMessage == null }
    }

    @Test
    fun conditionalMessageIsPresentedOnceItsConditionIsSet() {
        val controller = start("""[{"id":3,"conditions":{"section":"sports"},"template_html":"<html></html>"}]""", activity = false)
        // Before its condition is set, the conditional message is not selected.
        assertNull(controller.selectNextMessage(controller.messageQueue))

        // The key is given as "Section" while the message uses "section"; the test expects them to
        // match.
        PushSDK.AppMessages.showMatchingForCondition("Section", "sports")
        assertEquals(3, controller.currentDialog!!.message.id)
        waitFor { events("IAM_IMPRESSION").isNotEmpty() }
    }

    @Test
    fun conditionalMessageTakesThePlaceOfTheMessageOnScreen() {
        // Message 7 has no condition and is shown first. Setting the condition closes its popup
        // and puts message 3 in its place.
        val controller = start("""[$html,{"id":3,"conditions":{"section":"sports"},"template_html":"<html></html>"}]""")
        loadPage(controller.currentDialog!!)
        val popup = shadowOf(app).latestPopupWindow

        PushSDK.AppMessages.showMatchingForCondition("Section", "sports")
        assertFalse(popup.isShowing)
        assertEquals(3, controller.currentDialog!!.message.id)
    }

    @Test
    fun aViewedMessageWaitsOutARedisplayCapOfAMonth() {
        val controller = start(
            """[{"id":3,"schedules":[{"behavior":{"redisplay":{"enabled":true,"frequency":{"value":30,"unit":"days"}}}}],"template_html":"<html></html>"}]""",
            ""","app_message_frequency_cap":{"occurrences":5,"interval_seconds":300}""", activity = false
        )
        val lifetime = sdk.sessionManager.lifetimeSession
        // A view 31 days ago lies outside the 30-day redisplay cap, so message 3 is selected;
        // after a view is recorded now, it is not.
        lifetime.store.put("am_viewed_3", Date().time - 31 * 86_400_000L)
        assertEquals(3, controller.selectNextMessage(controller.messageQueue)?.id)
        lifetime.setAppMessageHasViewed(3)
        assertNull(controller.selectNextMessage(controller.messageQueue))
    }

    @Test
    fun presentedMessageIsShownOnTheActivityAndFadesInOnceTheLayoutIsReady() {
        // Scripts from the config are injected into the page head ahead of loading.
        val controller = start("[$html]", ""","app_messages":{"scripts":["window.pn = 1"]}""")
        val view = controller.currentDialog!!
        assertTrue(String(Base64.decode(shadowOf(view.webView).lastLoadData.data, 0)).contains("<head><script>\n    window.pn = 1\n</script>"))
        loadPage(view)

        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals(1f, popup.contentView.alpha)
        waitFor { events("IAM_IMPRESSION").isNotEmpty() }
        assertTrue(events("IAM_IMPRESSION").single().contains("\"am_id\":7"))
        // The lifetime view counts map the message ID to its count: one impression for message 7.
        assertEquals(mapOf(7 to 1), sdk.sessionManager.lifetimeSession.getAppMessageViewCounts())
        // A second page_load_completed does not open another popup.
        post(view, """{"id":"page_load_completed"}""")
        assertSame(popup, shadowOf(app).latestPopupWindow)

        var answer: String? = null
        val page = """{"say":"a \"b\""}"""
        view.evaluateJavascript("_pnState()") { answer = it }
        // The callback gets the JSON-quoted string. evaluateJavascript unquotes it, so the answer
        // equals the original text, escaped quotes included.
        shadowOf(view.webView).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(page))
        assertEquals(page, answer)

        // The page reports its size in dp: a rect of 200 by 120 sets the WebView's layout params
        // to dpToPx of each value.
        post(view, """{"source":"window_resize","data":{"payload":{"rect":{"height":120,"width":200}}}}""")
        assertEquals(PNHelpers.dpToPx(200).toInt() to PNHelpers.dpToPx(120).toInt(), view.webView.layoutParams.run { width to height })
    }

    @Test
    fun primaryClickTracksTheClickAndOpensTheLandingUrl() {
        val url = "https://example.com/offer"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A resolver for the view intent lets the landing URL open as a started activity.
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val controller = start("[$html]")
        loadPage(controller.currentDialog!!)

        post(controller.currentDialog!!, """{"id":"iam_primary","type":"open_url","landing_url":"$url"}""")
        // The primary click is reported as IAM_PRIMARY, the URL is opened and the popup is closed.
        // IAM_CLICK is then sent and no message remains displayed.
        assertEquals(listOf("IAM_PRIMARY"), interactions.map { it.id.name })
        assertEquals(url, shadowOf(app).nextStartedActivity.dataString)
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        waitFor { events("IAM_CLICK").isNotEmpty() }
        assertNull(controller.displayedMessage)
    }

    @Test
    fun closeButtonTracksTheCloseEventAndAnUndecodableMessageIsReported() {
        // close_button_visible gives the view a native close button.
        val controller = start("[${html.replace("{", "{\"close_button_visible\":true,")}]")
        val view = controller.currentDialog!!
        loadPage(view)

        // A post that is not valid JSON goes to the failure callback with its raw text.
        post(view, "{not json")
        assertEquals(listOf("{not json"), failed)

        // The native button closes the popup and reports a close interaction for the message.
        view.button.performClick()
        idle()
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        assertNull(controller.displayedMessage)
        assertEquals(listOf(PNAppMessageInteraction.createForCloseInteraction(view.message)), interactions)
        waitFor { events("IAM_CLOSE").isNotEmpty() }
    }

    @Test
    fun rotationShowsTheMessageAgainWithoutASecondImpression() {
        val controller = start("[$html]")
        val first = controller.currentDialog!!
        loadPage(first)
        waitFor { events("IAM_IMPRESSION").isNotEmpty() }

        // A landscape configuration change makes the controller build a new view for the same
        // message.
        RuntimeEnvironment.setQualifiers("+land")
        app.onConfigurationChanged(app.resources.configuration)
        idle(200)
        val second = controller.currentDialog!!
        assertNotSame(first, second)
        loadPage(second)
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
        // Real sleep and idling give any delayed impression work time to run. Still only one
        // impression is sent and the view count stays at 1.
        Thread.sleep(300)
        idle()
        assertEquals(1, events("IAM_IMPRESSION").size)
        assertEquals(mapOf(7 to 1), sdk.sessionManager.lifetimeSession.getAppMessageViewCounts())
    }
}
