/*
 * Tracks SDK events. trackEvent builds a PNTrackedEvent with extra data, track turns it into JSON,
 * and post sends it to the events endpoint together with the app key, anonymous id and external
 * id. A failed post appends the event JSON to a JSON array kept in preferences. When the network
 * monitor reports the network is back, that array is cleared and each stored event is posted
 * again; an event that fails again goes back into the store.
 */
package com.velsarix.android

import android.content.Context
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.MapToJsonConverter
import com.velsarix.android.http.ClientConfig
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBody
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.networking.NetworkMonitor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import com.velsarix.android.util.JsonSerializer

/**
 * The SDK's event tracker: builds [PNTrackedEvent]s and posts them to the backend. An event whose
 * post fails is kept and sent again when the network comes back.
 */
class EventManager(
    private val settings: PNSettingsManager,
    private val httpClient: HttpClient,
    private val context: Context
) : NetworkMonitor.Subscriber {

    fun trackEvent(action: PNTrackedEventAction, data: Map<String, Any?>?) {
        val event = PNTrackedEvent.create(context, action)
        // Caller data is merged after creation, so its keys replace any keys of the same name
        // already in event.data.
        data?.let { event.data.putAll(it) }
        track(event)
    }

    fun trackAction(action: PNTrackedEventAction, data: Map<String, Any?>?) = trackEvent(action, data)

    fun track(event: PNTrackedEvent) {
        LoggerHolder.logger.verbose("Tracking ${event.action} ${event.data}")
        post(MapToJsonConverter.toJsonElement(event.toSimpleObject()))
    }

    private fun post(event: JsonElement) {
        val body = mapOf(
            "sdk_key" to settings.appKey,
            "piid" to settings.anonymousId,
            "external_id" to settings.preferences.getString(PNSettingsKey.EXTERNAL_ID.key),
            "event" to event
        )
        val builder = RequestBuilder().method(HttpMethod.POST, RequestBody(MapToJsonConverter.toJson(body)))
        builder.url = "${ClientConfig.baseUrl}/events"
        httpClient.enqueueRequest(HttpRequest(builder), { _, _, _ -> }, { error ->
            LoggerHolder.logger.warn("Event kept to send later: ${error.message}")
            // The read-append-write of the stored array runs under the instance lock so that two
            // failures at the same moment do not lose an event.
            synchronized(this) { storePending(pending() + event) }
        })
    }

    /**
     * With no stored string, the result is an empty list.
     */
    private fun pending(): List<JsonElement> = settings.preferences.getString(PNSettingsKey.PENDING_EVENTS.key)
        ?.let { JsonSerializer.json.parseToJsonElement(it).jsonArray } ?: emptyList()

    /**
     * An empty list removes the key, because a null string makes PreferenceStore.put remove it,
     * instead of storing "[]".
     */
    private fun storePending(events: List<JsonElement>) =
        settings.preferences.putString(PNSettingsKey.PENDING_EVENTS.key, if (events.isEmpty()) null else JsonArray(events).toString())

    /** The network is back: the events that failed are posted again. */
    override fun onNetworkAvailable() {
        // Stored events are taken and cleared in one locked step, so an event that fails
        // concurrently lands in the fresh list and is not wiped. The posts themselves run outside
        // the lock.
        val events = synchronized(this) { pending().also { storePending(emptyList()) } }
        events.forEach { post(it) }
    }
}
