package com.symerex.client.connect.core.recording

/**
 * Simple callback that receives only a void complete signal.
 */
interface CompletionCallback {
  /**
   * Signals completion with no result value.
   */
  fun onComplete()
}
