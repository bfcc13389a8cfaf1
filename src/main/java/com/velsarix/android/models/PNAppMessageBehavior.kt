/*
 * Describes how an app message is shown and dismissed. It is decoded from JSON with snake_case
 * keys and converted back into a plain map with camelCase keys. Only redisplay is required; each
 * other field defaults to null when its key is absent.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PNAppMessageBehavior(
    val redisplay: PNAppMessageRedisplayBehavior,
    @SerialName("max_display_time")
    val maxDisplayTime: RelativeDate? = null,
    @SerialName("dismiss_gestures")
    val dismissGestures: PNAppMessageDismissGestures? = null,
    @SerialName("disable_orientation")
    val disableOrientation: Boolean? = null,
    @SerialName("dismiss_on_swipe")
    val dismissOnSwipe: Boolean? = null,
    @SerialName("dismiss_on_tap_outside")
    val dismissOnTapOutside: Boolean? = null
) {
    fun toSimpleObject(): Map<String, Any?> {
        // Nested values convert through their own toSimpleObject. Absent optional fields still
        // appear as keys, with null values.
        return hashMapOf(
            "redisplay" to redisplay.toSimpleObject(),
            "maxDisplayTime" to maxDisplayTime?.toSimpleObject(),
            "dismissGestures" to dismissGestures?.toSimpleObject(),
            "disableOrientation" to disableOrientation,
            "dismissOnSwipe" to dismissOnSwipe,
            "dismissOnTapOutside" to dismissOnTapOutside
        )
    }
}
