/*
 * Turns a CompletableEmitter into a no-argument function that completes it.
 */
package com.symerex.client.connect.tv.settings

import rx.CompletableEmitter

class LogoutCompletionCallback(private val emitter: CompletableEmitter) : () -> Unit {
    override operator fun invoke() = emitter.onCompleted()
}
