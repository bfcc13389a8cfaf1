package com.velsarix.android

import com.velsarix.android.appmessages.AppMessagesController
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNAppMessageAction

/** The subscriber's profile (PushSDK.UserProfile). */
interface UserProfile {
    fun setExternalId(id: String?)
}

/** PushSDK.UserProfile: the external id is stored and sent to the backend as a PROFILE event. */
class SdkConfig : UserProfile {
    override fun setExternalId(id: String?) {
        PushSDK.executeWhenConfiguredIfEnabled { sdk ->
            sdk.settings.preferences.putString(PNSettingsKey.EXTERNAL_ID.key, id)
            sdk.eventManager.trackEvent(PNTrackedEventAction.PROFILE, hashMapOf("external_id" to id))
        }
    }
}

/** In-app messages (PushSDK.AppMessages). */
interface AppMessages {
    fun showMatchingForCondition(key: String, value: String)
}

object AppMessagesApi : AppMessages {
    override fun showMatchingForCondition(key: String, value: String) {
        PushSDK.executeWhenConfiguredIfEnabled { sdk -> sdk.appMessageController?.showMatchingForCondition(key, value) }
    }
}

/** E-commerce (PushSDK.EComm); its implementation is the activity tracker. */
interface EComm

/** Push notifications (PushSDK.PushNotifications). */
interface PushNotifications {
    fun showNativeNotificationPermissionPrompt(completion: (Boolean, PNPermissionResponse?, Throwable?) -> Unit)
}

object PushNotificationsApi : PushNotifications {
    override fun showNativeNotificationPermissionPrompt(completion: (Boolean, PNPermissionResponse?, Throwable?) -> Unit) =
        PushSDK.showNativeNotificationPermissionPrompt(completion)
}

/** Called once the prompt app messages have loaded (or failed to). */
fun interface AppMessagesLoadedCallback : (AppMessagesController, Throwable?) -> Unit {
    fun onAppMessagesLoaded()

    override fun invoke(controller: AppMessagesController, error: Throwable?) = onAppMessagesLoaded()
}

/** What the message layout reports: a click on its actions, or a dismissal. */
interface AppMessageCallback {
    fun onAppMessageClicked(actions: List<PNAppMessageAction>, dismiss: Boolean?) {}
    fun onAppMessageDismissed() {}
}
