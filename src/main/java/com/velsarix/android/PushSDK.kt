/*
 * Runs a push-notification SDK as a process-wide singleton: setConfiguration builds the one
 * instance, whose constructor wires settings, HTTP, sessions and events and then starts loading
 * the remote application config. Public calls made before that config has loaded are queued in the
 * companion and replayed in order once loading completes, and actions wrapped with the enabled
 * check do nothing if the SDK is disabled when they finally run. The become-active and
 * enter-background handlers pause and resume the session timers and record the last-touched time
 * that decides whether a new session starts. They also stash in-app messages on background and
 * restore them on activation. A repeating timer re-evaluates a dismissed subscriber and refetches
 * the config once the dismissal has lapsed, while the load handler disables the SDK for deleted,
 * denied or dismissed subscribers.
 */
package com.velsarix.android

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.appmessages.AppMessagesController
import com.velsarix.android.appmessages.SessionStartTrigger
import com.velsarix.android.badge.PNBadge
import com.velsarix.android.callbacks.PNAppMessageLifecycleCallbacks
import com.velsarix.android.callbacks.PNNotificationLifecycleCallbacks
import com.velsarix.android.callbacks.PNPermissionLifecycleCallbacks
import com.velsarix.android.callbacks.PNPlatformCallback
import com.velsarix.android.callbacks.PNPushSDKLifecycleCallbacks
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNLogLevel
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.formatDuration
import com.velsarix.android.extensions.timeDifference
import com.velsarix.android.extensions.tryOrNull
import com.velsarix.android.http.ClientConfig
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpUrlClient
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.models.PNEventSourceApplication
import com.velsarix.android.models.PNNotificationChannel
import com.velsarix.android.models.PNTrackedEventSource
import com.velsarix.android.networking.NetworkMonitor
import com.velsarix.android.providers.ApplicationConfigProvider
import com.velsarix.android.services.PermissionNotificationHelper
import com.velsarix.android.session.PNSessionManager
import com.velsarix.android.session.SessionKeys
import com.velsarix.android.session.TransientSessionStarter
import com.velsarix.android.util.ContextProvider
import java.util.Date
import java.util.LinkedList
import java.util.Queue
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * The private constructor means instances come only from setConfiguration, which stores the single
 * one in the companion's instance field.
 */
class PushSDK private constructor(private val builder: SDKBuilder) {

    internal val applicationContext: Context
    internal val settings: PNSettingsManager
    internal val httpClient: HttpClient
    internal val sessionManager: PNSessionManager
    internal val eventManager: EventManager
    internal val applicationConfigProvider: ApplicationConfigProvider
    internal var appMessageController: AppMessagesController? = null
    internal var promptsController: PromptsController? = null
    /**
     * Starts true and is cleared by exits and by the subscriber-status checks. Only the dismissal
     * timer sets it back to true, and only when the subscriber is neither denied nor dismissed.
     */
    internal var isEnabled: Boolean = true
    /**
     * Once true, executeWhenConfigured runs actions immediately instead of queueing them. It is
     * set by setIsLoaded, or by the config load handler when app messages are off.
     */
    internal var isLoaded: Boolean = false
    /**
     * Supplies the exit message for handleExit and the load handler; the string overload of
     * handleExitWithReason does not set it.
     */
    internal var disabledReason: PNExitReason? = null
    /**
     * Created on the first start or activation and reset rather than replaced afterwards; the
     * background handler pauses it, and its ticks drive the dismissed-subscriber re-evaluation.
     */
    private var postConfigTimer: RepeatingTimer? = null

