/*
 * Defines the timing and behavior parts of a message schedule. RelativeDate turns a value and unit
 * into seconds or milliseconds, and each part can flatten itself into a plain map for event data.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

/** A span of time: [value] counted in [unit] (seconds, minutes, hours or days). */
@Serializable
data class RelativeDate(val value: Double = 0.0, val unit: String = "seconds") {
    /**
     * Any unit other than minutes, hours or days counts as seconds: 1.5 "minutes" gives 90.0.
     */
    val intervalSeconds: Double
        get() = value * when (unit) {
            "minutes" -> 60
            "hours" -> 3600
            "days" -> 86400
            else -> 1
        }

    /**
     * Truncates toward zero after scaling: 90.0 seconds gives 90000.
     */
    fun toMillis(): Long = (intervalSeconds * 1000).toLong()

    fun toSimpleObject(): Map<String, Any?> = hashMapOf("value" to value, "unit" to unit)
}

@Serializable
internal data class PNAppMessageRedisplayBehavior(val enabled: Boolean = false, val frequency: RelativeDate? = null) {
    /**
     * A null frequency maps to a null entry instead of being left out.
     */
    fun toSimpleObject(): Map<String, Any?> = hashMapOf("enabled" to enabled, "frequency" to frequency?.toSimpleObject())
}

@Serializable
internal data class PNAppMessageDismissGestures(val swipe: Boolean? = null, val tap: Boolean? = null) {
    fun toSimpleObject(): Map<String, Any?> = hashMapOf("swipe" to swipe, "tap" to tap)
}
