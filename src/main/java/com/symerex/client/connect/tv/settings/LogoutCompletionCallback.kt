package com.symerex.client.connect.tv.settings

import lh.i_2

/**
 * Adapts a no-argument callback to the emitter, so running it completes that emitter.
 */
class LogoutCompletionCallback(private val emitter: i_2) : () -> Unit {
    override operator fun invoke() = emitter.onCompleted()
}
