/*
 * Listens to the filter panel's exit animation and, once it ends, tells the panel's listener
 * through onHide and then removes the panel from layout.
 */
package com.symerex.client.connect.tv.live

import android.view.View
import android.view.animation.Animation

internal class FilterAnimationListener(private val overlay: FilterOverlayView) : Animation.AnimationListener{

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        overlay.listener?.onHide()
        overlay.filterLayout.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

}
