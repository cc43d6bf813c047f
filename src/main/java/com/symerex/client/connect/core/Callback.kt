/*
 * Single-method contract for work run by execute(), with no arguments or result.
 */
package com.symerex.client.connect.core

interface Callback {
    fun execute()
}
