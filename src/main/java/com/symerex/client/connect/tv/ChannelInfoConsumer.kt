/*
 * Each accept resets one shared session-cache flag. The emitted Long is ignored, so only the
 * timing of the emission matters.
 */
package com.symerex.client.connect.tv

import android.content.Context
import com.symerex.client.connect.core.lifecycle.SessionManager
import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs once the quick channel change info is due after a program change on the main session: it
 * marks the info as not shown yet, so the helper overlay callback shows it when playback plays.
 */
class ChannelInfoConsumer(val context: Context) : Consumer<Long> {
    override fun accept(tick: Long) {
        // The cache is shared across the session, so whoever reads this key next sees the reset.
        SessionManager.getInstance().sessionCache["quickChannelChangeInfoShown"] = false
    }
}
