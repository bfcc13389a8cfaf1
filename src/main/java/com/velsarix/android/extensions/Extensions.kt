package com.velsarix.android.extensions

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.Date
import java.util.concurrent.TimeUnit

/** Signed time from this date to [other], in [unit]. */
fun Date.diff(unit: TimeUnit, other: Date): Long = unit.convert(other.time - time, TimeUnit.MILLISECONDS)

/** Time from [other] back to this date, in [unit]: negative when this date is earlier. */
fun Date.timeDifference(unit: TimeUnit, other: Date): Long = unit.convert(time - other.time, TimeUnit.MILLISECONDS)

/** Seconds as "1h 2m 3s"; the larger units only when present. */
fun formatDuration(seconds: Double): String {
    val total = seconds.toLong()
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    return listOfNotNull(if (h > 0) "${h}h" else null, if (h > 0 || m > 0) "${m}m" else null, "${s}s").joinToString(" ")
}

inline fun <T> tryOrNull(block: () -> T): T? = try {
    block()
} catch (e: Throwable) {
    null
}

object MapToJsonConverter {
    fun toJson(map: Map<*, *>): String = toJsonElement(map).toString()

    fun toJsonElement(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJsonElement(v) })
        is Iterable<*> -> JsonArray(value.map { toJsonElement(it) })
        is Array<*> -> JsonArray(value.map { toJsonElement(it) })
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Enum<*> -> JsonPrimitive(value.name)
        else -> JsonPrimitive(value.toString())
    }
}
