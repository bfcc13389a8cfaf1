/*
 * Receives messages from an app message view's JavaScript interface and turns them into view and
 * controller actions for the one message it was built with. Window resize messages resize the view
 * from dp values read at fixed JSON paths. Primary, secondary and close interactions dismiss the
 * current message, track a click or close event and forward the interaction to the lifecycle
 * callbacks. For primary and secondary buttons, the controller handles the interaction itself only
 * if no callback reports it handled.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.LoggerHolder
import com.velsarix.android.PNHelpers
import com.velsarix.android.callbacks.PNAppMessageViewJavascriptInterfaceCallbacks
import com.velsarix.android.enums.PNAppMessageActionIdentifier
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInteractionType
import com.velsarix.android.models.PNAppMessageInternalResponse
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.models.ResponseSource
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

internal class AppMessageViewJsBridge(
    private val view: PNAppMessageView,
    private val presenter: AppMessagesController,
    private val appMessage: PNAppMessage
) : PNAppMessageViewJavascriptInterfaceCallbacks {
    override fun currentAppMessage(): PNAppMessage = appMessage

    /**
     * The lifecycle callbacks are notified of the undecodable message before the error is logged.
     */
    override fun appMessageViewDidFailToDecodeJavascriptMessage(message: String, error: Throwable) {
        presenter.sdk.appMessageLifecycleCallbacks?.onPushSDKDidFailToProcessMessage(
            message,
            appMessage
        )
        LoggerHolder.logger.error("[AppMessagesController] Error encountered while attempting to decode a JavascriptInterface message: ${error.message}. $message")
    }

    override fun appMessageViewDidReceiveJavascriptInternalMessage(message: PNAppMessageInternalResponse) {
        // Only WINDOW_RESIZE is handled; every other source is ignored.
        when (message.source) {
            ResponseSource.WINDOW_RESIZE -> {
                LoggerHolder.logger.verbose("[${PNAppMessageView.TAG}] Executing processWindowResizeEvent: $message")

                // Each dimension is applied by its own resize call that keeps the view's current
                // other dimension; the dp double is truncated before conversion, so 120.7 becomes
                // 120 dp.
                doubleAtPath(message.data, "payload.rect.height")?.let { height ->
                    view.resize(view.viewWidth, PNHelpers.dpToPx(height.toInt()).toInt())
                }

                doubleAtPath(message.data, "payload.rect.width")?.let { width ->
                    view.resize(PNHelpers.dpToPx(width.toInt()).toInt(), view.viewHeight)
                }
            }
            else -> {}
        }
    }

    // Walks a dot separated key path through nested JSON objects and reads the final value as a double
    private fun doubleAtPath(data: Any?, path: String): Double? {
        if (path.isBlank()) return null

        // Keys are reversed so removing from the end yields them in path order;
        // "payload.rect.height" becomes [height, rect, payload] and payload comes off first.
        val keys = path.split('.').reversed().toMutableList()
        var current = data
        var key = keys.removeLastOrNull()
        while (key != null) {
            // A missing or non-object intermediate value ends the walk with null.
            val obj = current as? JsonObject ?: break
            // An empty remaining list means key is the last segment, so its value is read as the
            // result.
            if (keys.isEmpty()) {
                // A missing key gives null; a value that is not a primitive or not numeric throws
                // and is turned into null.
                return try {
                    obj[key]?.jsonPrimitive?.double
                } catch (e: Throwable) {
                    null
                }
            }
            current = obj[key]
            // keys was checked non-empty just above, so removeLast cannot throw here.
            key = keys.removeLast()
        }
        return null
    }

    override fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageInteraction) {
        LoggerHolder.logger.verbose("${message.data}")

        // Without a current dialog every interaction is dropped after a critical log.
        if (presenter.currentDialog == null) {
            LoggerHolder.logger.critical("[] No current app message listeners")
            return
        }

        when (message.id) {
            PNAppMessageActionIdentifier.PAGE_LOAD_COMPLETED -> {
                // Page load completion shows the dialog, or logs a warning when none is available.
                presenter.currentDialog?.display() ?: LoggerHolder.logger.warn("[AppMessagesController] PageLoadCompleted event received with no active PNAppMessageView. ${message.data}")
            }
            PNAppMessageActionIdentifier.IAM_PRIMARY,
            PNAppMessageActionIdentifier.IAM_SECONDARY -> {
                // Dismissal comes before tracking and callbacks, so the message closes whatever
                // the callback returns.
                presenter.dismissCurrent()

                // A button whose interaction type is CLOSE counts as a close, tracked only when
                // the config enables close events; any other type is tracked as a click without
                // that check.
                if (message.type != PNAppMessageInteractionType.CLOSE) {
                    presenter.eventManager.track(
                        PNTrackedEvent.create(
                            context = presenter.context,
                            action = PNTrackedEventAction.IAM_CLICK
                        ).also { it.applyAppMessageData(appMessage) }
                    )
                } else {
                    presenter.sdk.applicationConfigProvider.store.config()?.let { config ->
                        if (config.sdkIamCloseEventEnabled) {
                            presenter.eventManager.track(
                                PNTrackedEvent.create(
                                    context = presenter.context,
                                    action = PNTrackedEventAction.IAM_CLOSE
                                ).also { it.applyAppMessageData(appMessage, null, false) }
                            )
                        }
                    }
                }

                // A missing callbacks object counts as not handled, so the controller then handles
                // the interaction.
                val handled = presenter.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceiveAppMessageInteraction(
                    message,
                    appMessage
                ) ?: false

                if (!handled) {
                    presenter.handleInteraction(message)
                }
            }
            // Dismisses and tracks like a CLOSE-typed button, but ignores the callback's result
            // and never calls handleInteraction.
            PNAppMessageActionIdentifier.IAM_CLOSE -> {
                presenter.dismissCurrent()

                presenter.sdk.applicationConfigProvider.store.config()?.let { config ->
                    if (config.sdkIamCloseEventEnabled) {
                        presenter.eventManager.track(
                            PNTrackedEvent.create(
                                context = presenter.context,
                                action = PNTrackedEventAction.IAM_CLOSE
                            ).also { it.applyAppMessageData(appMessage, null, false) }
                        )
                    }
                }

                presenter.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceiveAppMessageInteraction(
                    message,
                    appMessage
                )
            }
            // NONE interactions are only forwarded and logged; the message is not dismissed and no
            // event is tracked.
            PNAppMessageActionIdentifier.NONE -> {
                presenter.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceiveAppMessageInteraction(
                    message,
                    appMessage
                )
                LoggerHolder.logger.verbose("[AppMessagesController] External message received: ${message.data}")
            }
            else -> {}
        }
    }
}
