/*
 * Drives one hint arrow's brightness through its animation: at start it goes to full opacity and
 * sets the shared animating flag, and at end it dims again and runs the optional callback.
 */
package com.symerex.client.connect.mobile.playback

import android.view.animation.Animation
import android.widget.ImageView

class ArrowAnimationListener(val arrow : ImageView, val arrows : ArrowsAnimator, val onEnd : Runnable?)
    : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        arrow.alpha = 1.0f
        arrows.animating = true
    }

    override fun onAnimationEnd(animation: Animation) {
        arrow.alpha = 0.1f
        onEnd?.run()
    }

    override fun onAnimationRepeat(animation: Animation) = Unit
}
