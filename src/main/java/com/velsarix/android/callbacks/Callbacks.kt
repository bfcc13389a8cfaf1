/*
 * Declares the callback interfaces the host implements to hear about SDK lifecycle, in-app
 * message, notification and permission events, plus the ones a message view and the host platform
 * fill in. Every member is abstract, so each implementer must supply them all and decides its own
 * threading.
 */
package com.velsarix.android.callbacks

import android.app.Activity
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageInteraction
import com.velsarix.android.models.PNAppMessageInternalResponse
import com.velsarix.android.models.PNApplicationConfig

interface PNPushSDKLifecycleCallbacks {
    fun onPushSDKDidFinishLoading(config: PNApplicationConfig, subscriberStatus: PNSubscriberStatus)
    /**
     * Reports the subscriber status the SDK held when it exited, with isDeleted telling whether
     * the subscriber record was deleted.
     */
    fun onPushSDKDidExitWithSubscriberStatus(subscriberStatus: PNSubscriberStatus, isDeleted: Boolean)
}

interface PNAppMessageLifecycleCallbacks {
    fun onPushSDKWillPresentAppMessage(appMessage: PNAppMessage)
    /** @return true when the host handled the interaction itself */
    fun onPushSDKDidReceiveAppMessageInteraction(interaction: PNAppMessageInteraction, appMessage: PNAppMessage): Boolean
    /**
     * Gets a text describing what failed, together with the message it concerns.
     */
    fun onPushSDKDidFailToProcessMessage(message: String, appMessage: PNAppMessage)
}

interface PNNotificationLifecycleCallbacks {
    fun onPushSDKDidReceiveNotification(message: RemoteMessage)
}

interface PNPermissionLifecycleCallbacks {
    fun onPushSDKDidReceivePermissionResponse(response: PNPermissionResponse)
}

/** Lets the host hand the SDK the activity to show on. */
interface PNPlatformCallback {
    /**
     * Nullable: the host may have no activity to offer at the moment of the call.
     */
    fun platformActivity(): Activity?
}

interface PNAppMessageViewJavascriptInterfaceCallbacks {
    /**
     * Not nullable, so an implementer must always be able to name a message while the page script
     * can still post to it.
     */
    fun currentAppMessage(): PNAppMessage
    fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageInteraction)
    fun appMessageViewDidReceiveJavascriptInternalMessage(message: PNAppMessageInternalResponse)
    /**
     * Gets the raw string that could not be decoded together with the decoding error, so the
     * failure can be logged or reported.
     */
    fun appMessageViewDidFailToDecodeJavascriptMessage(message: String, error: Throwable)
}
