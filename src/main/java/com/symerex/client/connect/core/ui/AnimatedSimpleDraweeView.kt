/*
 * Fresco SimpleDraweeView that zooms in on gaining focus and zooms out on losing it, using the
 * same scale-up and scale-down animation resources as AnimatedImageView. Both animations are
 * created in init, so the lateinit fields are set before any focus callback can run. When the
 * zoom-out finishes, AnimatedDraweeClearListener clears the view's animation.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * AnimatedSimpleDraweeView animates image based on focus
 */
class AnimatedSimpleDraweeView(context: Context, attrs: AttributeSet?) : SimpleDraweeView(context, attrs) {

    private lateinit var zoomInAnimation: Animation
    private lateinit var zoomOutAnimation: Animation

    private var focusZoomed: Boolean = false

    init {
        isFocusable = true
        zoomInAnimation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.scale_up_tv_button_animation)
        zoomInAnimation.fillAfter = true
        zoomInAnimation.isFillEnabled = true
        zoomOutAnimation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.scale_down_tv_button_animation)
        zoomOutAnimation.fillAfter = true
        zoomOutAnimation.isFillEnabled = true
        zoomOutAnimation.setAnimationListener(AnimatedDraweeClearListener(this))
    }

    /**
     * Animate on focus change.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // While the view is not visible, any running or filled animation is dropped instead of
        // started, and focusZoomed keeps its old value.
        if (visibility != View.VISIBLE) {
            super.clearAnimation()
        } else if (gainFocus) {
            focusZoomed = true
            startAnimation(zoomInAnimation)
        } else if (focusZoomed) {
            focusZoomed = false
            startAnimation(zoomOutAnimation)
        }
    }


    class AnimatedDraweeClearListener(val view: AnimatedSimpleDraweeView) : Animation.AnimationListener {

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            // Clearing drops the filled zoom-out transform, so the view rests at its unscaled size
            // with no animation attached.
            view.clearAnimation()
        }

        override fun onAnimationStart(animation: Animation) {}
    }
}
