/*
 * CoreListener whose callbacks all do nothing. It reports CoreState.DEFAULT, and each read of
 * subject builds a new observable that emits one null.
 */
package com.symerex.client.connect.core

import rx.internal.util.ScalarSynchronousObservable
import state.CoreState

class NoOpCoreListener : CoreListener {
  override val state: CoreState
    get() = CoreState.DEFAULT

  // Emits a single null value
  override val subject: ScalarSynchronousObservable<*>
    get() = ScalarSynchronousObservable.create<Any?>(null as Any?)

  override fun onError(e: Throwable) {}

  override fun onComplete() {}

  override fun onPause() {}

  override fun onStop() {}

  override fun onReady() {}
}
