/*
 * Works out the notification permission and reports it once through completion. Below API 33, or
 * when the permission is already granted, it answers at once from current state. Otherwise it
 * registers a one-off ActivityTracker listener and requests the permission, and the next resumed
 * activity reads the result. finish maps the response to a subscriber status, tracks a
 * PERMISSION_RESPONSE event, notifies the permission callbacks, then calls completion.
 */
package com.velsarix.android

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.velsarix.android.enums.PNPermissionResponse
import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.enums.PNTrackedEventAction

/**
 * Asks for the notification permission (POST_NOTIFICATIONS on API 33+) through the current
 * activity. The answer is read when an activity is next resumed, after the system dialog closes.
 */
class PromptsController(private val sdk: PushSDK) {

    fun showOperatingSystemNotificationPermissionPrompt(completion: (Boolean, PNPermissionResponse?, Throwable?) -> Unit) {
        val context = sdk.applicationContext
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            // Before API 33 there is no runtime prompt, so the app-level notification setting is
            // the answer, and finish still updates the subscriber status.
            finish(if (enabled) PNPermissionResponse.GRANTED else PNPermissionResponse.DENIED, completion)
            return
        }
        if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            finish(PNPermissionResponse.GRANTED, completion)
            return
        }
        // An activity supplied by the platform callbacks takes priority over the tracked one, and
        // either can be null.
        val activity = sdk.platformCallbacks?.platformActivity() ?: ActivityTracker.currentActivity
        if (activity == null) {
            // Without an activity, completion gets false with an error and the stored status is
            // left unchanged.
            completion(false, null, IllegalStateException("No activity to show the permission prompt on"))
            return
        }
        val key = PNHelpers.generateKey()
        // The listener is registered before the request because the resume after the dialog closes
        // triggers the reading. The wrapper removes itself by key before running, so it fires
        // once.
        ActivityTracker.listeners[key] = ActivityListenerWrapper(ActivityListener({ resumed -> onAnswered(resumed, completion) }, key))
        // REQUEST_CODE's result callback is not read here; the answer comes from the resumed
        // activity instead.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
    }

    private fun onAnswered(activity: Activity, completion: (Boolean, PNPermissionResponse?, Throwable?) -> Unit) {
        val response = when {
            // For example, a granted permission gives GRANTED, a refusal that can still be asked
            // again gives DISMISSED, and a refusal with no rationale to show gives DENIED.
            activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED -> PNPermissionResponse.GRANTED
            // Not answered for good: the user may be asked again later
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS) -> PNPermissionResponse.DISMISSED
            else -> PNPermissionResponse.DENIED
        }
        finish(response, completion)
    }

    private fun finish(response: PNPermissionResponse, completion: (Boolean, PNPermissionResponse?, Throwable?) -> Unit) {
        val settings = sdk.settings
        // The mapping is one to one; storing DISMISSED also sets isDismissed in settings.
        settings.subscriberStatus = when (response) {
            PNPermissionResponse.GRANTED -> PNSubscriberStatus.GRANTED
            PNPermissionResponse.DENIED -> PNSubscriberStatus.DENIED
            PNPermissionResponse.DISMISSED -> PNSubscriberStatus.DISMISSED
        }
        sdk.eventManager.trackEvent(PNTrackedEventAction.PERMISSION_RESPONSE, hashMapOf("response" to response.name))
        sdk.permissionLifecycleCallbacks?.onPushSDKDidReceivePermissionResponse(response)
        // The boolean is true only for GRANTED, and the error is always null on this path.
        completion(response == PNPermissionResponse.GRANTED, response, null)
    }

    companion object {
        const val REQUEST_CODE = 4711
    }
}
