/*
 * Base for paged recording lists: it fixes the page size at 30, always reports paging support, and
 * keeps one cursor over recordings and one over DalnoVik items, which reset() clears. fetch wraps
 * a RecordingTask in Observable.defer so the task's call runs only on subscription, then stamps
 * each emitted item with this source's type. Subclasses supply the query specs and the recordings
 * stream. The inner cursors filter a recording cursor by series or by category, and the companion
 * sorts recordings newest first.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.util.StringUtils
import database.RecordingDatabase
import app.paging.Cursor2
import app.paging.FilteringCursor
import rx.Observable
import rx.functions.Func0
import java.util.HashSet

abstract class BaseRecordingDataSource(type: ContentDataSource.Type) :
    ContentDataSource<RecordingRequestData>(type, RecordingRequestData::class.java) {

    init {
        pageSize = 30
    }

    /**
     * Exposed as plain Java fields; the mapper classes read these cursors' hasMore to set this
     * source's hasMore, treating a null cursor as no more pages.
     */
    @JvmField
    var recordingCursor: Cursor2<Recording>? = null
    @JvmField
    var dalnoVikCursor: Cursor2<DalnoVik>? = null

    /** The Java mappers' getter for [recordingCursor]. */
    fun getRecordingCursor(): Cursor2<Recording>? = recordingCursor

    /**
     * Both cursors are cleared after the base reset so no cursor from a previous listing carries
     * over into the next fetch.
     */
    final override fun reset() {
        super.reset()
        recordingCursor = null
        dalnoVikCursor = null
    }

    final override fun supportsPaging(): Boolean {
        return true
    }

    override fun fetch(data: RecordingRequestData): Observable<ContentData> {
        // RecordingTask is cast to Func0 unchecked; map then sets sourceType on each item to this
        // source's type.
        @Suppress("UNCHECKED_CAST")
        return Observable.defer(
            RecordingTask(
                0,
                this,
                data.type
            ) as Func0<Observable<ContentData>>).map { contentData ->
                contentData.sourceType = type
                contentData
            }
    }

    abstract fun getIndividualRecordingSpec(): RecordingDatabase.RecordingDatabaseQuery
    abstract fun getDalnoVikSpec(): RecordingDatabase.RecordingDatabaseQuery
    abstract fun getEpisodeRecordingSpec(): RecordingDatabase.RecordingDatabaseQuery
    abstract fun getRecordingsObservable(): Observable<ContentData>

    /**
     * Passes a recording only the first time its series_id is seen, and only when
     * RecordingUtils.getFirstDalnoVik finds nothing for that series.
     */
    inner class SeriesDistinctCursor(limit: Int, cursor: Cursor2<Recording>)
        : FilteringCursor<Recording>(cursor, limit) {
        /** Tracks series IDs that we've already seen.  */
        val seenSeriesIds = HashSet<String>()

        // HashSet.add returns false for a repeated id, so later recordings of the same series are
        // skipped; the id is recorded even when the second check rejects it.
        override fun matches(item: Recording): Boolean {
            // Include the recording if we haven't seen the series ID before.
            return seenSeriesIds.add(item.series_id) && RecordingUtils.getFirstDalnoVik(item.series_id) == null
        }
    }

    inner class MoviesOrSeriesCursor(limit: Int, cursor: Cursor2<Recording>) :
        FilteringCursor<Recording>(cursor, limit) {

        /**
         * Passes movies and any recording whose series_id StringUtils.isEmpty reports empty, so
         * series recordings in other categories are left out.
         */
        override fun matches(item: Recording): Boolean {
            // Only list movies and any other category, that might be coming from the backend
            return item._category == "movies" || StringUtils.isEmpty(item.series_id)
        }
    }

    companion object {

        /**
         * The comparator returns the second start time minus the first, so later starts sort
         * first: starts 100 and 200 compare as 200 - 100 = 100, placing 200 ahead. toSortedList
         * waits for the whole stream to complete, then flatMapIterable emits the items one by one.
         */
        fun updateRecordingsWithProgramData(recordings: List<Recording>): Observable<ContentData> {
            // Sorted by recording start time, newest first
            return (RecordingManager.fetchIndividualRecordingsWithPrograms(recordings) as Observable<ContentData>)
                .toSortedList { recordingResponse, recording ->
                    (recording.recording.recording_start_time - recordingResponse.recording.recording_start_time).toInt()
                }
                .flatMapIterable { it }
        }
    }
}
