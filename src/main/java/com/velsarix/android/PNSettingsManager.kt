/*
 * Process-wide settings holder over one private SharedPreferences file, reached through
 * getInstance. Each property reads or writes the store on every access, with no cache.
 * applicationConfig round-trips through JSON, and subscriberStatus is derived from two stored
 * keys. Creating the instance also restores a saved log level into the shared logger.
 */
package com.velsarix.android

import android.content.Context
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.util.JsonSerializer
import java.util.UUID

/** The SDK's persisted settings, all kept in one preference store. */
class PNSettingsManager private constructor(context: Context) {
    /**
     * Writes go through apply(), so they reach disk asynchronously but are visible to reads at
     * once.
     */
    val preferences = PreferenceStore(context.getSharedPreferences("velsarix_settings", Context.MODE_PRIVATE))
    /**
     * This is the same object as preferences under a second name.
     */
    val preferenceStore: PreferenceStore
        get() = preferences

    init {
        // A missing saved name, or one that matches no PNLogLevel, leaves the logger's level
        // unchanged.
        preferences.getString(PNSettingsKey.LOG_LEVEL.key)
            ?.let { saved -> PNLogLevel.values().firstOrNull { it.name == saved } }
            ?.let { LoggerHolder.logger.logLevel = it }
    }

    var appKey: String?
        get() = preferences.getString(PNSettingsKey.APP_ID.key)
        set(value) = preferences.putString(PNSettingsKey.APP_ID.key, value)

    /** Generated once and kept for the life of the install. */
    val anonymousId: String
        get() = preferences.getString(PNSettingsKey.ANONYMOUS_ID.key)
            ?: UUID.randomUUID().toString().also { preferences.putString(PNSettingsKey.ANONYMOUS_ID.key, it) }

    var applicationConfig: PNApplicationConfig?
        get() = preferences.getString(PNSettingsKey.APPLICATION_CONFIG.key)?.let {
            // Decoding runs on every read, so each call returns a new object, and a stored string
            // that fails to decode throws here.
            JsonSerializer.json.decodeFromString(PNApplicationConfig.serializer(), it)
        }
        set(value) = preferences.putString(PNSettingsKey.APPLICATION_CONFIG.key,
            value?.let { JsonSerializer.json.encodeToString(PNApplicationConfig.serializer(), it) })

    /** DISMISSED lasts while [isDismissed] is set; once it is cleared the subscriber is NOT_DETERMINED again. */
    var subscriberStatus: PNSubscriberStatus
        get() = preferences.getString(PNSettingsKey.SUBSCRIBER_STATUS.key)
            ?.let { saved -> PNSubscriberStatus.values().firstOrNull { it.name == saved } }
            ?.takeUnless { it == PNSubscriberStatus.DISMISSED && !isDismissed }
            ?: PNSubscriberStatus.NOT_DETERMINED
        set(value) {
            // The status name is stored as a string; the getter maps unknown names to
            // NOT_DETERMINED.
            preferences.putString(PNSettingsKey.SUBSCRIBER_STATUS.key, value.name)
            // Setting DISMISSED also sets isDismissed, and setting any other status clears it. If
            // the flag is later cleared on its own, reads return NOT_DETERMINED even though
            // DISMISSED is still stored.
            isDismissed = value == PNSubscriberStatus.DISMISSED
        }

    /**
     * This class only reads the key and never writes it.
     */
    val isDeleted: Boolean
        get() = preferences.sharedPreferences.getBoolean(PNSettingsKey.IS_DELETED.key, false)

    var isDismissed: Boolean
        get() = preferences.sharedPreferences.getBoolean(PNSettingsKey.IS_DISMISSED.key, false)
        set(value) = preferences.putBoolean(PNSettingsKey.IS_DISMISSED.key, value)

    /** Seconds a dismissal lasts; -1 is indefinite, null when none was given. */
    val dismissedDuration: Int?
        get() = preferences.sharedPreferences.takeIf { it.contains(PNSettingsKey.DISMISSED_DURATION.key) }
            ?.getInt(PNSettingsKey.DISMISSED_DURATION.key, 0)

    var subscriptionToken: String?
        get() = preferences.getString(PNSettingsKey.SUBSCRIPTION_TOKEN.key)
        set(value) = preferences.putString(PNSettingsKey.SUBSCRIPTION_TOKEN.key, value)

    /**
     * An empty string counts the same as no token.
     */
    val hasSubscriptionToken: Boolean
        get() = !subscriptionToken.isNullOrEmpty()

    companion object {
        // The volatile field plus the second check inside synchronized give one instance per
        // process, even when several first calls race.
        @Volatile
        internal var instance: PNSettingsManager? = null

        @JvmStatic
        fun getInstance(context: Context): PNSettingsManager =
            instance ?: synchronized(this) {
                // The singleton keeps the application context, not the caller's, so it does not
                // hold on to an Activity.
                instance ?: PNSettingsManager(context.applicationContext).also { instance = it }
            }
    }
}

/**
 * A plain holder pairing an app key with an Application; it has no behavior of its own.
 */
class SDKBuilder(val appKey: String, val application: android.app.Application)
