/*
 * Seeks the shown playback fragment by one step of action times seekSize, first cancelling any
 * pending subscription on the fragment and resetting its idle timer.
 */
package com.symerex.client.connect.tv.deeplink

import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.playback.PlaybackControlsFragment
import functions.Action
import kotlin.math.max
import kotlin.math.min

class DeeplinkSeekAction( // seek content action, negative value means rewind and positive value means fast forward
    private val handler: TVDeeplinkActionHandler, private val action: Int,
    private val seekSize: Int
) : Action {
    override fun call() {
        (handler.mUIFragmentInterface as TvUiNavigator).run {
            (this.uiFragment as? PlaybackControlsFragment)?.run {
                pendingSubscription?.let {
                    it.unsubscribe()
                    pendingSubscription = null
                }
                resetIdleTimer()
                resetIdleTimer()
                // Nothing moves unless the fragment is seekable and allows seeking in this
                // direction.
                if (isSeekable() && canSeek(action)) {
                    // seekSize is scaled by 1000 and added to the bar's progress, e.g. progress
                    // 60000, action -1 and seekSize 10 give 50000.
                    val currentPositionInSec = (playbackProgressBar.progress +
                            action * seekSize * 1000)
                    val minPlaybackPosition = playbackProgressBar.startRange
                    val maxPlaybackPosition = playbackProgressBar.endRange
                    // The target is clamped into the bar's start and end range, so a step past
                    // either end stops at that edge, e.g. 50000 with startRange 55000 seeks to
                    // 55000.
                    seekTo(min(max(currentPositionInSec, minPlaybackPosition), maxPlaybackPosition).toLong().toInt())
                }
            }
        }
    }
}
