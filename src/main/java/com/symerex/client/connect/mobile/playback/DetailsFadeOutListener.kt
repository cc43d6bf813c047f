/*
 * Hides the playback overlay's details list once its fade-out animation has finished.
 */
package com.symerex.client.connect.mobile.playback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Takes the details list out of the layout once it has faded out behind the full-screen player.
 */
class DetailsFadeOutListener(val controller: PlaybackOverlayController) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // GONE rather than INVISIBLE, so the faded list stops taking space in the layout, and a
        // null list is left alone.
        controller.recyclerView?.visibility = View.GONE
    }
}
