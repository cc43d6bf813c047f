/*
 * A function object that completes its emitter when invoked, letting a callback-style logout
 * finish a Completable.
 */
package com.symerex.client.connect.mobile.menu

import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Completes the sign-out stream once the login controller has logged the user out.
 */
class LogoutCallback(private val emitter: CompletableEmitter) : () -> Unit {
    override fun invoke() {
        emitter.onComplete()
    }
}
