/*
 * Single-method contract notified through onUpdate(), which carries no data.
 */
package com.symerex.client.connect.core

interface UpdateListener {
  fun onUpdate()
}
