/*
 * The hierarchy is sealed, so a when over the KeepAlive subclasses needs no else branch to be
 * exhaustive.
 */
package com.symerex.client.connect.core.media.streammanager

/**
 * What a keep-alive of a stream slot answered.
 */
sealed class StreamManagerEvent {
    sealed class KeepAlive : StreamManagerEvent() {
        /** The slot is kept; key is the current URL signing key. */
        class Success(@JvmField val key: String?) : KeepAlive()

        /** The slot was taken back: playback must stop. */
        class Failure(@JvmField val message: String, @JvmField val statusCode: Long) : KeepAlive()
    }
}