    init {
        // Runs first, so the provider holds the application context before any collaborator below
        // is constructed.
        ContextProvider.initialize(builder.application.applicationContext)
        applicationContext = builder.application.applicationContext
        settings = PNSettingsManager.getInstance(applicationContext)
        // The app key is written into the shared settings before the HTTP client and managers
        // receive those settings.
        settings.appKey = builder.appKey
        httpClient = HttpUrlClient(settings, ClientConfig())
        sessionManager = PNSessionManager(settings, applicationContext)
        eventManager = EventManager(settings, httpClient, applicationContext)
        AppLifecycleObserver.attach(this)
        applicationConfigProvider = ApplicationConfigProvider(settings, eventManager, httpClient, applicationContext)
        // start() runs inside the constructor, so it precedes both the assignment to instance and
        // the Firebase.initialize call in setConfiguration.
        start()
    }

    companion object {
        /**
         * Set once by setConfiguration and never cleared in this class; while it is null,
         * executeWhenConfigured queues every action.
         */
        internal var instance: PushSDK? = null
        /**
         * Callbacks live in the companion, so they can be registered before the instance exists;
         * the instance getters below read them at each use, so later registrations also take
         * effect.
         */
        internal var pnPushSDKLifecycleCallbacks: PNPushSDKLifecycleCallbacks? = null
        internal var pnPushSDKPermissionLifecycleCallbacks: PNPermissionLifecycleCallbacks? = null
        internal var pnPushSDKAppMessageLifecycleCallbacks: PNAppMessageLifecycleCallbacks? = null
        internal var pnPushSDKNotificationLifecycleCallbacks: PNNotificationLifecycleCallbacks? = null
        internal var pnPushSDKPlatformCallback: PNPlatformCallback? = null

        /**
         * FIFO of actions waiting for the first completed config load; each is run with the
         * instance and then removed as the queue drains.
         */
        private val postConfigActionsQueue: Queue<(PushSDK) -> Unit> = LinkedList()

        @JvmField
        val UserProfile: UserProfile = ConfigHolder.config

        @JvmField
        val AppMessages: AppMessages = AppMessagesApi

        @JvmField
        val EComm: EComm = ActivityTracker

        @JvmField
        val PushNotifications: PushNotifications = PushNotificationsApi

        private val TAG: String = "PushSDK"

        @JvmStatic
        internal fun getInstanceOrNull(): PushSDK? = instance

        @JvmStatic
        var logLevel: PNLogLevel
            get() = LoggerHolder.logger.logLevel
            set(level) {
                // With no instance yet, the level applies to the logger only and nothing is
                // persisted. When the stored remote config forces debug logs, the call is ignored
                // so the VERBOSE level set at load time stays.
                val settings = instance?.settings
                val shouldIgnore = settings?.applicationConfig?.forceDebugLogsEnabled == true
                if (shouldIgnore) {
                    LoggerHolder.logger.debug("Attempt to set logLevel ignored due to remote enforced debug logs")
                    return
                }

                LoggerHolder.logger.logLevel = level
                settings?.preferences?.put(PNSettingsKey.LOG_LEVEL.key, level.name)
            }

        @JvmStatic
        fun getConfiguration(completion: (PNApplicationConfig?, Throwable?) -> Unit) {
            // The completion is deferred until the config has loaded, needs no enabled check and
            // always receives a null error; the config passed may still be null.
            executeWhenConfigured { sdk ->
                completion(sdk.settings.applicationConfig, null)
            }
        }

        @JvmStatic
        fun registerAppMessageLifecycleCallbacks(callback: PNAppMessageLifecycleCallbacks) {
            pnPushSDKAppMessageLifecycleCallbacks = callback
        }

        @JvmStatic
        fun registerNotificationLifecycleCallbacks(callback: PNNotificationLifecycleCallbacks) {
            pnPushSDKNotificationLifecycleCallbacks = callback
        }

        @JvmStatic
        fun registerPermissionLifecycleCallbacks(callback: PNPermissionLifecycleCallbacks) {
            pnPushSDKPermissionLifecycleCallbacks = callback
        }

        @JvmStatic
        fun registerPushSDKLifecycleCallbacks(callback: PNPushSDKLifecycleCallbacks) {
            pnPushSDKLifecycleCallbacks = callback
        }

        @JvmStatic
        fun registerPushSDKPlatformCallback(callback: PNPlatformCallback) {
            pnPushSDKPlatformCallback = callback
        }

        @JvmStatic
        fun setConfiguration(appKey: String, context: Context) {
            // Synchronizing on the companion makes the check-and-create atomic. A second call,
            // even from another thread, only logs an error and leaves the first instance and its
            // app key in place.
            synchronized(this) {
                if (instance != null) {
                    LoggerHolder.logger.error("SDK is already initialized.")
                    return
                }

                // Any context will do: the SDK keeps its Application.
                val builder = SDKBuilder(appKey, context.applicationContext as Application)
                instance = PushSDK(builder)

                Firebase.initialize(context)
            }
        }

        @JvmStatic
        fun setEventSourceApplication(application: PNEventSourceApplication) {
            // These are plain fields on PNTrackedEventSource, independent of any instance, so this
            // may be called before setConfiguration.
            PNTrackedEventSource.applicationName = application.name
            PNTrackedEventSource.applicationVersion = application.version
        }

        @JvmStatic
        fun setSmallIconResourceId(icon: Int) {
            LoggerHolder.logger.debug("[$TAG] Setting small icon resource")
            // Without an instance the icon is not stored, and the call has no effect beyond the
            // log line.
            val settingsManager = getInstanceOrNull()?.settings
            settingsManager?.preferences?.put(PNSettingsKey.NOTIFICATION_ICON_RESOURCE.key, icon)
        }

        @JvmStatic
        fun showNativeNotificationPermissionPrompt(completion: (Boolean, PNPermissionResponse?, Throwable?) -> Unit) {
            // Runs only after load and while enabled; if no prompts controller exists at that
            // point, the completion is never called.
            executeWhenConfiguredIfEnabled { sdk ->
                sdk.promptsController?.showOperatingSystemNotificationPermissionPrompt(completion)
            }
        }

        internal fun executeWhenConfigured(runnable: (PushSDK) -> Unit) {
            val inst = getInstanceOrNull()

            // Actions are queued both when no instance exists and while it has not finished
            // loading; only a loaded instance runs them at once, on the caller's thread.
            if (inst != null) {
                if (!inst.isLoaded) {
                    postConfigActionsQueue.add(runnable)
                } else {
                    runnable(inst)
                }
            } else {
                postConfigActionsQueue.add(runnable)
            }
        }

        /**
         * The enabled flag is tested when the action finally runs, not when it is queued, so an
         * action queued while enabled is skipped if the SDK was disabled before the drain.
         */
        internal fun executeWhenConfiguredIfEnabled(runnable: (PushSDK) -> Unit) {
            executeWhenConfigured { sdk ->
                if (sdk.isEnabled) {
                    runnable(sdk)
                }
            }
        }

        /**
         * Skips the action when no application config is stored, even if the SDK is loaded and
         * enabled.
         */
        internal fun executeWhenConfiguredIfEnabledWithConfig(runnable: (PushSDK, PNApplicationConfig) -> Unit) {
            executeWhenConfiguredIfEnabled { sdk ->
                sdk.settings.applicationConfig?.let { config ->
                    runnable(sdk, config)
                }
            }
        }

        @JvmStatic
        fun handleOnMessageReceived(message: RemoteMessage) {
            // Both messaging hooks forward to PNMessagingService without touching the instance.
            PNMessagingService.handleMessageReceived(message)
        }

        @JvmStatic
        fun handleOnNewToken(token: String) {
            PNMessagingService.handleNewToken(token)
        }
    }

