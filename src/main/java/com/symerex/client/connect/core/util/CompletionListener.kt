package com.symerex.client.connect.core.util

/** A listener that is called when an action has completed. */
interface CompletionListener {

    /**
     * Called once the action has finished; carries no result or error.
     */
    fun onComplete()
}
