/*
 * Root view of an in-app message popup. setPosition turns the message position into this layout's
 * gravity. setDraggableChild attaches a touch listener that drags the child vertically; on release
 * it reports a dismissal through the callbacks given to setCallbacks if the drag went far enough,
 * then snaps the child back.
 */
package com.velsarix.android

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.velsarix.android.enums.PNAppMessagePosition
import kotlin.math.abs

/**
 * The popup's root: places the message by its position and, when [dismissOnSwipe], lets the
 * draggable child be swiped away (further than a third of its height), which reports a dismissal.
 */
@SuppressLint("ViewConstructor")
class AppMessageLayout(context: Context, private val dismissOnSwipe: Boolean) : RelativeLayout(context) {
    private var callbacks: AppMessageCallback? = null

    fun setCallbacks(callbacks: AppMessageCallback) {
        this.callbacks = callbacks
    }

    fun setPosition(position: PNAppMessagePosition) {
        gravity = when (position) {
            PNAppMessagePosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            PNAppMessagePosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            PNAppMessagePosition.CENTER, PNAppMessagePosition.FULLSCREEN -> Gravity.CENTER
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setDraggableChild(child: View) {
        if (!dismissOnSwipe) return
        // This value is captured by the listener and reset on each ACTION_DOWN. Screen coordinates
        // (rawY) are used so that moving the child does not shift the measured offset.
        var startY = 0f
        child.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> startY = event.rawY
                MotionEvent.ACTION_MOVE -> view.translationY = event.rawY - startY
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // For example, a 300 px tall child reports a dismissal when released more than
                    // 100 px up or down. No dismissal is reported if callbacks were never set, and
                    // the child returns to its place either way.
                    if (abs(view.translationY) > view.height / 3f) callbacks?.onAppMessageDismissed()
                    view.translationY = 0f
                }
            }
            // Returning false leaves each event to the child's own touch handling.
            false
        }
    }
}
