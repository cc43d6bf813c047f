/*
 * Click handler for an audio track row: it selects the row's track only when it differs from the
 * current selection, then clears the visible rows and marks its own.
 */
package com.symerex.client.connect.mobile.playback

import android.view.View
import media.tracks.AudioCapabilities

class TrackClickListener(val adapter: AudioOptionsActivity.AudioTrackAdapter,
                         val position: Int,
                         val track: AudioCapabilities,
                         val holder: AudioOptionsActivity.TrackViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        val trackModel = adapter.model
        if (position != trackModel.audioTracks.indexOf(trackModel.selectedTrack)) {
            trackModel.selectAudioTrack(track)
            // Clearing runs before this holder is marked; otherwise the clear would unmark the
            // clicked row too.
            adapter.onTrackChanged?.run()
            holder.titleButton.isSelected = true
            holder.checkmark.visibility = View.VISIBLE
        }
    }


}
