/*
 * Models an in-app message as decoded from backend JSON, its theme and schedule parts, and the
 * interaction and internal messages the page script posts. PNAppMessage turns its raw layout and
 * position strings into a PNAppMessagePosition for the current orientation. It also decides
 * eligibility by matching its conditions against those that PNSessionManager's lifetime and app
 * sessions report, then checking the first schedule's time window.
 */
package com.velsarix.android.models

import android.content.Context
import android.content.res.Configuration
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.enums.PNAppMessageActionIdentifier
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.session.PNSessionManager
import com.velsarix.android.session.getAppMessageConditions
import com.velsarix.android.util.TimeUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonObject

/** An in-app message as the backend serves it. */
@Serializable
data class PNAppMessage internal constructor(
    val id: Int,
    val name: String? = null,
    val priority: Int = 0,
    /** "modal", "banner" or "fullscreen" */
    val layout: String = "modal",
    /** "top", "bottom" or "center"; [landscapePosition] wins in landscape */
    @SerialName("position") val positionName: String? = null,
    @SerialName("landscape_position") val landscapePosition: String? = null,
    val scope: PNSessionScope = PNSessionScope.SESSION_TIME_IN_APP,
    val theme: PNAppMessageTheme? = null,
    internal val schedules: List<PNAppMessageSchedule> = emptyList(),
    /** Every condition must hold in the session for the message to show. */
    val conditions: Map<String, String> = emptyMap(),
    @SerialName("close_button_visible") val closeButtonVisible: Boolean = false,
    @SerialName("template_url") val templateUrl: String? = null,
    @SerialName("template_html") val templateHTML: String? = null
) {
    /**
     * Not serialized: it decodes as false and tracks display at runtime only.
     */
    @Transient
    var hasDisplayed: Boolean = false

    val isModal: Boolean get() = layout == "modal"
    val isBanner: Boolean get() = layout == "banner"
    val isFullscreen: Boolean get() = layout == "fullscreen"

    /**
     * Only the first schedule is read; with no schedule or behavior, the result is RelativeDate(),
     * that is zero seconds.
     */
    val maxDisplayTime: RelativeDate
        get() = schedules.firstOrNull()?.behavior?.maxDisplayTime ?: RelativeDate()
    val redisplayEnabled: Boolean
        get() = schedules.firstOrNull()?.behavior?.redisplay?.enabled ?: false
    /**
     * Gives the redisplay interval in seconds, for example a frequency of 2 "hours" yields 7200.0;
     * it is 0.0 when no frequency is set.
     */
    val redisplayFcap: Double
        get() = schedules.firstOrNull()?.behavior?.redisplay?.frequency?.intervalSeconds ?: 0.0

    /**
     * Fullscreen wins over any position string; otherwise an unknown or missing string falls back
     * to BOTTOM for banners and CENTER for the rest.
     */
    fun position(context: Context): PNAppMessagePosition {
        if (isFullscreen) return PNAppMessagePosition.FULLSCREEN
        val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // In landscape, landscapePosition is used if set, else positionName: landscape with
        // landscapePosition null and positionName "top" gives TOP.
        return when ((if (landscape) landscapePosition else null) ?: positionName) {
            "top" -> PNAppMessagePosition.TOP
            "bottom" -> PNAppMessagePosition.BOTTOM
            "center" -> PNAppMessagePosition.CENTER
            else -> if (isBanner) PNAppMessagePosition.BOTTOM else PNAppMessagePosition.CENTER
        }
    }

    /**
     * True only for a banner whose resolved position is BOTTOM, including a banner with no
     * position string.
     */
    fun isBottomBanner(context: Context): Boolean = isBanner && position(context) == PNAppMessagePosition.BOTTOM

    /**
     * The key is matched ignoring case, whereas isEligibleToDisplay lowercases only the message's
     * key before lookup.
     */
    fun hasConditionKey(key: String): Boolean = conditions.keys.any { it.equals(key, ignoreCase = true) }

    /** Conditions met in the lifetime or app session, and (unless forced) inside the schedule's window. */
    fun isEligibleToDisplay(sessionManager: PNSessionManager, forceDisplay: Boolean = false): Boolean {
        // On a key present in both maps, Map plus keeps the app session's value.
        val known = sessionManager.lifetimeSession.getAppMessageConditions() + sessionManager.appSession.getAppMessageConditions()
        // Each condition key is lowercased and its value compared exactly, case included; an empty
        // conditions map is always met.
        val conditionsMet = conditions.all { (key, value) -> known[key.lowercase()] == value }
        // A forced display skips the schedule window but still needs every condition.
        if (forceDisplay) return conditionsMet
        val now = TimeUtils.currentEpochSeconds()
        val schedule = schedules.firstOrNull()
        // A missing start or end leaves that side open, and both bounds are inclusive: with start
        // 100 and end 200, now = 200 is still inside.
        val inWindow = (schedule?.startDate ?: Long.MIN_VALUE) <= now && now <= (schedule?.endDate ?: Long.MAX_VALUE)
        return conditionsMet && inWindow
    }
}

@Serializable
data class PNAppMessageTheme(
    @SerialName("hide_shades") val hideShades: Boolean? = null,
    val margins: PNAppMessageInsets? = null,
    @SerialName("corner_radius") val cornerRadius: PNAppMessageCorners? = null,
    val orientation: DeviceOrientation? = null
)

@Serializable
data class PNAppMessageInsets(val left: Int = 16, val top: Int = 16, val right: Int = 16, val bottom: Int = 16)

@Serializable
data class PNAppMessageCorners(@SerialName("top_left") val topLeft: Int = 8)

/** When a message may show (epoch seconds) and how it behaves. */
@Serializable
internal data class PNAppMessageSchedule(
    @SerialName("start_date") val startDate: Long? = null,
    @SerialName("end_date") val endDate: Long? = null,
    val behavior: PNAppMessageBehavior? = null
)

@Serializable
enum class PNAppMessageInteractionType {
    @SerialName("open_url") OPEN_URL,
    @SerialName("prompt_notifications") PROMPT_NOTIFICATIONS,
    @SerialName("close") CLOSE,
    @SerialName("none") NONE
}

/** A button's action on a message page, as AppMessageCallback.onAppMessageClicked hands them on. */
class PNAppMessageAction

/** A message the page script posts through the AppMessages bridge. */
@Serializable
data class PNAppMessageInteraction(
    val id: PNAppMessageActionIdentifier,
    val type: PNAppMessageInteractionType = PNAppMessageInteractionType.NONE,
    @SerialName("landing_url") val landingURL: String? = null,
    val data: JsonObject? = null
) {
    companion object {
        /**
         * Builds a CLOSE interaction whose data carries the message id under "id".
         */
        fun createForCloseInteraction(appMessage: PNAppMessage) = PNAppMessageInteraction(
            PNAppMessageActionIdentifier.IAM_CLOSE, PNAppMessageInteractionType.CLOSE,
            data = JsonObject(mapOf("id" to kotlinx.serialization.json.JsonPrimitive(appMessage.id)))
        )
    }
}

@Serializable
enum class ResponseSource {
    @SerialName("window_resize") WINDOW_RESIZE
}

/** A page-internal message (such as a resize) posted through the AppMessages bridge. */
@Serializable
data class PNAppMessageInternalResponse(val source: ResponseSource, val data: JsonObject? = null)
