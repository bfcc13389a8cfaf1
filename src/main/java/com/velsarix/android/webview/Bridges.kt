/*
 * Exposes Kotlin objects to a WebView page's script through JavascriptInterface methods. The
 * app-message bridge parses each posted string and sends it to one of two typed callbacks on the
 * message view, choosing by whether a "source" key is present. Any parse or decode exception goes
 * back to the view together with the raw string. Calls from script arrive on a WebView thread
 * rather than the main thread, so the message and permission-prompt work is posted to the main
 * thread.
 */
package com.velsarix.android.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.velsarix.android.EComm
import com.velsarix.android.PNHelpers
import com.velsarix.android.PushNotifications
import com.velsarix.android.UserProfile
import com.velsarix.android.appmessages.NotificationPromptResultHandler
import com.velsarix.android.appmessages.PNAppMessageView
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInternalResponse
import com.velsarix.android.util.JsonSerializer
import kotlinx.serialization.json.jsonObject

/**
 * The page script's "AppMessages": a posted message is an interaction (it has an "id") or an
 * internal response (it has a "source"); one that decodes as neither is reported as failed.
 */
class AppMessagesBridge(private val appMessageView: PNAppMessageView) {
    @JavascriptInterface
    fun postMessage(message: String) {
        // Parsing also runs inside the posted block, so the failure callback reaches the view on
        // the main thread as well.
        PNHelpers.runOnMainThread {
            try {
                // jsonObject throws when the text is a JSON array or primitive, so such input is
                // caught the same way as malformed JSON.
                val json = JsonSerializer.json.parseToJsonElement(message).jsonObject
                // Only the key's presence decides: a message with both "source" and "id" is
                // handled as an internal response.
                if (json.containsKey("source")) {
                    appMessageView.appMessageViewDidReceiveJavascriptInternalMessage(
                        JsonSerializer.json.decodeFromJsonElement(PNAppMessageInternalResponse.serializer(), json))
                } else {
                    appMessageView.appMessageViewDidReceiveJavascriptMessage(
                        JsonSerializer.json.decodeFromJsonElement(PNAppMessageInteraction.serializer(), json))
                }
            } catch (e: Exception) {
                appMessageView.appMessageViewDidFailToDecodeJavascriptMessage(message, e)
            }
        }
    }
}

/** The page script's "PushNotifications". */
class PushNotificationsBridge(private val pushNotifications: PushNotifications, private val webView: WebView) {
    @JavascriptInterface
    fun showNativeNotificationPermissionPrompt() =
        PNHelpers.runOnMainThread { pushNotifications.showNativeNotificationPermissionPrompt(NotificationPromptResultHandler) }
}

/** The page script's "UserProfile". */
class UserProfileBridge(private val userProfile: UserProfile, private val webView: WebView) {
    /**
     * No thread switch here; the call runs on the bridge thread, and a null from the page is
     * passed on unchanged.
     */
    @JavascriptInterface
    fun setExternalId(id: String?) = userProfile.setExternalId(id)
}

/** The page script's "EComm". */
class ECommBridge(private val ecomm: EComm, private val webView: WebView)
