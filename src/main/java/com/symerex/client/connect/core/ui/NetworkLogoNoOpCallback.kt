package com.symerex.client.connect.core.ui

/**
 * Callback implementation that does nothing.
 */
object NetworkLogoNoOpCallback : (Boolean) -> Unit {
    /**
     * Ignores the empty flag.
     */
    override fun invoke(p1: Boolean) {}
}
