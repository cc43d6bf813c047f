/*
 * Deeplink action that passes its content to the playback fragment's recording handler, with a
 * DeeplinkRecordingCallback bound to the same deeplink handler to receive the result.
 */
package com.symerex.client.connect.tv.deeplink

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.playback.PlaybackControlsFragment
import functions.Action

/**
 * Starts [contentData] on the current playback fragment, if one is shown.
 */
class DeeplinkPlayAction(private val handler: TVDeeplinkActionHandler, private val contentData: ContentData) : Action {
    override fun call() {
        val tvUiNavigator = handler.mUIFragmentInterface as TvUiNavigator
        val fragment = tvUiNavigator.uiFragment
        // When another fragment is shown, or recordingHandler is null, the call does nothing.
        if (fragment is PlaybackControlsFragment) {
            fragment.recordingHandler?.executeAction(4, contentData, DeeplinkRecordingCallback(handler))
        }
    }
}
