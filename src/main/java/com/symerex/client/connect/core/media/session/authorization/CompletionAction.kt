/*
 * Bridges an RxJava completion callback to a coroutine by resuming the waiting continuation with
 * Unit.
 */
package com.symerex.client.connect.core.media.session.authorization

import io.reactivex.rxjava3.functions.Action
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CompletionAction(val continuation: Continuation<Unit>) : Action {
  override fun run() {
    continuation.resume(Unit)
  }
}
