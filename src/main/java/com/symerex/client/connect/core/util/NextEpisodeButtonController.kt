package com.symerex.client.connect.core.util

import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedButton
import app.di.DependencyComponent
import playback.PlaybackSession

class NextEpisodeButtonController(
    val mediaController: MediaControllerCompat
) {

    /**
     * Shows or hides the Next Episode button based on remaining playback time.
     *
     * @param currentPos The current playback position.
     * @param playbackSessionModel The current playback session model.
     * @param nextEpisodeFloatButton The floating action button for the next episode.
     * @param isOverlayButtonsActive Whether the overlay buttons are active; if so the button is not made visible.
     * @return `true` if the next episode countdown window has been reached.
     */
    fun updateNextEpisodeButton(
        currentPos: Long,
        playbackSessionModel: PlaybackSession,
        nextEpisodeFloatButton: AnimatedButton,
        isOverlayButtonsActive: Boolean
    ): Boolean {
        // Recordings measure from their recording start time, other content from its start time.
        val startPosition = if ("recording" == playbackSessionModel.content.refTypeName) {
            playbackSessionModel.content.recording.recording_start_time.toLong()
        } else {
            playbackSessionModel.content.startTime.toLong()
        }
        val playedTime = currentPos - startPosition
        if (playbackSessionModel.nextEpisode != null) {
            // A countdown value of zero or less falls back to 10 seconds.
            val countDownTime = (AppManager.dependencies as DependencyComponent).clientConfig
                .getInt("next_episode_button_countdown_timer_secs")
            val defaultStartTime = 10
            val realStartTime = if (countDownTime > 0) countDownTime else defaultStartTime
            // Both bounds are in seconds, so a 1800 s episode with a 10 s countdown shows the
            // button from 1790 s.
            val upperTimeValue = ContentUtils.getMediaDurationMs(playbackSessionModel, this.mediaController) / 1000 - realStartTime
            val lowerTimeValue = ContentUtils.getMediaDurationMs(playbackSessionModel, this.mediaController) / 1000

            // Compares a seconds bound with playedTime, which is in the units of currentPos and
            // start time.
            if (upperTimeValue <= playedTime && upperTimeValue <= lowerTimeValue) {
                // Overlay buttons only stop the button from being shown; the method still returns
                // true.
                if (!isOverlayButtonsActive) {
                    nextEpisodeFloatButton.setVisibility(View.VISIBLE)
                }
                return true
            }
        }
        // Outside the window, or with no next content, the button is hidden and its click listener
        // cleared.
        nextEpisodeFloatButton.setVisibility(View.GONE)
        nextEpisodeFloatButton.setOnClickListener(null)
        return false
    }
}
