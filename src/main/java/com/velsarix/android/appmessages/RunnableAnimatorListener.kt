/*
 * Turns an optional Runnable into an Animator.AnimatorListener that runs it when the animation
 * ends; Android also calls onAnimationEnd after a cancel.
 */
package com.velsarix.android.appmessages

import android.animation.Animator

class RunnableAnimatorListener(val runnable: Runnable?) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) { }
    override fun onAnimationCancel(animator: Animator) { }
    override fun onAnimationRepeat(animator: Animator) { }
    override fun onAnimationEnd(animator: Animator) { runnable?.run() }
}
