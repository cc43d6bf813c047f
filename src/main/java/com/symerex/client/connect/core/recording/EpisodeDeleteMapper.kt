/*
 * Turns one episode into its delete, which always completes, recording any failure in the shared
 * flags.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import rx.Completable
import rx.functions.Func1

/**
 * Deletes one recorded episode; a failed delete is noted in the flags (enabled = an error
 * happened) and does not stop the others.
 */
class EpisodeDeleteMapper(private val flags: RecordingActionHandler.Flags, private val kind: Int) : Func1<ContentData, Completable> {
    /**
     * onErrorComplete turns a failure into completion, so when these deletes are combined one
     * failure does not end the rest; enabled is only ever set true here.
     */
    override fun call(episode: ContentData): Completable =
        RecordingManager.deleteRecording(episode).doOnError { flags.enabled = true }.onErrorComplete()
}
