/*
 * Links a CountdownView to post-roll behavior. The view is shown when counting starts, and
 * reaching zero plays the next episode if the model has one. Any cancellation, including the one
 * that follows finishing, replaces the number with the next-episode string.
 */
package com.symerex.client.connect.core.postroll

import android.view.View
import com.arvigwifi.tv.platform.R
import strings.StringProvider

class PostRollCountdownListener constructor(
        private val countdownView: CountdownView,
        private val model: PostrollAd,
        private val actions: PostRollActions,
        private val stringProvider: StringProvider?) : CountdownView.CountdownListener {
    override fun onCountdownFinished() {
        model.nextEpisode?.also { actions.onPlayNext(it) }
    }

    override fun onCountdownTick() {}

    override fun onCountdownCancelled() {
        countdownView.text = stringProvider!!.getString(R.string.next_episode)
    }

    override fun onCountdownStarted() {
        countdownView.visibility = View.VISIBLE
    }
}
