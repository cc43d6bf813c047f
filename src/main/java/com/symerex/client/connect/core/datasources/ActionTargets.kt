/*
 * Kotlin extensions give LivePlayback, PCDNetworkTitleViewFragment and PlaybackSession extra
 * names. They add no state, and each getter reads the receiver's own member on every access.
 */
package com.symerex.client.connect.core.datasources

import app.playback3.LivePlayback
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.tv.pcdScreen.PCDNetworkTitleViewFragment
import com.symerex.client.rest.data.ProgramData
import playback.PlaybackSession

// Members ActionHandler's kinds read on their targets, under the names those kinds use.

/** Kind 5: the program the live player reports; a failed program lookup leaves none. */
internal fun LivePlayback.setProgram(program: ProgramData?) {
    // A null program is stored as is, replacing the program reported before.
    programData = program
}

/** Kind 5: the live player is built for one channel (its channel is final), so there is no channel to clear. */
@Suppress("UNUSED_PARAMETER")
internal fun LivePlayback.setChannel(channel: EpgChannel?) {
}

/** Kind 17: the network screen's title adapter, which shows the screen's title when the network fails to load. */
internal val PCDNetworkTitleViewFragment.titleListener
    get() = titleViewAdapter

/**
 * Gives "" both when the fragment has no arguments and when the arguments lack "screen_title".
 */
internal val PCDNetworkTitleViewFragment.screenTitle: String
    get() = arguments?.getString("screen_title") ?: ""

/** Kind 18: the episode playing in the session and the one played before it. */
internal val PlaybackSession.currentEpisode: ContentData
    get() = content

/**
 * Null when the session holds no previous content.
 */
internal val PlaybackSession.previousEpisode: ContentData?
    get() = previousContent
