package postroll

import com.symerex.client.connect.core.media.playback.ui.TouchInterceptor

/**
 * touch listener
 */
class PostrollPlaybackListener(val fragment: PostrollFragment) : TouchInterceptor {

    override fun onTouchIntercepted() {
        // no-op
    }

    /**
     * Any touch that reaches the postroll view cancels the autoplay countdown.
     */
    override fun onTouchDispatched() {
        fragment.presenter?.viewHolder?.countdownTimer?.cancelCountdown()
    }
}
