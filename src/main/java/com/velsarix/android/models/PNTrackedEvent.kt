/*
 * Builds the event records sent to the backend. create stamps the action with the current epoch
 * time and the package name, applyAppMessageData adds message fields, and toSimpleObject flattens
 * the event with the process-wide source application for posting.
 */
package com.velsarix.android.models

import android.content.Context
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.util.TimeUtils

/** One event as it is posted to the backend. */
class PNTrackedEvent(
    val action: PNTrackedEventAction,
    val timestamp: Long,
    val data: HashMap<String, Any?> = HashMap()
) {
    /**
     * Writes into the shared data map, overwriting earlier values; a null name or reason leaves
     * any existing key untouched.
     */
    fun applyAppMessageData(appMessage: PNAppMessage, reason: String? = null, includeLayout: Boolean = true) {
        data["am_id"] = appMessage.id
        appMessage.name?.let { data["am_name"] = it }
        reason?.let { data["reason"] = it }
        // With includeLayout false, layout and priority are left out and any earlier values stay.
        if (includeLayout) {
            data["am_layout"] = appMessage.layout
            data["am_priority"] = appMessage.priority
        }
    }

    /**
     * The source is read from PNTrackedEventSource at call time, so its name and version are null
     * until the host sets them.
     */
    fun toSimpleObject(): Map<String, Any?> = hashMapOf(
        "action" to action.name,
        "timestamp" to timestamp,
        "data" to data,
        "source" to PNTrackedEventSource.toSimpleObject()
    )

    companion object {
        @JvmStatic
        fun create(context: Context, action: PNTrackedEventAction): PNTrackedEvent {
            val event = PNTrackedEvent(action, TimeUtils.currentEpochSeconds())
            // Every event made through create carries the package name, before any message data is
            // added.
            event.data["package"] = context.packageName
            return event
        }
    }
}

/** The application every tracked event names as its source (see PushSDK.setEventSourceApplication). */
class PNTrackedEventSource {
    companion object {
        @Volatile
        var applicationName: String? = null

        @Volatile
        var applicationVersion: String? = null

        fun toSimpleObject(): Map<String, Any?> = hashMapOf("name" to applicationName, "version" to applicationVersion)
    }
}
