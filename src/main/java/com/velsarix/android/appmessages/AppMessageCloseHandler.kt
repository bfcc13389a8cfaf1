/*
 * Reacts to an app message view being dismissed while the controller still reports a displayed
 * message: it dismisses it through the controller and, when no other message is pending, tracks a
 * close event (if the config enables it) and tells the lifecycle callbacks of a close interaction.
 */
package com.velsarix.android.appmessages

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNTrackedEvent

/** @suppress */
internal class AppMessageCloseHandler(
    private val presenter: AppMessagesController,
    private val appMessage: PNAppMessage
) : AppMessageTag {

    fun handleViewDismissed(view: PNAppMessageView) {
        // Nothing is done when the controller reports no displayed message.
        presenter.displayedMessage ?: return

        presenter.dismissCurrent()

        // The elvis operator runs the block only when pendingMessage is null, so no close event or
        // callback fires while another message waits.
        presenter.pendingMessage ?: presenter.also { controller ->
            controller.sdk.applicationConfigProvider.store.config()?.let { config ->
                if (config.sdkIamCloseEventEnabled) {
                    PNTrackedEvent.create(
                        context = controller.context,
                        action = PNTrackedEventAction.IAM_CLOSE
                    ).also { it.applyAppMessageData(appMessage, null, false) }
                        .also { event -> controller.eventManager.track(event) }
                }
            }
            controller.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceiveAppMessageInteraction(
                PNAppMessageInteraction.createForCloseInteraction(appMessage),
                appMessage
            )
        }
    }
}
