/*
 * An InlinePresenter that carries an optional playback controller, null until assigned.
 */
package app.tv.ui

import com.symerex.client.connect.tv.playback.PlaybackController

class PlaybackRow : InlinePresenter() {
    var playbackController: PlaybackController? = null

}
