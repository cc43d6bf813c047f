/*
 * Each extension only forwards to the member it wraps and adds no checks or conversions of its
 * own.
 */
package app.playback5

import com.symerex.client.connect.core.log.event.payload.BlackOutInfo
import com.symerex.client.connect.core.ui.ViewScrollHelper

// ActionRunnable names these members by their roles.

fun BlackOutInfo.setStaticBlackOut(staticBlackOut: Boolean) {
    isStaticBlackOut = staticBlackOut
}

/** Moves the scroll helper to [state] and tells its listener. */
fun ViewScrollHelper.setScrollState(state: Int) = updateScrollState(state)
