/*
 * Declares one step that maps a received byte array to a decoded one.
 */
package com.torvatro.kmm.reta.connection

/** Decodes bytes received over a connection. */
interface ByteDecoder {
    fun decode(bs: ByteArray): ByteArray
}
