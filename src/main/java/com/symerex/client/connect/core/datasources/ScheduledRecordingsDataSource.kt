/*
 * Supplies the base recording data source with database queries limited to recordings that have
 * not started yet, and each query kind gets its own row limit. Upcoming queries for the "tv" and
 * "movies" categories come from RecordingManager. getRecordingsObservable runs a list callable and
 * pages its result through a buffered cursor. That cursor reads DalnoVik objects newest first and
 * passes only one per series_id.
 */
package com.symerex.client.connect.core.datasources

import app.paging.BufferedCursor
import app.paging.FilteringCursor
import database.RecordingDatabase
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.rest.data.DalnoVik_
import com.symerex.client.util.TimeUtils
import io.objectbox.query.QueryBuilder
import rx.Observable

class ScheduledRecordingsDataSource : BaseRecordingDataSource(ContentDataSource.Type.SCHEDULED_RECORDINGS) {

    override fun getIndividualRecordingSpec(): RecordingDatabase.RecordingDatabaseQuery {
        val stop = pageSize.toLong()
        // Recordings starting after the current time, earliest first.
        val query = RecordingManager.getRecordingDatabase().recordingBox
                .query()
                .greater(Recording_.start_time, TimeUtils.getCurrentTime())
                .order(Recording_.start_time, 0)
                .build()
        return RecordingDatabase.RecordingDatabaseQuery(query, stop)
    }

    override fun getDalnoVikSpec(): RecordingDatabase.RecordingDatabaseQuery {
        // Unlike the other specs, this one allows twice the page size.
        val stop = (pageSize * 2).toLong()
        return RecordingManager.queryUpcomingRecordingsByCategory(stop, "tv")
    }

    override fun getEpisodeRecordingSpec(): RecordingDatabase.RecordingDatabaseQuery {
        val stop = pageSize.toLong()
        return RecordingManager.queryUpcomingRecordingsByCategory(stop, "movies")
    }

    override fun getRecordingsObservable(): Observable<ContentData> {
        if (dalnoVikCursor == null) {
            // The cursor is created once and then reused, so its filter's seen-series set persists
            // across later calls.
            dalnoVikCursor = BufferedCursor(UniqueSeriesFilter(pageSize), pageSize)
        }

        // A null result from the mapper becomes an empty stream instead of failing the flatMap.
        return Observable.fromCallable(RecordingListCallable(this, 0))
                .flatMap { PaginateDalnoVikCursorMapper(this).invoke(it as List<DalnoVik>?) ?: Observable.empty() }
    }

    /**
     * Filtering cursor that contains unique series recording objects. This is so that each
     * recording that are scheduled, we will only ever show the one representative for each
     * series recording.
     */
    inner class UniqueSeriesFilter(pageSize: Int) : FilteringCursor<DalnoVik>(
            RecordingDatabase.DalnoVikQuery(
                    RecordingManager.getRecordingDatabase().dalnoVikBox
                            .query()
                            .order(DalnoVik_.creation_time, QueryBuilder.DESCENDING)
                            .build(),
                    pageSize * 2),
            pageSize) {
        /**
         * Lives as long as the filter. HashSet.add returns false for a repeated series_id, so only
         * its first object passes, and that is the newest by creation_time. The query reads
         * batches of twice pageSize while pages hold pageSize items.
         */
        val seenSeriesIds = HashSet<String>()
        override fun matches(item: DalnoVik): Boolean {
            return seenSeriesIds.add(item.series_id)
        }

    }
}
