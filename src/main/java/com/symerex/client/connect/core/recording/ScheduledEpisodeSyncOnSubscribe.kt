package com.symerex.client.connect.core.recording

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import rx.Observer
import rx.observables.SyncOnSubscribe
import app.helpers.AppLogger

/**
 * Emits one batch per chunk of series ids, fetching each chunk synchronously.
 */
class ScheduledEpisodeSyncOnSubscribe(private val loader: ScheduledEpisodeLoader, seriesIds: List<String>) :
    SyncOnSubscribe<Int, ScheduledEpisodeLoader.ScheduledEpisodeBatch>() {

    private var index = 0
    private val seriesChunks: List<List<String>>
    private val limit: Int

    init {
        // break series into chunks
        seriesChunks = seriesIds.chunked(loader.clientConfig.getInt("max_series_ids_for_scheduled_episodes_request"))
        // With Int.MAX_VALUE the limit never ends the stream before the chunks run out.
        limit = Int.MAX_VALUE
    }

    override fun generateState(): Int {
        return index
    }

    override fun next(state: Int?, observer: Observer<in ScheduledEpisodeLoader.ScheduledEpisodeBatch>): Int {
        // Reads the field rather than state; an empty id list gives no chunks and completes
        // at once.
        if (index >= seriesChunks.size) {
            observer.onCompleted()
            return index
        }
        val chunk = seriesChunks[index]

        // send request for this chunk and wait for its result
        val reference = AtomicReference<ScheduledEpisodeLoader.ScheduledEpisodeBatch>()
        val errorRef = AtomicReference<Throwable>()
        val latch = CountDownLatch(1)
        val subscription = loader.loadScheduledEpisodesForSeries(chunk).subscribe({ reference.set(it); latch.countDown() }, { errorRef.set(it); latch.countDown() })

        // Blocks the subscribing thread until the chunk's fetch ends.
        AppLogger.awaitForComplete(latch, subscription)
        // check for error
        val error = errorRef.get()
        if (error != null) {
            // A failed chunk ends the stream; no later chunks are fetched.
            throw AppLogger.propagate(error)
        }

        // send response batch
        observer.onNext(reference.get())

        // complete once every chunk has been requested
        this.index++
        if (this.index >= seriesChunks.size || this.index == limit) {
            // For example 25 ids in chunks of 10 give 3 batches and complete after the third.
            observer.onCompleted()
        }

        return this.index
    }
}
