/*
 * Plays a swipe hint over three arrow images found in the given view group, lighting them one
 * after another toward the left or right, or else blinks the whole group. The animating flag is
 * set by each arrow's listener and cleared by the third arrow's end callback, and it keeps the
 * blink from starting while the arrow sequence runs.
 */
package com.symerex.client.connect.mobile.playback

import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.arvigwifi.tv.platform.R

class ArrowsAnimator(val view : ViewGroup, val pointsLeft: Boolean) {
    private val arrowViews : Triple<ImageView, ImageView, ImageView>
    var animating = false

    init {
        val arrow1 = view.findViewById<ImageView>(R.id.first_arrow)
        val arrow2 = view.findViewById<ImageView>(R.id.second_arrow)
        val arrow3 = view.findViewById<ImageView>(R.id.third_arrow)
        arrowViews = Triple(arrow1, arrow2, arrow3)
    }

    fun animateHint(show: Boolean) {
        when {
            show -> when(pointsLeft) {
                true -> animateArrows(R.anim.fade_and_zoom_toward_left)
                else -> animateArrows(R.anim.fade_and_zoom_toward_right)
            }
            // Reached only when show is false; while the arrows are mid-sequence, no blink is
            // started.
            !animating -> view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.blink))
        }
    }

    fun clearAnimations() {
      arrowViews.toList().forEach { it.clearAnimation() }
      view.clearAnimation()
    }

    private fun animateArrows(animationRes: Int) {
        arrowViews.toList().forEach { it.alpha = 0.1f }
        // Offsets of 0, 200 and 400 ms stagger the arrows. All three load the same resource, so
        // the last-started arrow finishes last, and only it carries the callback that clears
        // animating.
        arrowViews.first.postDelayed(ArrowAnimationTask(this, arrowViews.first, animationRes, null), 0)
        arrowViews.second.postDelayed(ArrowAnimationTask(this, arrowViews.second, animationRes, null), 200)
        arrowViews.third.postDelayed(ArrowAnimationTask(this, arrowViews.third, animationRes, Runnable {animating=false}), 400)
    }
}
