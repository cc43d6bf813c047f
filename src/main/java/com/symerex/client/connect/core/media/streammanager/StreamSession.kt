/*
 * A caller starts a slot, calls keepAlive every keepAliveInterval milliseconds while playing, and
 * calls stop at the end. Each call receives the MediaItem being played.
 */
package com.symerex.client.connect.core.media.streammanager

import app.playback.media.MediaItem
import rx.Completable
import rx.Single

/**
 * One server-side stream slot a playback holds: taken at start, kept alive while it plays and
 * given back at the end. The server refuses the slot when the account's stream limit is reached.
 */
interface StreamSession {

    /**
     * Sealed, so callers handle exactly three outcomes: Success and FailOpen both carry a media
     * salt and let playback proceed, while Error blocks it.
     */
    sealed class Result {
        /** The slot is taken. */
        class Success(@JvmField val mediaSalt: String?) : Result()

        /** The stream manager could not answer: playback goes on without a slot. */
        class FailOpen(@JvmField val mediaSalt: String?) : Result()

        /** The slot is refused; playback must not start. */
        class Error(@JvmField val message: String, @JvmField val sessionError: String?, @JvmField val statusCode: Long) : Result()
    }

    /** How often, in milliseconds, the slot must be kept alive. */
    val keepAliveInterval: Long

    fun start(params: MediaItem): Single<Result>

    fun keepAlive(params: MediaItem): Single<StreamManagerEvent>

    fun stop(params: MediaItem): Completable
}
