/*
 * Defines the enums shared across the SDK: log levels, subscriber states, exit reasons, settings
 * keys, tracked event actions and the app message values read from backend JSON. Enums marked
 * serializable map their constants to the JSON strings given by SerialName, so changing either
 * side breaks decoding of stored or served data.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Log levels, from the most to the least verbose; NONE logs nothing. */
enum class PNLogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, CRITICAL, NONE }

/**
 * Without SerialName annotations, each constant is encoded by its Kotlin name, so renaming one
 * changes the stored value.
 */
@Serializable
enum class PNSubscriberStatus { NOT_DETERMINED, GRANTED, DENIED, DISMISSED }

/**
 * The description is a readable text for each reason.
 */
enum class PNExitReason(val description: String) {
    FIREBASE_LIBRARY_MISSING("Firebase Messaging library is missing"),
    GOOGLE_PLAY_SERVICES_MISSING("Google Play services are not available"),
    UDR("Subscriber has been deleted"),
    PERMISSIONS_DENIED("Notification permissions denied"),
    PERMISSIONS_DISMISSED("Notification permissions dismissed")
}

/**
 * Each key is a stored preference name (SdkConfig writes EXTERNAL_ID.key), so changing a string
 * leaves values saved under the old name unread.
 */
enum class PNSettingsKey(val key: String) {
    APP_ID("app_id"),
    ANONYMOUS_ID("anonymous_id"),
    EXTERNAL_ID("external_id"),
    LOG_LEVEL("log_level"),
    NOTIFICATION_ICON_RESOURCE("notification_icon_resource"),
    APPLICATION_CONFIG("application_config"),
    SUBSCRIBER_STATUS("subscriber_status"),
    SUBSCRIPTION_TOKEN("subscription_token"),
    IS_DELETED("is_deleted"),
    IS_DISMISSED("is_dismissed"),
    DISMISSED_DURATION("dismissed_duration"),
    SUBSCRIBER_LOCALE("subscriber_locale"),
    SUBSCRIBER_TZ("subscriber_tz"),
    IAM_SUBSCRIBE("iam_subscribe"),
    PENDING_EVENTS("pending_events")
}

/**
 * PNTrackedEvent.toSimpleObject sends action.name, so renaming a constant changes the action the
 * backend receives.
 */
enum class PNTrackedEventAction {
    PROFILE, NOTIFICATION_RECEIVED, PERMISSION_RESPONSE, ERROR,
    IAM_SUBSCRIBE, IAM_IMPRESSION, IAM_NOT_SHOWN, IAM_CLICK, IAM_CLOSE
}

enum class PNPermissionResponse { GRANTED, DENIED, DISMISSED }

@Serializable
enum class PNSessionScope {
    @SerialName("lifetime") LIFETIME_IN_APP,
    @SerialName("session") SESSION_TIME_IN_APP
}

/**
 * Names the page actions; NONE decodes the literal "none", not a missing value.
 */
@Serializable
enum class PNAppMessageActionIdentifier {
    @SerialName("page_load_completed") PAGE_LOAD_COMPLETED,
    @SerialName("iam_primary") IAM_PRIMARY,
    @SerialName("iam_secondary") IAM_SECONDARY,
    @SerialName("iam_close") IAM_CLOSE,
    @SerialName("none") NONE
}

/**
 * Not serializable: PNAppMessage.position derives it from the layout and the position strings
 * rather than reading it from JSON.
 */
enum class PNAppMessagePosition { TOP, BOTTOM, CENTER, FULLSCREEN }

@Serializable
enum class DeviceOrientation {
    @SerialName("portrait") PORTRAIT,
    @SerialName("landscape") LANDSCAPE
}
