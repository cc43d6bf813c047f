/*
 * Runnable that, when posted, loads the given animation resource, attaches a listener sharing the
 * same animator and end callback, and starts the animation on one arrow.
 */
package com.symerex.client.connect.mobile.playback

import android.view.animation.AnimationUtils
import android.widget.ImageView

class ArrowAnimationTask(val arrows : ArrowsAnimator, val arrow : ImageView, val animationRes : Int, val onEnd : Runnable?)
    : Runnable {
    override fun run() {
        val arrowAnimation = AnimationUtils.loadAnimation(arrows.view.context, animationRes)
        arrowAnimation.setAnimationListener(ArrowAnimationListener(arrow, arrows, onEnd))
        arrow.startAnimation(arrowAnimation)
    }
}
