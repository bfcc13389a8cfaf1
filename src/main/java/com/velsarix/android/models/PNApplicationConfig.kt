/*
 * Models the remote app config the backend serves and its nested frequency caps, notification
 * channel and script list. Every PNApplicationConfig field has a default, so a key missing from
 * the JSON decodes to false or null rather than failing. PNNotificationChannel additionally builds
 * the platform NotificationChannel where the OS supports channels.
 */
package com.velsarix.android.models

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The remote app config the backend serves for an app key. */
@Serializable
data class PNApplicationConfig(
    @SerialName("force_debug_logs_enabled") val forceDebugLogsEnabled: Boolean = false,
    @SerialName("disable_badge_clearing") val disableBadgeClearing: Boolean = false,
    @SerialName("frequency_caps") val frequencyCaps: PNFrequencyCaps? = null,
    @SerialName("default_notification_channel") val defaultNotificationChannel: PNNotificationChannel? = null,
    @SerialName("app_messages_enabled") val appMessagesEnabled: Boolean = false,
    @SerialName("app_message_frequency_cap") val appMessageFrequencyCap: PNFrequencyCap? = null,
    @SerialName("sdk_debug_events_enabled") val sdkDebugEventsEnabled: Boolean = false,
    @SerialName("sdk_iam_close_event_enabled") val sdkIamCloseEventEnabled: Boolean = false,
    @SerialName("app_messages") val appMessages: PNAppMessagesConfig? = null
)

/**
 * Only prompt caps are modelled; a null prompts means none was served.
 */
@Serializable
data class PNFrequencyCaps(val prompts: PNFrequencyCap? = null)

/** At most [occurrences] within [intervalSeconds]. */
@Serializable
data class PNFrequencyCap(
    val occurrences: Int = 1,
    @SerialName("interval_seconds") val intervalSeconds: Double = 0.0
)

/** Scripts injected into every app message page. */
@Serializable
data class PNAppMessagesConfig(val scripts: List<String> = emptyList())

/**
 * Unlike the other config types, identifier and name have no default, so JSON lacking either fails
 * to decode.
 */
@Serializable
data class PNNotificationChannel(
    val identifier: String,
    val name: String,
    val description: String? = null,
    val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
) {
    fun toNotificationChannel(context: Context): NotificationChannel? {
        // NotificationChannel exists only from Android O, so older devices get null and callers
        // must handle it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        // The description may be null, which leaves the channel without one.
        return NotificationChannel(identifier, name, importance).also { it.description = description }
    }

    companion object {
        /**
         * The fallback channel used when the config names none; it takes the default importance
         * and no description.
         */
        val DEFAULT_CHANNEL = PNNotificationChannel("velsarix_default", "Notifications")
    }
}

/** The app that events come from, as the host sets it. */
data class PNEventSourceApplication(val name: String, val version: String)
