/*
 * Pages the EPG filter list one calendar day at a time. loadNextBatch reads a day's programs on a
 * background thread, filters them, groups them into windows through ObservableMapper and
 * TileTransform, and pushes each window to windowSubject. The loading flag, the next start and the
 * batch count carry over between calls, so batches run one at a time and in order.
 */
package app.epg.loader

import app.di.DependencyComponent
import app.tiles3.TileTransform
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.ObservableMapper
import com.symerex.client.connect.core.epg.ChannelListState
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.util.TimeUtils
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.util.Calendar
import java.util.Date

/**
 * The programs of the EPG filter list (the guide shown as a list for the selected live filter):
 * each [loadNextBatch] loads one more day of the guide (the first from the current half-hour slot
 * to midnight), keeps the programs the selected filter and the favorites setting let through, and
 * publishes them on [windowSubject] as half-hour [TimeWindow]s labelled for display ("on now",
 * "2:30 PM", "2 PM tomorrow", "2 PM Friday"). After the last day the subject completes.
 */
class ProgramWindowLoader(
    val filterManager: LiveFilterManager,
    val callbacks: LoaderCallbacks,
    val epgDmaManager: EpgDmaManager,
) {
    interface LoaderCallbacks {
        fun onLoadStarted()
        fun onLoadFinished()
    }

    /** The time windows, in order; completes after the last day. */
    val windowSubject: PublishSubject<Any?> = PublishSubject.create()

    /** The start (seconds) of the current half-hour slot: its window is the "on now" one. */
    val startTime: Long = TimeUtils.alignToMinutes(30, TimeUtils.nowSeconds())
    /**
     * Another name for startTime; for example, a load at 14:47 gives the 14:30 slot.
     */
    val currentSlotTime: Long get() = startTime

    val tomorrowStart: Date = midnightAfter(startTime * 1000L, 1)
    val dayAfterTomorrowStart: Date = midnightAfter(startTime * 1000L, 2)

    /**
     * Seconds where the next day's batch begins: the current slot first, then each midnight in
     * turn.
     */
    private var nextBatchStart = startTime
    private var batchesLoaded = 0
    private var loading = false

    /** Loads the next day of the guide; does nothing while one loads or after the last day. */
    fun loadNextBatch() {
        // A call while a batch loads, or after DAYS batches, is ignored, so no day is loaded twice
        // or out of order.
        if (loading || batchesLoaded >= DAYS) return
        loading = true
        val batchStart = nextBatchStart
        // The batch runs to the next midnight, in seconds: a start of Monday 14:30 ends at Tuesday
        // 00:00, and the next batch covers all of Tuesday.
        val batchEnd = midnightAfter(batchStart * 1000L, 1).time / 1000L
        val batch = Batch(batchStart, Request(false))
        val loader = RequestLoader(this, batch)
        callbacks.onLoadStarted()
        // The program query, grouping and labelling all run on the io scheduler, so windows arrive
        // on a background thread.
        Observable.fromCallable { filteredPrograms(batchStart, batchEnd) }
            .flatMap { programs -> ObservableMapper(loader, ObservableMapper.FLAG_EPG_PROGRAMS_TO_WINDOW).call(programs) as Observable<*> }
            .map { window -> TileTransform(SlotMapper(this), 8).call(window) }
            .subscribeOn(Schedulers.io())
            .subscribe({ windowSubject.onNext(it) }, { error ->
                loading = false
                // A failure clears the flag without counting the day, then errors the subject,
                // which ends the stream of windows.
                callbacks.onLoadFinished()
                windowSubject.onError(error)
            }, {
                loading = false
                // Only a completed day advances the start and the count, and the seventh
                // completion also completes the subject.
                nextBatchStart = batchEnd
                batchesLoaded++
                callbacks.onLoadFinished()
                if (batchesLoaded >= DAYS) windowSubject.onCompleted()
            })
    }

    /** The programs of [start, end) on the region's channels that the selected filter keeps, by start. */
    private fun filteredPrograms(start: Long, end: Long): List<ContentData> {
        val epg = (AppManager.dependencies as DependencyComponent).epgDataLoader
        val channels = epg.getChannelList()
            .filter { !filterManager.isFavoritesOnly() || filterManager.favorites.isFavorite(it.channelId) }
            .map { it.channelId }
        val filter = filterManager.selectedFilter
        // The filter's genre list is split on commas and trimmed, so "drama, ,comedy" gives drama
        // and comedy; a null filter sets no genre or category rule.
        val genres = filter?.genre_list?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val category = filter?.category?.trim().orEmpty()
        return epg.loadPrograms(ChannelListState(channels, start, end - start))
            .flatMap { it.programs }
            .map { it.getProgram() }
            .filter { it.end_time > start && it.start_time < end }
            .filter { program ->
                (genres.isEmpty() || program.genre_list.orEmpty().any { it in genres }) &&
                    (category.isEmpty() || program.category.orEmpty().any { it.equals(category, ignoreCase = true) })
            }
            .sortedBy { it.start_time }
            .map { ContentDataFactory.fromProgram(it) }
    }

    /** One day's load: windows before [nextMidnight] (its start) only hold programs on air now. */
    class Batch(@JvmField val nextMidnight: Long, @JvmField val request: Request)

    /** One request's answers; a day is loaded with one answer, so there are no more windows. */
    class Request(private val moreWindows: Boolean) {
        fun hasMoreWindows(): Boolean = moreWindows
    }

    /** Groups a batch's programs into windows; keeps the window being filled between answers. */
    class RequestLoader(@JvmField val owner: ProgramWindowLoader, @JvmField val currentBatch: Batch) {
        @JvmField
        var currentWindow: TimeWindow? = null
    }

    /** Labels and sorts the windows of [loader]. */
    class SlotMapper(@JvmField val loader: ProgramWindowLoader)

    companion object {
        /** Days of guide the list offers, today included. */
        const val DAYS = 7

        /**
         * Moves the given number of days ahead, then clears the time of day: Monday 14:30 with
         * days 1 gives Tuesday 00:00.
         */
        private fun midnightAfter(timeMillis: Long, days: Int): Date {
            val calendar = TimeUtils.toCalendar(timeMillis)
            calendar.add(Calendar.DAY_OF_YEAR, days)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.time
        }
    }
}
