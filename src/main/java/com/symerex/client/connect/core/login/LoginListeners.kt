package com.symerex.client.connect.core.login

/**
 * Registration calls are accepted but have no effect.
 */
object LoginListeners {
    @JvmStatic
    fun addLoginListener(listener: LoginListener?) {
        // Intentionally does nothing.
    }

    @JvmStatic
    fun removeLoginListener(listener: LoginListener?) {
        // Intentionally does nothing.
    }
}
