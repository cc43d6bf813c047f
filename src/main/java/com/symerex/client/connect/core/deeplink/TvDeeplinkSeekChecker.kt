/*
 * Decides whether the current flow action is a seek of exactly one segment; callers set flowAction
 * before asking, and tvHandler is kept typed as a DeeplinkNavigator.
 */
package com.symerex.client.connect.core.deeplink

import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler

class TvDeeplinkSeekChecker(tvHandler: TVDeeplinkActionHandler) {

    var flowAction: FlowAction? = null
    val tvHandler: DeeplinkNavigator = tvHandler

    // True when the action is a fast-forward or rewind carrying exactly one segment.
    fun isSingleSeekAction(): Boolean {
        // A null flowAction or null segments makes both checks false, so the result is false.
        val firstSegment = flowAction?.firstSegment
        val isSeekAction =
            flowAction?.segments?.size == 1
        val isForwardSeekAction =
            (firstSegment == "fastforward" || firstSegment == "rewind")
        return isForwardSeekAction && isSeekAction
    }
}