    internal val appMessageLifecycleCallbacks: PNAppMessageLifecycleCallbacks?
        get() = pnPushSDKAppMessageLifecycleCallbacks

    internal val notificationLifecycleCallbacks: PNNotificationLifecycleCallbacks?
        get() = pnPushSDKNotificationLifecycleCallbacks

    internal val permissionLifecycleCallbacks: PNPermissionLifecycleCallbacks?
        get() = pnPushSDKPermissionLifecycleCallbacks

    internal val platformCallbacks: PNPlatformCallback?
        get() = pnPushSDKPlatformCallback

    internal val sdkLifecycleCallbacks: PNPushSDKLifecycleCallbacks?
        get() = pnPushSDKLifecycleCallbacks

    private fun start() {
        // Scheduled before the dependency checks, so it happens even when start exits early.
        PermissionNotificationHelper.schedule(applicationContext)

        // Class.forName throws ClassNotFoundException when the Firebase Messaging class is absent;
        // any result other than true is treated as the library missing.
        val firebaseAvailable = tryOrNull {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging")
            true
        }
        // Both early returns skip the config fetch and the monitors, so isLoaded stays false and
        // this start never drains the queued actions.
        if (firebaseAvailable != true) {
            handleExitWithReason(PNExitReason.FIREBASE_LIBRARY_MISSING)
            return
        }

        // Play services that need or are getting an update still count as available
        val playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext)
        if (playServicesStatus != ConnectionResult.SUCCESS &&
            playServicesStatus != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED &&
            playServicesStatus != ConnectionResult.SERVICE_UPDATING
        ) {
            handleExitWithReason(PNExitReason.GOOGLE_PLAY_SERVICES_MISSING)
            return
        }

