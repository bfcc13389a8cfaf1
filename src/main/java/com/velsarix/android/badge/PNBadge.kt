package com.velsarix.android.badge

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.velsarix.android.LoggerHolder

/**
 * Android launchers draw the badge from the app's posted notifications, so clearing the badge
 * clears them; a non-zero count has nothing to set.
 */
object PNBadge {
    fun setBadge(context: Context, count: Int) {
        if (count == 0) {
            NotificationManagerCompat.from(context).cancelAll()
        } else {
            LoggerHolder.logger.debug("Badge count $count follows the posted notifications")
        }
    }
}
