package com.symerex.client.connect.core

import rx.internal.util.ScalarSynchronousObservable
import state.CoreState

/**
 * Implementations expose their current state and an observable, and receive lifecycle and
 * completion events.
 */
interface CoreListener {
  val state: CoreState
  val subject: ScalarSynchronousObservable<*>
  fun onError(e: Throwable)
  fun onComplete()
  fun onPause()
  fun onStop()
  fun onReady()
  /** The DNS settings screen resets its local and global DNS choice through its listener; the plain listener keeps none. */
  fun resetLocalDns() {}
  fun resetGlobalDns() {}
}