        LoggerHolder.logger.info("Initializing Key: ${builder.appKey}")
        LoggerHolder.logger.info("Anonymous ID: ${settings.anonymousId}")
        settings.preferences.getString(PNSettingsKey.EXTERNAL_ID.key)?.let {
            LoggerHolder.logger.info("External ID: $it")
        }

        LoggerHolder.logger.debug("SDK lifetime age: ${sessionManager.lifetimeSession.runtime.toDouble()}")
        LoggerHolder.logger.debug("Current session age: ${sessionManager.transientSession.runtime.toDouble()}")

        // The comparison with false clears badges only when a stored config exists and explicitly
        // allows it; with no config yet, nothing is cleared.
        if (settings.applicationConfig?.disableBadgeClearing == false) {
            PNBadge.setBadge(applicationContext, 0)
        }

        // The timer is reset if it already exists and otherwise created, the same pattern
        // handleApplicationDidBecomeActive uses.
        val hasPostConfigTimer = postConfigTimer != null
        postConfigTimer?.reset()

        if (!hasPostConfigTimer) {
            synchronized(this) {
                postConfigTimer = RepeatingTimer({ timer -> subscriberStateEvaluationTimerDidAdvance(timer) })
            }
        }

        // Success goes to the load handler, which completes loading; failure only logs, leaving
        // isLoaded false.
        applicationConfigProvider.fetch(
            { config -> handleSDKAppConfigInitialLoadCompleted(config) },
            { error -> handleSDKLoadFailureWithError(error) }
        )
        ActivityMonitor.attach(this)
        NetworkMonitor.start(applicationContext)
        // The event manager joins the network monitor's subscribers only after the monitor has
        // started.
        NetworkMonitor.callback.subscribers.add(eventManager)
    }

    private fun handleExit() {
        handleExitWithReason(disabledReason?.description ?: "Unknown")
    }

    private fun setIsLoaded(config: PNApplicationConfig) {
        // Idempotent: a second call, for example after another config load, neither re-runs
        // actions nor repeats the finish callback.
        if (isLoaded) {
            return
        }

        isLoaded = true
        // isLoaded is set before draining, so an action that calls executeWhenConfigured runs at
        // once instead of being added to the queue being iterated.
        val iterator = postConfigActionsQueue.iterator()
        while (iterator.hasNext()) {
            iterator.next().invoke(this)
            iterator.remove()
        }

        if (isEnabled) {
            LoggerHolder.logger.debug("SDK Load Completed")
        }

        // The finish callback fires even when the SDK is disabled; only the log line depends on
        // isEnabled.
        sdkLifecycleCallbacks?.onPushSDKDidFinishLoading(config, settings.subscriberStatus)
    }

    private fun subscriberStateEvaluationTimerDidAdvance(timer: RepeatingTimer) {
        // Work happens only while the SDK is disabled and the subscriber status is DISMISSED;
        // every other tick returns at once.
        if (isEnabled || settings.subscriberStatus != PNSubscriberStatus.DISMISSED) {
            return
        }

        val lifetimeSession = sessionManager.lifetimeSession

        // Stored as "<dismissed at millis>||<seconds>"; the date is only kept until that many seconds have passed
        val lastDismissed: Date? = lifetimeSession.store.getString("sub_last_dismissed")?.let { value ->
            val parts = value.split("||")
            if (parts.size != 2) return@let null
            val dismissedAt = parts[0].toLongOrNull() ?: return@let null
            val date = Date(dismissedAt)
            val duration = parts[1].toDoubleOrNull() ?: return@let null
            // Example: stored "1000||60" gives a date only until 60 s have passed since epoch
            // millisecond 1000. After the period, or for a malformed value, the result is null.
            if (abs(date.timeDifference(TimeUnit.SECONDS, Date())) <= duration) date else null
        }

        // Stays true unless the IS_DISMISSED flag is set and the dismissal has lapsed, so a
        // missing flag also ends the tick.
        var isStillDismissed = true
        if (lifetimeSession.settings.preferences.sharedPreferences.getBoolean(PNSettingsKey.IS_DISMISSED.key, false)) {
            val dismissedDuration = lifetimeSession.settings.dismissedDuration
            // Example: a duration of -1 or 0 deletes the stored date but keeps the subscriber
            // dismissed. A null duration with a date still in its period, or any other duration,
            // changes nothing. Only a null duration with no live date clears the flag.
            val isIndefinite = dismissedDuration == -1
            val isZeroDuration = dismissedDuration == 0
            // The dismissed state is cleared only when there is no duration and no dismissal
            // date still in its period.
            val hasNoDismissal = dismissedDuration == null && lastDismissed == null
            if (isIndefinite || isZeroDuration || hasNoDismissal) {
                lifetimeSession.store.remove("sub_last_dismissed")
                if (hasNoDismissal) {
                    lifetimeSession.settings.isDismissed = false
                    isStillDismissed = false
                }
            }
        }

        if (isStillDismissed) {
            return
        }

        // The status is read again after the flag was cleared; denied or dismissed keeps the SDK
        // off with that reason, and anything else re-enables it.
        when (settings.subscriberStatus) {
            PNSubscriberStatus.DENIED -> {
                isEnabled = false
                disabledReason = PNExitReason.PERMISSIONS_DENIED
            }
            PNSubscriberStatus.DISMISSED -> {
                isEnabled = false
                disabledReason = PNExitReason.PERMISSIONS_DISMISSED
            }
            else -> {
                isEnabled = true
                settings.isDismissed = false
                // Refetching reruns the load handler, which may disable the SDK again; a failed
                // fetch exits with disabledReason as it stands, or "Unknown".
                applicationConfigProvider.fetch(
                    { config -> handleSDKAppConfigInitialLoadCompleted(config) },
                    { handleExit() }
                )
            }
        }
    }

    internal fun handleApplicationDidBecomeActive() {
        val hasPostConfigTimer = postConfigTimer != null
        postConfigTimer?.reset()

        if (!hasPostConfigTimer) {
            synchronized(this) {
                postConfigTimer = RepeatingTimer({ timer -> subscriberStateEvaluationTimerDidAdvance(timer) })
            }
        }

        // -1 marks a missing timestamp; the background handler stores Date().time here, so the
        // value is in epoch milliseconds.
        val lastTouched = sessionManager.lifetimeSession.store.sharedPreferences
            .getLong(SessionKeys.lastTouchedKey, -1L)
            .let { if (it != -1L) it else null }?.let { Date(it) }

        // Example: backgrounded 120 s ago with an idleTimeout of 60 gives an expired session, so
        // the transient store is cleared and its timer replaced. With no stored timestamp the
        // session never counts as expired.
        val isSessionExpired = lastTouched?.let {
            val appIdleAgeInSeconds = abs(it.timeDifference(TimeUnit.SECONDS, Date()).toDouble())
            val expired = appIdleAgeInSeconds > sessionManager.transientSession.idleTimeout

            LoggerHolder.logger.verbose("Application idle age: ${formatDuration(appIdleAgeInSeconds)}")
            if (expired) {
                LoggerHolder.logger.verbose("Idle time has exceeded allowance. Starting new session")
                val transientSession = sessionManager.transientSession
                // commit() writes synchronously, so the cleared store is in place before the
                // replacement timer is created.
                transientSession.store.sharedPreferences.edit().clear().commit()
                transientSession.timer.pause()
                transientSession.timer = RepeatingTimer(TransientSessionStarter(transientSession))
            }
            expired
        } ?: false

        // Both timers resume after the expiry check, so in the expired case it is the newly
        // created transient timer that gets reset.
        sessionManager.lifetimeSession.timer.reset()
        sessionManager.transientSession.timer.reset()

        // A new transient session has no recorded runtime yet
        val didStartNewSession = isSessionExpired ||
            sessionManager.transientSession.runtime.toDouble() == 0.0

        LoggerHolder.logger.verbose("Lifetime session age: ${sessionManager.lifetimeSession.runtime.toDouble()}")
        LoggerHolder.logger.verbose("Transient session age: ${if (isSessionExpired) 0 else sessionManager.transientSession.runtime.toDouble()}")
        LoggerHolder.logger.verbose("New session started: $didStartNewSession")

        // The runtime notification permission exists from Android 13 (TIRAMISU) onward, so the
        // check is skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionNotificationHelper.checkNotificationPermission(applicationContext)
        }

        val previousLocale = settings.preferences.getString(PNSettingsKey.SUBSCRIBER_LOCALE.key)
        val locale = PNHelpers.localeIdentifier(applicationContext)
        // A changed locale is stored and sent as a profile event even on the first run; only the
        // log line is skipped when no earlier value exists.
        if (locale != previousLocale) {
            if (!previousLocale.isNullOrBlank()) {
                LoggerHolder.logger.verbose("Updating locale to $locale")
            }

            settings.preferences.put(PNSettingsKey.SUBSCRIBER_LOCALE.key, locale)
            eventManager.trackEvent(PNTrackedEventAction.PROFILE, hashMapOf("language" to locale))
        }

        val previousTimeZone = settings.preferences.getString(PNSettingsKey.SUBSCRIBER_TZ.key)
        val timeZone = TimeZone.getDefault().id
        // The time zone follows the same rule as the locale, using the default zone's ID.
        if (timeZone != previousTimeZone) {
            if (!previousTimeZone.isNullOrBlank()) {
                LoggerHolder.logger.verbose("Updating time zone to $timeZone")
            }

            settings.preferences.put(PNSettingsKey.SUBSCRIBER_TZ.key, timeZone)
            eventManager.trackEvent(PNTrackedEventAction.PROFILE, hashMapOf("time_zone" to timeZone))
        }

        // Priority: a message stashed on the last background is shown first; otherwise a new
        // session loads session-start prompts; otherwise the next queued message is shown, or the
        // idle timer restarts when none is waiting.
        appMessageController?.let {
            val pendingMessage = it.pendingMessage
            if (pendingMessage != null) {
                LoggerHolder.logger.verbose("Showing stored appmessage ${pendingMessage.id}")
                // Cleared before presenting, so a later activation finds no stored message unless
                // the next background stores one.
                it.pendingMessage = null
                it.presentMessage(pendingMessage, true)
            } else if (didStartNewSession) {
                it.loadPromptMessages(SessionStartTrigger)
            } else {
                LoggerHolder.logger.verbose("Not showing stored appmessage")

                val nextMessage = it.selectNextMessage(it.messageQueue)
                if (nextMessage != null) {
                    it.showMessageById(nextMessage)
                } else {
                    it.idleTimer.reset()
                }
            }
        }
    }

    internal fun handleApplicationDidEnterBackground() {
        postConfigTimer?.pause()
        // The timestamp is written before the timers pause; handleApplicationDidBecomeActive
        // compares it with the idle timeout to decide whether a new session starts.
        sessionManager.lifetimeSession.store.put(SessionKeys.lastTouchedKey, Date().time)
        sessionManager.lifetimeSession.timer.pause()
        sessionManager.transientSession.timer.pause()

        appMessageController?.let {
            // Passing a null token removes every pending callback and message from the
            // controller's handler.
            it.mainHandler.removeCallbacksAndMessages(null)
            LoggerHolder.logger.verbose("Storing app message - handleApplicationDidEnterBackground ${it.displayedMessage?.id}")
            // The displayed message becomes pending, so the next activation shows it again; the
            // value is null when nothing is displayed.
            it.pendingMessage = it.displayedMessage
            it.idleTimer.pause()

            val displayTimer = it.displayTimer
            // Only a scheduled, not yet cancelled timer is cancelled and marked, and in that case
            // its timer reference is also dropped.
            if (displayTimer != null && displayTimer.isScheduled && !displayTimer.isCancelled) {
                displayTimer.timer?.let { timer ->
                    timer.cancel()
                    displayTimer.isCancelled = true
                }
                displayTimer.timer = null
            }
        }
    }

    internal fun handleExitWithReason(reason: String) {
        LoggerHolder.logger.warn("SDK Exited Reason: $reason")
        // Disables the SDK without recording disabledReason, then reports the current subscriber
        // status and deletion flag to the lifecycle callback, if one is registered.
        isEnabled = false

        val subscriberStatus = settings.subscriberStatus
        val isDeleted = settings.isDeleted
        sdkLifecycleCallbacks?.onPushSDKDidExitWithSubscriberStatus(subscriberStatus, isDeleted)
    }

    internal fun handleExitWithReason(reason: PNExitReason) {
        handleExitWithReason(reason.description)
    }

    internal fun handleSDKAppConfigInitialLoadCompleted(appConfig: PNApplicationConfig) {
        // While the stored config carries this flag, the logLevel setter also ignores later
        // changes, so VERBOSE stays in force.
        if (appConfig.forceDebugLogsEnabled) {
            LoggerHolder.logger.logLevel = PNLogLevel.VERBOSE
            LoggerHolder.logger.debug("Remote enforced debug logs have been enabled")
        }

        // Print current subscriber status
        LoggerHolder.logger.info("Current subscription status: ${
            if (settings.isDeleted) {
                "Deleted"
            } else {
                settings.subscriberStatus.name
            }
        }")
        if (settings.hasSubscriptionToken) {
            LoggerHolder.logger.info("Subscription token: ${settings.subscriptionToken}")
        }

        // Print global timed pre-permission prompt frequency cap
        val appFrequencyCap = appConfig.frequencyCaps?.prompts
        // A null cap logs "None"; a cap whose interval is zero or negative logs nothing.
        if (appFrequencyCap != null) {
            if (appFrequencyCap.intervalSeconds > 0.0) {
                LoggerHolder.logger.debug("Global Pre-Permission Prompt Frequency Cap: ${PNHelpers.frequencyCapDescription(appFrequencyCap)}")
            }
        } else {
            LoggerHolder.logger.debug("Global Pre-Permission Prompt Frequency Cap: None")
        }

        // Print current locale and time zone
        val locale = settings.preferences.getString(PNSettingsKey.SUBSCRIBER_LOCALE.key)
        LoggerHolder.logger.debug("Current locale: ${locale ?: "unknown"}")

        val timeZone = settings.preferences.getString(PNSettingsKey.SUBSCRIBER_TZ.key)
        LoggerHolder.logger.debug("Current time zone: ${timeZone ?: "unknown"}")

        // Handle notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appConfig.defaultNotificationChannel?.let {
                it.toNotificationChannel(applicationContext)?.let { channel ->
                    val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    LoggerHolder.logger.verbose("Creating client configured default channel $channel")
                    notificationManager.createNotificationChannel(channel)

                    val sdkDefaultChannel = PNNotificationChannel.DEFAULT_CHANNEL
                    if (notificationManager.notificationChannels.any { existing -> existing.id == sdkDefaultChannel.identifier }) {
                        LoggerHolder.logger.verbose("Removing SDK default channel $sdkDefaultChannel")
                        notificationManager.deleteNotificationChannel(sdkDefaultChannel.identifier)
                    }
                }
            }
        }

        // Created once and only while enabled; a later load keeps the existing controller.
        if (isEnabled && promptsController == null) {
            promptsController = PromptsController(this)
        }

        // Handle in-app messages
        if (appConfig.appMessagesEnabled) {
            // The stored flag means the IAM_SUBSCRIBE event is tracked once while that preference
            // remains, not on every load.
            if (!settings.preferences.sharedPreferences.getBoolean(PNSettingsKey.IAM_SUBSCRIBE.key, false)) {
                settings.preferences.putBoolean(PNSettingsKey.IAM_SUBSCRIBE.key, true)
                eventManager.trackEvent(PNTrackedEventAction.IAM_SUBSCRIBE, null)
            }

            if (isEnabled && appMessageController == null) {
                // Loading is not completed here: the queue drains only when the lambda handed to
                // the new controller calls setIsLoaded.
                appMessageController = AppMessagesController(this) { setIsLoaded(appConfig) }
            }
        } else if (!isLoaded) {
            isLoaded = true
            val iterator = postConfigActionsQueue.iterator()
            while (iterator.hasNext()) {
                iterator.next().invoke(this)
                iterator.remove()
            }

            if (isEnabled) {
                LoggerHolder.logger.debug("SDK Load Completed")
            }

            sdkLifecycleCallbacks?.onPushSDKDidFinishLoading(appConfig, settings.subscriberStatus)
        }

        // Disabled if subscriber status is UDR, denied, or dismissed
        when {
            // These checks run after the queue has drained, so actions replayed above saw
            // isEnabled as it was before them.
            settings.isDeleted -> {
                isEnabled = false
                disabledReason = PNExitReason.UDR
            }
            else -> {
                // Any other status returns early: the SDK keeps its current enabled state and no
                // exit is reported.
                when (settings.subscriberStatus) {
                    PNSubscriberStatus.DENIED -> {
                        isEnabled = false
                        disabledReason = PNExitReason.PERMISSIONS_DENIED
                    }
                    PNSubscriberStatus.DISMISSED -> {
                        isEnabled = false
                        disabledReason = PNExitReason.PERMISSIONS_DISMISSED
                    }
                    else -> return
                }
            }
        }

        // Reached only for deleted, denied or dismissed subscribers, so disabledReason has just
        // been set.
        handleExitWithReason(disabledReason?.description ?: "Unknown")
    }

    internal fun handleSDKLoadFailureWithError(error: Throwable) {
        // Only logs, leaving isLoaded and the queued actions as they are.
        LoggerHolder.logger.error("handleSDKLoadFailureWithError: $error")
    }
}
