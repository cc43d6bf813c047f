/*
 * Callback that receives the integer index of a selected item.
 */
package com.symerex.client.connect.core.recording

interface IndexCallback {
  fun onSelected(index: Int)
}
