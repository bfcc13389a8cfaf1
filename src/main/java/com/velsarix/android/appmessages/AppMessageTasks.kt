package com.velsarix.android.appmessages

import android.app.Activity
import com.velsarix.android.ActivityListenerWrapper
import com.velsarix.android.ActivityTracker
import com.velsarix.android.LoggerHolder
import com.velsarix.android.RepeatingTimer
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.util.JsonSerializer
import kotlinx.serialization.builtins.ListSerializer

/** The idle timer's tick: with nothing on screen, the next eligible queued message is shown. */
class IdleTimerTask(private val controller: AppMessagesController) : (RepeatingTimer) -> Unit {
    override fun invoke(timer: RepeatingTimer) {
        if (controller.displayedMessage != null || controller.currentDialog != null) return
        controller.selectNextMessage(controller.messageQueue)?.let { controller.showMessageById(it) }
    }
}

/** The display timer's tick: the message has been shown for its maximum time and is dismissed. */
class DisplayTimeoutTask(private val controller: AppMessagesController) : (RepeatingTimer) -> Unit {
    override fun invoke(timer: RepeatingTimer) {
        LoggerHolder.logger.verbose("[AppMessagesController] Display time of ${controller.displayedMessage?.id} is over")
        controller.dismissCurrent()
    }
}

/** Takes the loaded prompt messages into the controller, then calls [onFinish] with it. */
class PromptMessagesResponseHandler(
    private val controller: AppMessagesController,
    private val onFinish: ((AppMessagesController, Throwable?) -> Unit)?
) : (String, Int, String?) -> Unit {
    override fun invoke(body: String, statusCode: Int, etag: String?) {
        val messages = try {
            JsonSerializer.json.decodeFromString(ListSerializer(PNAppMessage.serializer()), body.ifBlank { "[]" })
        } catch (e: Exception) {
            PromptMessagesErrorHandler(controller, onFinish).invoke(e)
            return
        }
        LoggerHolder.logger.verbose("[AppMessagesController] Loaded ${messages.size} prompt app messages")
        synchronized(controller.lock) {
            controller.messages = messages
            controller.messageQueue.clear()
            controller.messageQueue.addAll(messages)
        }
        controller.promptLoading = false
        onFinish?.invoke(controller, null)
    }
}

class PromptMessagesErrorHandler(
    private val controller: AppMessagesController,
    private val onFinish: ((AppMessagesController, Throwable?) -> Unit)?
) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        LoggerHolder.logger.error("[AppMessagesController] Unable to load prompt app messages: ${error.message}")
        controller.promptLoading = false
        onFinish?.invoke(controller, error)
    }
}

/** After a new session's prompt messages load, the first eligible one is shown. */
object SessionStartTrigger : (AppMessagesController, Throwable?) -> Unit {
    override fun invoke(controller: AppMessagesController, error: Throwable?) {
        if (error != null) return
        controller.selectNextMessage(controller.messageQueue)?.let { controller.showMessageById(it) }
    }
}

/** Completion of a permission prompt started from an app message. */
object NotificationPromptResultHandler : (Boolean, PNPermissionResponse?, Throwable?) -> Unit {
    override fun invoke(granted: Boolean, response: PNPermissionResponse?, error: Throwable?) {
        LoggerHolder.logger.debug("[AppMessagesController] App message permission prompt: granted=$granted response=$response error=${error?.message}")
    }
}

/** Follows the activities a message view may be shown on. */
class AppMessageActivityListener(private val view: PNAppMessageView) : ActivityListenerWrapper(null) {
    override fun onActivityAvailable(activity: Activity) {
        LoggerHolder.logger.verbose("[${ActivityTracker.TAG}] $activity available to ${view.currentAppMessage().id}")
    }
}

typealias AppMessageCallback = com.velsarix.android.AppMessageCallback
