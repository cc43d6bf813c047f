/*
 * Rebinds every audio track row when the model reports a change, posting the work through the list
 * so the adapter is notified on the UI thread.
 */
package com.symerex.client.connect.mobile.playback

import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioTrackController

internal class AudioTrackRefreshListener(val list: RecyclerView,
                                         val adapter: AudioOptionsActivity.AudioTrackAdapter)
    : AudioTrackController.OnAudioTracksChangedListener {
    override fun onAudioTracksChanged() {
        list.post {
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }
}
