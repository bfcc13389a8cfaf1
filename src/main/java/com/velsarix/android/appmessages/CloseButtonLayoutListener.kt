/*
 * Positions an in-app message's close button after its first layout pass has given it a size, then
 * stops listening.
 */
package com.velsarix.android.appmessages

import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.velsarix.android.PNHelpers

class CloseButtonLayoutListener(val appMessageView: PNAppMessageView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first stops later layout passes, including the one caused by
        // setting layoutParams below, from running this again.
        appMessageView.button.viewTreeObserver.removeOnGlobalLayoutListener(this)

        if (!appMessageView.message.closeButtonVisible) return

        val params = appMessageView.button.layoutParams as RelativeLayout.LayoutParams

        if (appMessageView.message.isFullscreen) {
            params.topMargin = PNHelpers.dpToPx(32).toInt()
            params.rightMargin = PNHelpers.dpToPx(16).toInt()
        } else if (appMessageView.message.isModal) {
            // Negative margins of half the measured size push the button out over the modal's
            // edge; the size is only known after layout.
            params.topMargin = -(appMessageView.button.height / 2)
            params.rightMargin = -(appMessageView.button.width / 2)
        }

        appMessageView.button.layoutParams = params
    }
}
