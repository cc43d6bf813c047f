/*
 * Every member has a default, so implementers override only what they need; currentMediaTime
 * reports 0 seconds unless overridden.
 */
package com.symerex.client.connect.core.media.streammanager

/**
 * Told whether the stream slots of a playback were taken, or why not.
 */
interface StreamSessionCallback {
    fun onAcquired(mediaSalt: String?) {}

    fun onError(errorMessage: String, mediaSalt: String?, eventId: Long) {}

    /** The playback position in seconds. */
    val currentMediaTime: () -> Long
        get() = { 0L }
}
