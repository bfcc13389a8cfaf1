/*
 * Decides which in-app message to show and drives its on-screen lifecycle. Messages are fetched
 * over HTTP at construction, and the results go to handlers passed to the HTTP client.
 * selectNextMessage filters a queue by redisplay window, eligibility and a global frequency cap,
 * then orders the rest by priority and last-viewed date. presentMessage records an impression and
 * hands off to showPresentingMessage, which writes view state into the sessions, arms the display
 * timer, stops the idle timer and builds the view on the main thread. dismissCurrent tears the
 * view down and starts the idle timer again, while an orientation change reshows the same message
 * through pendingMessage without new tracking.
 */
package com.velsarix.android.appmessages

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.velsarix.android.AppMessageViewRegistry
import com.velsarix.android.AppMessagesLoadedCallback
import com.velsarix.android.DeviceOrientationListener
import com.velsarix.android.DeviceOrientationObserver
import com.velsarix.android.EventManager
import com.velsarix.android.PNHelpers
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PreferenceStore
import com.velsarix.android.PushSDK
import com.velsarix.android.RepeatingTimer
import com.velsarix.android.RepeatingTimerTask
import com.velsarix.android.RepeatingTimerTickHandler
import com.velsarix.android.LoggerHolder
import com.velsarix.android.enums.DeviceOrientation
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.http.ClientConfig
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInteractionType
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.session.PNSessionManager
import com.velsarix.android.session.getAppMessageViewCounts
import com.velsarix.android.session.getAppMessageViewHistory
import com.velsarix.android.session.getAppMessageViewedDate
import com.velsarix.android.session.setAppMessageConditions
import com.velsarix.android.session.setAppMessageHasViewed
import com.velsarix.android.session.startAppMessagePeriod
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Construction starts the message load at once, with callback handed to the request's response and
 * error handlers, and then registers this controller for orientation changes.
 */
class AppMessagesController(sdk: PushSDK, callback: AppMessagesLoadedCallback) : DeviceOrientationListener {
    val sdk: PushSDK
    val eventManager: EventManager
    val context: Context
    val sessionManager: PNSessionManager
    val settings: PNSettingsManager
    /**
     * Set before a load is enqueued; while it is true, further loadPromptMessages calls return at
     * once.
     */
    var promptLoading = false
    var currentDialog: PNAppMessageView? = null
    var displayedMessage: PNAppMessage? = null
    /**
     * Non-null only while redisplayView runs; it makes dismissCurrent return early, before it
     * marks views, stops timers or clears state.
     */
    var pendingMessage: PNAppMessage? = null
    var messages: List<PNAppMessage> = emptyList()
    var displayTimer: RepeatingTimer? = null
    /**
     * The message that showPresentingMessage will render; presentMessage sets it and
     * dismissCurrent clears it.
     */
    var presentingMessage: PNAppMessage? = null
    val messageQueue = ArrayList<PNAppMessage>()
    val idleTimer: RepeatingTimer
    val mainHandler: Handler
    val lock = Any()

    init {
        this.sdk = sdk
        sessionManager = sdk.sessionManager
        eventManager = sdk.eventManager
        context = sdk.applicationContext
        settings = sdk.settings
        // Runs IdleTimerTask with a 0L interval; it is started after each dismissal and stopped
        // when a message is tracked as shown.
        idleTimer = RepeatingTimer(IdleTimerTask(this), 0L)
        mainHandler = Handler(Looper.getMainLooper())
        loadPromptMessages(callback)
        DeviceOrientationObserver.addListener(this)

        val activity = PushSDK.getInstanceOrNull()?.platformCallbacks?.platformActivity()
        LoggerHolder.logger.verbose("[AppMessagesController] Platform activity: $activity")
    }

    override fun onOrientationChanged(newOrientation: DeviceOrientation) {
        LoggerHolder.logger.verbose("[AppMessagesController] Getting orientation change handler: ${displayedMessage?.id}")
        // The redisplay is posted to the main looper with a 100 ms delay, and only when a message
        // is currently shown.
        if (displayedMessage != null) mainHandler.postDelayed({ redisplayView() }, 100L)
    }

    private fun redisplayView() {
        LoggerHolder.logger.verbose("[AppMessagesController] Redisplaying view")

        // Storing the shown message first makes dismissCurrent only hide and unregister the view,
        // so the message is not marked viewed and displayedMessage survives the rebuild.
        pendingMessage = displayedMessage
        dismissCurrent()

        pendingMessage?.also {
            LoggerHolder.logger.verbose("Showing stored appmessage ${it.id}")
            pendingMessage = null
            // useStoredData = true skips the impression event, and in showPresentingMessage it
            // skips the session writes as well.
            presentMessage(appMessage = it, useStoredData = true)
        } ?: run {
            LoggerHolder.logger.verbose("Not showing stored appmessage")
            // Reached only if displayedMessage was null by the time the delayed post ran; then the
            // best queued message is shown, or the idle timer starts if none qualifies.
            selectNextMessage(messageQueue)?.also(::showMessageById) ?: idleTimer.start()
        }
    }

