/*
 * Firebase Messaging entry point. The service overrides only delegate to @JvmStatic handlers in
 * the companion, which Java callers can also reach. A received message becomes a local
 * notification built from its data map, is tracked as NOTIFICATION_RECEIVED and is passed to the
 * notification callbacks. A new token is stored in settings and, if the SDK is enabled, posted to
 * the subscriptions endpoint. Both handlers do their work in blocks given to PushSDK's
 * executeWhenConfigured variants, which hand them the SDK instance.
 */
package com.velsarix.android

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.MapToJsonConverter
import com.velsarix.android.http.ClientConfig
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBody
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNNotificationChannel

/** Receives push messages and tokens from Firebase Messaging and hands them to the SDK. */
class PNMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) = handleMessageReceived(message)

    override fun onNewToken(token: String) = handleNewToken(token)

    companion object {
        /** Posts the message as a notification ("title", "body" in its data). */
        @JvmStatic
        fun handleMessageReceived(message: RemoteMessage) {
            PushSDK.executeWhenConfiguredIfEnabled { sdk ->
                val context = sdk.applicationContext
                // With no configured default channel, the built-in DEFAULT_CHANNEL is used and
                // created on each such message; creating an existing channel id again does not
                // duplicate it.
                val channel = sdk.settings.applicationConfig?.defaultNotificationChannel
                    ?: PNNotificationChannel.DEFAULT_CHANNEL.also { createChannel(context, it) }
                // An int icon resource is read straight from SharedPreferences, falling back to
                // the SDK's small icon.
                val icon = sdk.settings.preferences.sharedPreferences
                    .getInt(PNSettingsKey.NOTIFICATION_ICON_RESOURCE.key, R.drawable.push_small_icon)
                // If the data map lacks a "title" or "body" key, that text is left null.
                val notification = NotificationCompat.Builder(context, channel.identifier)
                    .setSmallIcon(icon)
                    .setContentTitle(message.data["title"])
                    .setContentText(message.data["body"])
                    .setAutoCancel(true)
                    .build()
                // Each notification takes a fresh id from the shared counter, so a later message
                // does not replace an earlier one in the tray.
                NotificationManagerCompat.from(context).notify(PNHelpers.generateId(), notification)
                // The whole data map is attached as the event's data.
                sdk.eventManager.trackEvent(PNTrackedEventAction.NOTIFICATION_RECEIVED, message.data)
                sdk.notificationLifecycleCallbacks?.onPushSDKDidReceiveNotification(message)
            }
        }

        /** Stores the token and, while the SDK is enabled, sends it to the backend as a subscription. */
        @JvmStatic
        fun handleNewToken(token: String) {
            PushSDK.executeWhenConfigured { sdk ->
                sdk.settings.subscriptionToken = token
                // The token is stored before this check, so it is kept even while the SDK is
                // disabled.
                if (!sdk.isEnabled) return@executeWhenConfigured
                // status uses the computed subscriberStatus, so a dismissal whose flag was cleared
                // is sent as NOT_DETERMINED.
                val body = mapOf(
                    "sdk_key" to sdk.settings.appKey,
                    "piid" to sdk.settings.anonymousId,
                    "token" to token,
                    "status" to sdk.settings.subscriberStatus.name
                )
                val builder = RequestBuilder().method(HttpMethod.POST, RequestBody(MapToJsonConverter.toJson(body)))
                builder.url = "${ClientConfig.baseUrl}/subscriptions"
                // The outcome is only logged; a failed subscription is not retried from here.
                sdk.httpClient.enqueueRequest(HttpRequest(builder), { _, _, _ ->
                    LoggerHolder.logger.debug("Subscription sent")
                }, { error -> LoggerHolder.logger.error("Subscription failed: ${error.message}") })
            }
        }

        private fun createChannel(context: Context, channel: PNNotificationChannel) {
            // Notification channels exist only from API 26, and on older versions
            // NotificationCompat ignores the channel id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            // When toNotificationChannel gives null, no channel is created.
            channel.toNotificationChannel(context)?.let {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(it)
            }
        }
    }
}
