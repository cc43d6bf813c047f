/*
 * Refreshes the track adapter whenever the audio tracks change, posting the refresh through the
 * track list so it runs on the UI thread.
 */
package com.symerex.client.connect.tv.playback.audio

import app.audio.AudioTrackController

class AudioModelCallback(private val holder: AudioOptionsViewPresenter.AudioOptionsViews,
                         private val adapter: AudioOptionsViewPresenter.TrackOptionsAdapter) : AudioTrackController.OnAudioTracksChangedListener {
    override fun onAudioTracksChanged() { holder.trackList.post(adapter::notifyDataSetChanged) }
}