    /**
     * The key is lowercased only in the stored condition map; hasConditionKey receives it exactly
     * as passed.
     */
    fun showMatchingForCondition(key: String, value: String) {
        val conditionMap = hashMapOf(
            key.lowercase() to value
        )

        // The condition is stored in both sessions before filtering, so isEligibleToDisplay can
        // already see it. Only the first eligible message is presented, in place of the one on
        // screen.
        sessionManager.lifetimeSession.setAppMessageConditions(conditionMap)
        sessionManager.appSession.setAppMessageConditions(conditionMap)

        if (messages.isNotEmpty()) {
            val eligible = messages.filter {
                it.hasConditionKey(key) && it.isEligibleToDisplay(sessionManager)
            }

            if (eligible.isNotEmpty()) {
                eligible.firstOrNull()?.let {
                    // Dismissing first marks the old message viewed and starts the idle timer;
                    // presentMessage then stops that timer again if tracking succeeds.
                    if (currentDialog != null) dismissCurrent()
                    presentMessage(appMessage = it, useStoredData = false)
                }
            }
        }
    }

    /**
     * Views are unregistered from AppMessageViewRegistry by their toString() value, the same key
     * that must be used when registering them.
     */
    fun dismissCurrent() {
        currentDialog?.also {
            AppMessageViewRegistry.views.remove(it.toString())
            it.hidePopup()
        }

        if (pendingMessage != null) {
            return
        }

        displayedMessage?.also {
            sessionManager.sessionForScope(it.scope)
                ?.run { setAppMessageHasViewed(it.id) }

            // The scope's own session was written just above; for any other scope the view is also
            // recorded in the lifetime session.
            if (it.scope != PNSessionScope.LIFETIME_IN_APP) {
                sessionManager.lifetimeSession.setAppMessageHasViewed(it.id)
            }
        }

        displayTimer?.stop()
        displayTimer = null
        presentingMessage = null
        currentDialog = null
        displayedMessage = null
        idleTimer.start()
    }

    fun loadPromptMessages(onFinish: ((AppMessagesController, Throwable?) -> Unit)?) {
        if (promptLoading) return
        promptLoading = true
        LoggerHolder.logger.verbose("[AppMessagesController] Loading prompt app messages")

        // Throws when no app id is stored, and promptLoading has already been set to true by then.
        val appId = PreferenceStore.getString(settings.preferenceStore, PNSettingsKey.APP_ID.key)
            ?: throw RuntimeException("[AppMessagesController] Unable to load prompt app messages")

        val rb = RequestBuilder().method(HttpMethod.GET, null)
        val anonymousId = sdk.settings.anonymousId
        // The query carries the stored app id as sdk_key and the anonymous id as piid.
        val url = "${ClientConfig.baseUrl}/app-messages/subscriber?sdk_key=$appId&piid=$anonymousId"

        rb.url = url

        val httpRequest = HttpRequest(rb)

        // Both handlers receive this controller and onFinish; the request is enqueued, so this
        // method returns before any result arrives.
        sdk.httpClient.enqueueRequest(
            httpRequest,
            PromptMessagesResponseHandler(this, onFinish),
            PromptMessagesErrorHandler(this, onFinish)
        )
    }

    /**
     * The message is looked up again by id in messages, so the stored instance is shown rather
     * than the argument. Nothing is shown if a message is displayed, if the id is unknown, or if
     * eligibility fails.
     */
    fun showMessageById(nextMessage: PNAppMessage) {
        if (displayedMessage != null) return
        val id = nextMessage.id

        if (displayedMessage == null && currentDialog == null) {
            val appMessage = messages.firstOrNull { it.id == id }
            if (appMessage == null) {
                LoggerHolder.logger.warn("[AppMessagesController] No matching AppMessage found for $id")
                return
            }

            if (!appMessage.isEligibleToDisplay(sessionManager, forceDisplay = false)) {
                LoggerHolder.logger.verbose("[AppMessagesController] PNAppMessage $id display conditions not satisifed")
                return
            }

            presentMessage(appMessage, useStoredData = false)
        } else {
            // Reached only when a dialog exists while displayedMessage is null, because the first
            // check already returned for a displayed message.
            LoggerHolder.logger.warn("[AppMessagesController] AppMessage is already being displayed")
        }
    }

