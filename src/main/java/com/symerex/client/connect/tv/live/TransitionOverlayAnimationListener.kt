package com.symerex.client.connect.tv.live

import android.view.animation.Animation

/**
 * Listener that gets called after the transition is completed and clears the layout from screen.
 */
class TransitionOverlayAnimationListener(val overlayLayout: TransitionOverlayLayout) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
        // Don't care
    }

    override fun onAnimationEnd(animation: Animation?) {
        // Dismisses without animating, since this runs after the exit animation has already
        // finished.
        overlayLayout.dismiss(false)

        val listener = overlayLayout.listener
        // With no listener set, the layout is still dismissed but the guide is not told the
        // overlay is hidden.
        if (listener != null) {
            listener.onOverlayHidden()
        }
    }

    override fun onAnimationStart(animation: Animation?) {
        // Don't care
    }
}
