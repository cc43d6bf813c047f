/*
 * Groups the view holder interface for track rows; the object holds no state of its own.
 */
package com.symerex.client.connect.tv.playback.audio

import android.view.View

/** The player's option lists, as the shared focus listener names them. */
object PlayerHost {
    /** A row of a track list: its track view is activated while it holds focus. */
    interface TrackViewHolder {
        val trackView: View
    }
}
