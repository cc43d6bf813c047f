package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.RecordingsSummaryResponse
import com.symerex.client.util.StringUtils
import app.helpers.AppLogger
import rx.Observer
import rx.observables.SyncOnSubscribe
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * SyncOnSubscribe that walks the paginated recordings endpoint. Each call to next blocks on a
 * single page request, emits the page's recording summaries and keeps the next page cursor in
 * the state, completing once no further page is available.
 */
class PaginatedRecordingsSubscribe constructor(val loader: RecordingLoaderV53) :
        SyncOnSubscribe<RecordingLoaderV53.PageState, Any>() {

    var pageCount: Int = 0
    val maxPages: Int = Int.MAX_VALUE

    override fun generateState(): RecordingLoaderV53.PageState {
        return RecordingLoaderV53.PageState()
    }

    override fun next(state: RecordingLoaderV53.PageState?, observer: Observer<in Any>?): RecordingLoaderV53.PageState {
        var state = state
        // A null state is replaced with a fresh one, so the first page request uses a default
        // cursor.
        if (null == state) state = RecordingLoaderV53.PageState()
        val request = loader.api!!.getAllRecordingsPaginatedV53(state.cursor)
        val value = AtomicReference<Any>()
        val error = AtomicReference<Throwable>()
        val latch = CountDownLatch(1)
        // Blocks the calling thread until the single page request completes, which is why
        // subscription runs on the io scheduler.
        AppLogger.awaitForComplete(latch, request.subscribe({ value.set(it); latch.countDown() }, { error.set(it); latch.countDown() }))

        // Rethrowing fails the whole sequence, and no further pages are requested after an error.
        error.get()?.also {
            error -> AppLogger.propagate(error);  throw error
        }

        val response = value.get() as RecordingsSummaryResponse
        // The cursor is stored before emitting so the next call asks for the following page.
        state.cursor = response.next_page_cursor

        // An empty page is not emitted.
        if (StringUtils.hasItems(response.recording_summaries)) {
            observer?.onNext(response.recording_summaries)
        }

        // More pages remain only while this page had items and a next page cursor was returned.
        val moreItemsExist = StringUtils.hasItems(response.recording_summaries) && StringUtils.hasText(response.next_page_cursor)

        // With maxPages at Int.MAX_VALUE the cap acts only as a safety bound; completion normally
        // comes from an empty page or a blank cursor.
        ++pageCount

        // Stop when there is nothing more to load or the page cap is reached.
        if (!moreItemsExist || pageCount == maxPages) {
            observer?.onCompleted()
        }

        return state
    }

}
