package com.symerex.client.connect.core.log

/**
 * Reta event sequence counter
 */
object RetaSequence {
    /**
     * A process-wide counter that is not synchronized; JvmStatic exposes it to Java as a static.
     */
    @JvmStatic
    var counter = 0
}
