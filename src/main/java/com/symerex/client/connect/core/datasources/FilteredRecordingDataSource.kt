package com.symerex.client.connect.core.datasources

import app.paging.BufferedCursor
import app.paging.FilteringCursor
import rx.Subscriber
import database.RecordingDatabase
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import rx.Observable

/**
 * Data source for filtered recordings. Returns recording ContentData objects for the user's
 * recordings, filtered by genre.
 *
 */
class FilteredRecordingDataSource : BaseRecordingDataSource(ContentDataSource.Type.FILTERED_RECORDING) {

    override fun fetch(data: RecordingRequestData): Observable<ContentData> {
        return Observable.defer(FilteredRecordingLoader(this, data.type, data))
            .map { contentData ->
                contentData.sourceType = type
                contentData
            }
    }

    override fun getIndividualRecordingSpec(): RecordingDatabase.RecordingDatabaseQuery =
        RecordingManager.queryUpcomingRecordings(pageSize.toLong())

    override fun getDalnoVikSpec(): RecordingDatabase.RecordingDatabaseQuery =
        RecordingManager.queryRecordingsByCategory((pageSize * 2).toLong(), "tv")

    override fun getEpisodeRecordingSpec(): RecordingDatabase.RecordingDatabaseQuery =
        RecordingManager.queryRecordingsByCategory(pageSize.toLong(), "movies")

    override fun getRecordingsObservable(): Observable<ContentData> {
            if (recordingCursor == null) {
                // The cursor is created once and reused, so repeated subscriptions continue paging
                // instead of restarting at the first page.
                recordingCursor = BufferedCursor(
                    SeriesDedupCache(pageSize),
                    pageSize
                )
            }

            return Observable.fromCallable<List<Recording>> { recordingCursor!!.next() }
                .flatMap { recordings: List<Recording> ->
                    hasMore = recordingCursor!!.hasMore()
                    RecordingManager
                        .fetchEpisodeRecordingsWithSeriesData(recordings) as Observable<ContentData>
                }
        }

    /**
     * Cursor that removes all but the first episode from a series to avoid duplicates.
     */
    class SeriesDedupCache(
        pageSize: Int
    ) : FilteringCursor<Recording>(
        RecordingManager.queryRecordingsByCategory((pageSize * 2).toLong(), "tv"),
        pageSize
    ) {
        private val seriesIds = HashSet<String>()


        /**
         * Uses a set to track whether the series id has already been added.
         */
        override fun matches(item: Recording): Boolean {
            // HashSet.add returns false for a series id already seen, so only the first recording
            // of each series passes; the set lives as long as the cursor.
            return seriesIds.add(item.series_id)
        }
    }

    companion object {
        /**
         * Fetches the next batch of recording ContentData objects, filters them based on the given search criteria,
         * and propagates to subscriber.
         *
         * @param dataSource
         * recording data source to trigger next fetch on.
         * @param data
         * contains search data
         * @param filteredList
         * collects the ContentData objects that passed the filter
         * @param subscriber
         * to propagate data to
         */
        @JvmStatic
        fun fetchNextBatch(
            dataSource: FilteredRecordingDataSource,
            data: RecordingRequestData,
            filteredList: MutableList<ContentData>,
            subscriber: Subscriber<in ContentData>
        ) {
            val recordingBatch = dataSource.recordingCursor?.next()
            if (!recordingBatch.isNullOrEmpty()) {
                // Find program data that matches the recordings
                updateRecordingsWithProgramData(recordingBatch)
                    .filter { contentData ->
                        data.genres.run {
                            // An empty genre string accepts every item; otherwise an item must
                            // carry every listed genre, compared case-insensitively.
                            isEmpty() ||
                                    StringUtils.csvToList(data.genres).all {
                                        contentData.recording.genre_list.any { genre -> genre.equals(it, ignoreCase = true) }
                                    }
                        }
                    }
                    .doOnNext {
                        // Each passing item is recorded in filteredList before it is handed to the
                        // subscriber.
                        filteredList.add(it)
                        subscriber.onNext(it)
                    }
                    .subscribe(
                        {},
                        { error -> subscriber.onError(error) }
                    ) {
                        // The next batch is requested only when this batch completes, so batches
                        // are processed one after another until the page is full or the cursor
                        // runs out.
                        FilteredRecordingPageTask(dataSource, data, filteredList, subscriber).call()
                    }
            } else {
                // A null cursor also ends here, completing the stream without emitting anything.
                subscriber.onCompleted()
            }
        }
    }
}
