/*
 * Image view that scales up when it gains focus and scales back down when it loses it. Both
 * animations are loaded once at construction and stay filled after they end; the zoom-out
 * animation carries a listener that clears the view's animation when it finishes. The focusZoomed
 * flag ties each zoom-out to an earlier zoom-in.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.arvigwifi.tv.platform.R

/**
 * AnimatedImageView animates image based on focus
 */
class AnimatedImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    private var zoomInAnimation: Animation? = null
    private var zoomOutAnimation: Animation? = null
    /**
     * Set when the zoom-in starts and cleared when the zoom-out starts, so a view that never
     * zoomed in is not zoomed out on losing focus.
     */
    private var focusZoomed: Boolean = false

    init {
        isFocusable = true
        if (zoomInAnimation == null) {
            zoomInAnimation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.scale_up_tv_button_animation)
            // fillAfter keeps the enlarged scale applied after the zoom-in ends, for as long as
            // the view stays focused.
            zoomInAnimation?.fillAfter = true
            zoomInAnimation?.isFillEnabled = true
        }
        if (zoomOutAnimation == null) {
            zoomOutAnimation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.scale_down_tv_button_animation)
            zoomOutAnimation?.fillAfter = true
            zoomOutAnimation?.isFillEnabled = true
            zoomOutAnimation?.setAnimationListener(AnimatedImageClearListener(this))
        }
    }

    /**
     * Animate on focus change.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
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

    class AnimatedImageClearListener(val view: AnimatedImageView) : Animation.AnimationListener {

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            view.clearAnimation()
        }

        override fun onAnimationStart(animation: Animation) {}
    }
}