    fun presentMessage(appMessage: PNAppMessage, useStoredData: Boolean) {
        presentingMessage = appMessage

        if (!useStoredData) {
            val event: PNTrackedEvent = PNTrackedEvent.create(
                this.context, PNTrackedEventAction.IAM_IMPRESSION
            )

            event.applyAppMessageData(appMessage)

            eventManager.track(event)
        }

        sdk.appMessageLifecycleCallbacks?.onPushSDKWillPresentAppMessage(appMessage)
        // useStoredData is passed on as hasDisplayed, so a redisplay reuses the earlier view
        // tracking.
        showPresentingMessage(useStoredData)
    }

    fun handleInteraction(interaction: PNAppMessageInteraction) {
        when (interaction.type) {
            PNAppMessageInteractionType.OPEN_URL -> {
                try {
                    val urlString = interaction.landingURL
                    if (urlString != null) {
                        val uri = Uri.parse(urlString)
                        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called
                            // on the application context, not on an Activity.
                            flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }

                        val didRedirectToLandingUrl = try {
                            // If no activity resolves the intent, nothing is started and only a
                            // warning is logged.
                            if (intent.resolveActivity(context.packageManager) != null) {
                                context.startActivity(intent)
                                true
                            } else {
                                false
                            }
                        } catch (e: Exception) {
                            LoggerHolder.logger.error(e.stackTraceToString())
                            false
                        }

                        if (!didRedirectToLandingUrl) {
                            LoggerHolder.logger.warn("ActivityNotFound - AppMessage action $urlString not found")
                        }
                    }
                } catch (e: Exception) {
                    // This outer catch covers failures outside the inner try, such as building the
                    // Uri or the Intent, and reports them as an ERROR event.
                    eventManager.trackAction(
                        PNTrackedEventAction.ERROR,
                        hashMapOf("error_description" to e.toString())
                    )

                    LoggerHolder.logger.error(e.stackTraceToString())
                }
            }
            PNAppMessageInteractionType.PROMPT_NOTIFICATIONS -> {
                PushSDK.showNativeNotificationPermissionPrompt(NotificationPromptResultHandler)
            }
            // CLOSE and NONE need no work here.
            PNAppMessageInteractionType.CLOSE -> {}
            PNAppMessageInteractionType.NONE -> {}
        }
    }

    fun showPresentingMessage(hasDisplayed: Boolean) {
        val appMessage: PNAppMessage = presentingMessage ?: return

        // Without a session for the message's scope, view tracking and timers are skipped
        run tracking@{
            if (!hasDisplayed) {
                displayedMessage = appMessage

                // Returning here also leaves the idle timer running, because idleTimer.stop() is
                // inside this block, but the dialog is still created below.
                val scopedSession = sessionManager.sessionForScope(appMessage.scope) ?: return@tracking
                appMessage.hasDisplayed = true
                scopedSession.setAppMessageHasViewed(appMessage.id)
                sessionManager.lifetimeSession.preferenceStore.putInt("am_last_seen_id", appMessage.id)
                sessionManager.lifetimeSession.setAppMessageHasViewed(appMessage.id)

                val lifetimeSession = sessionManager.lifetimeSession
                val viewCounts = lifetimeSession.getAppMessageViewCounts()
                // For example, a stored count of 2 becomes 3 and a missing entry becomes 1; the
                // whole map is saved back as JSON under am_view_count.
                viewCounts[appMessage.id] = (viewCounts[appMessage.id] ?: 0) + 1
                lifetimeSession.preferenceStore.putString(
                    "am_view_count",
                    Json.Default.encodeToString(viewCounts)
                )

                sessionManager.lifetimeSession.startAppMessagePeriod(appMessage.id)
            }

            // Resume a paused display timer for the remainder of its interval, or create a new one
            displayTimer?.takeIf { it.isPaused }?.let { timer ->
                if (timer.isStarted && timer.isPaused) {
                    val interval = timer.intervalSeconds
                    // The remaining time is the part of the current interval not yet used: with
                    // interval 10 and elapsedSeconds 23, 23 % 10 = 3, so remaining is 7 and the
                    // task is scheduled with no delay and a 7000 ms period.
                    val remaining = interval - RepeatingTimerTask.elapsedSeconds % interval

                    val scheduler = Timer(timer.name ?: PNHelpers.timerName())
                    scheduler.schedule(
                        RepeatingTimerTask(timer, timer.task, RepeatingTimerTickHandler(timer)),
                        0L, remaining * 1000
                    )

                    // The new scheduler replaces the timer's own Timer, and clearing isPaused
                    // stops a later redisplay from resuming it twice.
                    timer.timer = scheduler
                    timer.isPaused = false
                }
            } ?: run {
                // Also reached when displayTimer exists but is not paused, and that timer is then
                // replaced. A non-positive maxDisplayTime creates no timer, and toLong truncates,
                // so 7.9 becomes 7.
                val interval = appMessage.maxDisplayTime.intervalSeconds
                if (interval > 0.0) {
                    displayTimer = RepeatingTimer(DisplayTimeoutTask(this), interval.toLong())
                }
            }

            idleTimer.stop()
        }

        // currentDialog is set only when this posted work runs, so right after presentMessage
        // returns it may still be null.
        PNHelpers.runOnMainThread { createDialog(this, appMessage) }
    }

    /**
     * The JS bridge becomes the dialog's callbacks and AppMessageCloseHandler its dismissListener;
     * both receive this controller and the message.
     */
    private fun createDialog(controller: AppMessagesController, message: PNAppMessage) {
        val dialog = PNAppMessageView(controller.context, message,
            PushSDK.PushNotifications,
            PushSDK.UserProfile,
            PushSDK.EComm,
            controller.sdk.httpClient,
            controller.sdk.applicationConfigProvider.configCache.current())

        val scriptInterface = AppMessageViewJsBridge(dialog, controller, message)
        dialog.callbacks = scriptInterface

        val closeHandler = AppMessageCloseHandler(controller, message)
        dialog.dismissListener = closeHandler

        controller.currentDialog = dialog
    }

    fun selectNextMessage(messageQueue: ArrayList<PNAppMessage>): PNAppMessage? {
        val eligibleMessages = messageQueue.filter { message ->
            val viewedDate = sessionManager.lifetimeSession.getAppMessageViewedDate(message.id)
            val redisplayDate = if (viewedDate != null) {
                // Example: viewed at 12:00 with redisplayFcap 600 gives 12:10, after which the
                // message qualifies only if redisplayEnabled is true. A message never viewed
                // qualifies whatever its redisplay settings.
                viewedDate.time = viewedDate.time + (message.redisplayFcap * 1000).toLong()
                viewedDate
            } else {
                Date()
            }

            val isRedisplayEligible =
                (message.redisplayEnabled && redisplayDate.compareTo(Date()) <= 0) || viewedDate == null

            isRedisplayEligible && message.isEligibleToDisplay(sessionManager)
        }.sortedWith { message, otherMessage -> compareByPriority(message, otherMessage) }

        // These defaults of 1 view per 300 seconds apply only when a config exists without
        // appMessageFrequencyCap, since the cap check below needs a config.
        val times = this.sdk.applicationConfigProvider.configCache.current()
            ?.appMessageFrequencyCap?.occurrences ?: 1
        val interval = this.sdk.applicationConfigProvider.configCache.current()
            ?.appMessageFrequencyCap?.intervalSeconds ?: 300.0
        val message = eligibleMessages.firstOrNull() ?: return null

        val config = this.sdk.applicationConfigProvider.configCache.current()
        if (config != null) {
            val viewHistory = sessionManager.lifetimeSession.getAppMessageViewHistory()
            val cutoff = Date()
            cutoff.time = cutoff.time - (1000 * interval).toLong()
            val cutoffTime = cutoff.time

            // Views of all messages are counted together. For example, with times 2 and interval
            // 300, views 100 s and 250 s ago give 2, which meets the cap, so null is returned.
            val recentViews = viewHistory.values.flatten().count { it.toLong() > cutoffTime }

            if (recentViews >= times) {
                if (config.sdkDebugEventsEnabled) {
                    val lifetimeStore = sessionManager.lifetimeSession.preferenceStore
                    // Storing the skipped id sends IAM_NOT_SHOWN only once per message for
                    // repeated cap hits, and only when debug events are enabled.
                    if (lifetimeStore.preferences.getInt("am_last_not_shown", 0) != message.id) {
                        LoggerHolder.logger.debug("Global FCap of $times App Message(s) has been met in the last $interval seconds")
                        lifetimeStore.put("am_last_not_shown", message.id)

                        val trackedEvent = PNTrackedEvent.create(this.context, PNTrackedEventAction.IAM_NOT_SHOWN)
                        trackedEvent.applyAppMessageData(message, "APP_MESSAGE_FCAP_MET")
                        eventManager.track(trackedEvent)
                    }
                }
                return null
            }
        }

        return message
    }

    /**
     * Returns 1, -1 or the date comparison for sortedWith; for example, priority 1 against 3 gives
     * -1, so priority 1 sorts first. A missing viewed date counts as Date(Long.MIN_VALUE), so
     * never-viewed messages sort first.
     */
    private fun compareByPriority(message: PNAppMessage, otherMessage: PNAppMessage): Int {
        if (message.priority > otherMessage.priority) {
            return 1
        }

        if (message.priority < otherMessage.priority) {
            return -1
        }

        val messageSeenDate = sessionManager.lifetimeSession.getAppMessageViewedDate(message.id)
            ?: Date(Long.MIN_VALUE)

        val otherSeenDate = sessionManager.lifetimeSession.getAppMessageViewedDate(otherMessage.id)
            ?: Date(Long.MIN_VALUE)

        return messageSeenDate.compareTo(otherSeenDate)
    }
}
