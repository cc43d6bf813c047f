/*
 * Handles the play-next button: it stops the autoplay countdown so the countdown cannot also fire
 * at zero, then plays the model's next episode.
 */
package com.symerex.client.connect.core.postroll

import android.view.View

class PlayNextClickListener constructor(
    private val presenter: PostRollPresenter,
    private val viewHolder: PostRollPresenter.PostRollViewHolder,
    private val actions: PostRollActions,
    private val model: PostrollAd
): View.OnClickListener {

    override fun onClick(view: View?) {
        viewHolder.countdownTimer.cancelCountdown()
        actions.onPlayNext(model.nextEpisode!!)
    }
}
