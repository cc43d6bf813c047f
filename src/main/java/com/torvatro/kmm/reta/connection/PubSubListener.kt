package com.torvatro.kmm.reta.connection

/**
 * Callbacks fired by the retry loop so callers can track send progress.
 */
interface PubSubListener {
    /**
     * Called once before the first attempt to send events
     */
    fun onAttemptStart()

    /**
     * Called after a failed attempt, before waiting to send the events again
     */
    fun onRetryNeeded()
}
