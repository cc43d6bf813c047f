/*
 * Timer action that hides the LoadingFragment only when the media controller reports playing,
 * error or stopped. Any other state, or a missing controller or playback state, only logs and
 * leaves the fragment shown.
 */
package com.symerex.client.connect.tv.playback

import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.log.EventLogger

/**
 * Hides the loading fragment when the hide timer fires and playback has started, stopped or failed.
 */
internal class HideFragmentTimerAction(private val fragment: LoadingFragment) : Function1<Long, Unit> {

    override fun invoke(p1: Long) {
        EventLogger.getInstance().logDebug(
            "LoadingFragment",
            "hide fragment timer fired"
        )
        val state = fragment.mediaController?.playbackState
        when (state?.state) {
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_ERROR,
            PlaybackStateCompat.STATE_STOPPED -> {
                EventLogger.getInstance().logDebug(
                    "LoadingFragment",
                    "playback state {}, performing hide",
                    state?.state
                )
                val fragmentManager = fragment.fragmentManager
                // A null fragment manager skips the hide without logging.
                if (fragmentManager != null) {
                    val ft = fragmentManager!!.beginTransaction()
                    ft.hide(fragment)
                    // commitNowAllowingStateLoss applies the hide synchronously and does not throw
                    // if state was already saved.
                    ft.commitNowAllowingStateLoss()
                }
            }
            else -> EventLogger.getInstance().logDebug(
                "LoadingFragment",
                "NOT hiding fragment because we are in state {}",
                state?.state
            )
        }
    }
}
