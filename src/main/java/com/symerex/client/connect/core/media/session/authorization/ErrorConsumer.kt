/*
 * Bridges an RxJava error callback to a coroutine by resuming the continuation with the received
 * value, which must be a Throwable or the cast throws.
 */
package com.symerex.client.connect.core.media.session.authorization

import io.reactivex.rxjava3.functions.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class ErrorConsumer<T : Any>(val continuation: Continuation<Unit>) : Consumer<T> {
  override fun accept(obj: T) {
    continuation.resumeWithException(obj as Throwable)
  }
}
