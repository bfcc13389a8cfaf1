/*
 * Keeps app-message display state in the session's preference store, mostly as JSON strings: view
 * counts and presentation times per message id, a viewed time under a per-id key, and a map of
 * string conditions. Readers decode with the shared JsonSerializer settings and return an empty
 * map when the key is absent. Writers read the stored value first, so they add to it rather than
 * replace it.
 */
package com.velsarix.android.session

import com.velsarix.android.util.JsonSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import java.util.Date

private val viewCountsSerializer = MapSerializer(Int.serializer(), Int.serializer())
private val historySerializer = MapSerializer(Int.serializer(), ListSerializer(Long.serializer()))
private val conditionsSerializer = MapSerializer(String.serializer(), String.serializer())

/** Views per message id, as stored under "am_view_count". */
fun PNSession.getAppMessageViewCounts(): MutableMap<Int, Int> =
    store.getString("am_view_count")?.let { JsonSerializer.json.decodeFromString(viewCountsSerializer, it).toMutableMap() }
        ?: mutableMapOf()

/** Times (epoch millis) each message was presented. */
fun PNSession.getAppMessageViewHistory(): Map<Int, List<Long>> =
    store.getString("am_view_history")?.let { JsonSerializer.json.decodeFromString(historySerializer, it) } ?: emptyMap()

/** Starts a display period: the presentation joins the message's view history. */
fun PNSession.startAppMessagePeriod(id: Int) {
    val history = getAppMessageViewHistory().toMutableMap()
    // orEmpty starts the list on a message's first presentation; e.g. {7:[1000]} becomes {7:[1000,
    // now]}, and an unknown id 9 gets [now].
    history[id] = history[id].orEmpty() + Date().time
    store.putString("am_view_history", JsonSerializer.json.encodeToString(historySerializer, history))
}

fun PNSession.setAppMessageHasViewed(id: Int) = store.put("am_viewed_$id", Date().time)

/**
 * -1L is the marker for a missing key; takeIf turns it into null, so an unviewed message yields no
 * date.
 */
fun PNSession.getAppMessageViewedDate(id: Int): Date? =
    store.sharedPreferences.getLong("am_viewed_$id", -1L).takeIf { it != -1L }?.let { Date(it) }

fun PNSession.getAppMessageConditions(): Map<String, String> =
    store.getString("am_conditions")?.let { JsonSerializer.json.decodeFromString(conditionsSerializer, it) } ?: emptyMap()

/**
 * Incoming entries win over stored ones with the same key, and the rest are kept; e.g. stored
 * {a:1,b:2} plus {b:3} saves {a:1,b:3}.
 */
fun PNSession.setAppMessageConditions(conditions: Map<String, String>) =
    store.putString("am_conditions", JsonSerializer.json.encodeToString(conditionsSerializer, getAppMessageConditions() + conditions))
