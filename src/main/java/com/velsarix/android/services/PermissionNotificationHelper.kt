package com.velsarix.android.services

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.velsarix.android.LoggerHolder
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.enums.PNSubscriberStatus

/** Keeps the subscriber status in step with the notification permission the user set in system settings. */
object PermissionNotificationHelper {
    fun schedule(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        Handler(Looper.getMainLooper()).post { checkNotificationPermission(context) }
    }

    /** Only a status the user already answered changes: granted to denied or back. API 33+ only, as its callers check. */
    fun checkNotificationPermission(context: Context) {
        val settings = PNSettingsManager.getInstance(context)
        val granted = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        val status = settings.subscriberStatus
        val updated = when {
            granted && (status == PNSubscriberStatus.DENIED || status == PNSubscriberStatus.DISMISSED) -> PNSubscriberStatus.GRANTED
            !granted && status == PNSubscriberStatus.GRANTED -> PNSubscriberStatus.DENIED
            else -> return
        }
        LoggerHolder.logger.verbose("Notification permission changed: $status -> $updated")
        settings.subscriberStatus = updated
    }
}
