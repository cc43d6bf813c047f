/*
 * Implements recording storage on one ObjectBox store with four boxes: recordings, series rules
 * (DalnoVik), scheduled episodes and the usage summary. Lookups by a string id run a
 * case-sensitive equality query and return an empty result for a null id. Saves look up an
 * existing row by its business id and reuse its object id, so the put replaces that row instead of
 * adding a duplicate. Batch writes run in one transaction, and three volatile flags record the
 * state of an episode refresh.
 */
package database

import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.rest.data.DalnoVik_
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.ScheduledEpisode_
import com.symerex.client.util.TimeUtils
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder.StringOrder
import app.paging.Cursor2
import storage.RecordingStorage

/**
 * The profile's recordings, series recording rules, scheduled episodes and recording quota, kept
 * in the ObjectBox store on the device.
 */
class RecordingDatabase(@JvmField val store: BoxStore) : RecordingStorage {
    /**
     * box and recordingBox are the same recordings box; recordingBox only exposes it as a
     * property.
     */
    @JvmField val box: Box<Recording> = store.boxFor(Recording::class.java)
    val recordingBox: Box<Recording> get() = box
    @JvmField val dalnoVikBox: Box<DalnoVik> = store.boxFor(DalnoVik::class.java)
    @JvmField val episodeBox: Box<ScheduledEpisode> = store.boxFor(ScheduledEpisode::class.java)
    @JvmField val usageBox: Box<RecordingUsageSummary> = store.boxFor(RecordingUsageSummary::class.java)

    /** Whether the scheduled episodes are being refreshed, or loaded for the first time. */
    @Volatile var isRefreshing = false
        private set
    @Volatile var isLoading = false
        private set
    @Volatile var lastRefreshTag: String? = null
        private set

    /** Pages through a query's results, [limit] at a time, until a page comes back short. */
    open class PagedQuery<T>(@JvmField val query: io.objectbox.query.Query<T>, @JvmField val limit: Long) : Cursor2<T> {
        /**
         * offset advances by the rows actually returned, and more turns false on the first page
         * shorter than limit. Example: with limit 20, 45 rows come back as pages of 20, 20 and 5,
         * and hasMore is false after the third. With exactly 40 rows, a fourth, empty page is
         * needed before hasMore turns false.
         */
        private var offset = 0L
        private var more = true

        /**
         * Always reads the first page and leaves the paging position untouched.
         */
        fun find(): List<T> = query.find(0, limit)

        override fun hasMore(): Boolean = more

        override fun next(): List<T> {
            val page = query.find(offset, limit)
            offset += page.size
            more = page.size >= limit
            return page
        }
    }

    /** A query over the recordings. */
    open class RecordingDatabaseQuery(query: io.objectbox.query.Query<Recording>, limit: Long) : PagedQuery<Recording>(query, limit)

    /** A query over the series recording rules. */
    class DalnoVikQuery(query: io.objectbox.query.Query<DalnoVik>, limit: Int) : PagedQuery<DalnoVik>(query, limit.toLong())

    /**
     * build().use closes the query after find, releasing its native resources.
     */
    private fun recordingsWhere(property: io.objectbox.Property<Recording>, value: String?): List<Recording> =
        if (value == null) emptyList()
        else box.query().equal(property, value, StringOrder.CASE_SENSITIVE).build().use { it.find() }

    private fun episodesWhere(property: io.objectbox.Property<ScheduledEpisode>, value: String?): List<ScheduledEpisode> =
        if (value == null) emptyList()
        else episodeBox.query().equal(property, value, StringOrder.CASE_SENSITIVE).build().use { it.find() }

    private fun rulesWhere(property: io.objectbox.Property<DalnoVik>, value: String?): List<DalnoVik> =
        if (value == null) emptyList()
        else dalnoVikBox.query().equal(property, value, StringOrder.CASE_SENSITIVE).build().use { it.find() }

    override fun getRecording(id: String?): Recording? = recordingsWhere(Recording_.id, id).firstOrNull()
    override fun findRecording(programId: String?): Recording? = recordingsWhere(Recording_.program_id, programId).firstOrNull()
    override fun getRecordingIds(seriesId: String?): List<String> = recordingsWhere(Recording_.series_id, seriesId).map { it.id }

    /**
     * Matches go both into the caller's list, when one is given, and to the return value; the
     * unchecked cast lets a list of any element type be filled.
     */
    override fun findRecordings(sharedRefId: String?, into: ArrayList<*>?): List<Recording> {
        val found = recordingsWhere(Recording_.shared_ref_id, sharedRefId)
        @Suppress("UNCHECKED_CAST")
        (into as ArrayList<Any?>?)?.addAll(found)
        return found
    }

    /** Stores a recording, replacing the stored one of the same recording id. */
    override fun saveRecording(recording: Recording) {
        // Object id 0 makes ObjectBox insert; reusing the stored object id makes put overwrite
        // that row.
        recording._objectId = getRecording(recording.id)?._objectId ?: 0L
        recording._last_update_time = TimeUtils.currentTimeSecs()
        // The category test is a substring match: a category containing "movies" anywhere becomes
        // "movies", and everything else becomes "tv".
        recording._category = if (recording.category.contains("movies")) "movies" else "tv"
        box.put(recording)
    }

    override fun saveRecordings(recordings: Collection<Recording?>?) {
        // One transaction for the batch; null entries are skipped, and a null collection writes
        // nothing.
        store.runInTx { recordings?.filterNotNull()?.forEach { saveRecording(it) } }
    }

    override fun deleteRecording(recording: Recording) {
        (getRecording(recording.id) ?: recording).takeIf { it._objectId != 0L }?.let { box.remove(it) }
    }

    override fun deleteRecordings(recordings: Collection<Recording?>?) {
        store.runInTx { recordings?.filterNotNull()?.forEach { deleteRecording(it) } }
    }

    override fun removeRecording(objectId: Long) {
        box.remove(objectId)
    }

    override fun clearRecordings() = box.removeAll()

    override fun removeEpisode(objectId: Long) {
        episodeBox.remove(objectId)
    }

    /**
     * Falls back to a new, unsaved summary when none is stored, so callers never get null.
     */
    override fun getUsageSummary(): RecordingUsageSummary = usageBox.all.firstOrNull() ?: RecordingUsageSummary()

    /** Keeps one quota record: the latest. */
    override fun saveUsageSummary(recordingUsageSummary: RecordingUsageSummary) {
        // Clearing first and forcing object id 0 keeps at most one summary row, whatever object id
        // the argument carried.
        store.runInTx {
            usageBox.removeAll()
            recordingUsageSummary._objectId = 0L
            usageBox.put(recordingUsageSummary)
        }
    }

    override fun clearAll() {
        store.runInTx {
            box.removeAll()
            dalnoVikBox.removeAll()
            episodeBox.removeAll()
            usageBox.removeAll()
        }
    }

    override fun getScheduledEpisode(programId: String?): ScheduledEpisode? =
        episodesWhere(ScheduledEpisode_.program_id, programId).firstOrNull()

    override fun findScheduledEpisode(programId: String?): ScheduledEpisode? = getScheduledEpisode(programId)

    override fun getScheduledIds(seriesId: String?): List<String> =
        episodesWhere(ScheduledEpisode_.series_id, seriesId).map { it.program_id }

    override fun updateScheduledPrograms(seriesIds: List<String>, programs: List<ScheduledEpisode>) {
        // Removal and re-insertion share one transaction, so a failure rolls both back.
        store.runInTx {
            removeScheduledEpisodes(seriesIds)
            putScheduledEpisodes(seriesIds, programs)
        }
    }

    /** Adds episodes scheduled for these series (the series' earlier episodes stay). */
    fun putScheduledEpisodes(seriesIds: List<String>, programs: List<ScheduledEpisode>) {
        val now = TimeUtils.currentTimeSecs()
        // Each episode reuses the object id of the stored episode with the same program id, so
        // scheduling a program again overwrites it.
        programs.forEach {
            it._objectId = getScheduledEpisode(it.program_id)?._objectId ?: 0L
            it._last_update_time = now
        }
        episodeBox.put(programs)
    }

    fun removeScheduledEpisodes(seriesIds: List<String>) {
        // Deletes every episode of each listed series; an id with no episodes removes nothing.
        store.runInTx { seriesIds.forEach { id -> episodeBox.remove(episodesWhere(ScheduledEpisode_.series_id, id)) } }
    }

    fun clearScheduledEpisodes() = episodeBox.removeAll()

    fun setIsRefreshing(refreshing: Boolean) {
        isRefreshing = refreshing
    }

    fun setIsLoading(loading: Boolean) {
        isLoading = loading
    }

    /** The scheduled episodes of the refresh tagged [tag] are all stored. */
    fun onRefreshCompleted(tag: String?) {
        // Storing the tag also clears both progress flags, so a completed refresh ends a first
        // load too.
        lastRefreshTag = tag
        isRefreshing = false
        isLoading = false
    }

    override fun getSeriesRecordings(seriesId: String?): List<DalnoVik> = rulesWhere(DalnoVik_.series_id, seriesId)
    override fun getAllSeriesRecordings(): Collection<DalnoVik> = dalnoVikBox.all

    /** Stores a series recording rule, replacing the stored one of the same rule id. */
    override fun saveDalnoVik(dalnoVik: DalnoVik) {
        // Reuses the object id of the rule with the same rule id, so saving again replaces it.
        dalnoVik._objectId = rulesWhere(DalnoVik_.id, dalnoVik.id).firstOrNull()?._objectId ?: 0L
        dalnoVikBox.put(dalnoVik)
    }

    /** Replaces all series recording rules with these. */
    override fun saveSeriesRecordings(seriesRecordings: Collection<DalnoVik?>?) {
        store.runInTx {
            dalnoVikBox.removeAll()
            // Object ids are reset to 0 because every row was just removed; each rule is inserted
            // as a new row.
            seriesRecordings?.filterNotNull()?.forEach { it._objectId = 0L; dalnoVikBox.put(it) }
        }
    }

    override fun deleteDalnoVik(dalnoVik: DalnoVik) = removeDalnoVik(dalnoVik.id)

    override fun removeDalnoVik(id: String?) {
        // A null id finds nothing, so nothing is removed.
        dalnoVikBox.remove(rulesWhere(DalnoVik_.id, id))
    }

    override fun findSeriesIds(sharedRefId: String?): List<String> =
        episodesWhere(ScheduledEpisode_.shared_ref_id, sharedRefId).map { it.series_id }.distinct()

    override fun removeSeries(seriesIds: List<String>) {
        store.runInTx { seriesIds.forEach { id -> dalnoVikBox.remove(rulesWhere(DalnoVik_.series_id, id)) } }
    }

    /**
     * When one series has several rules, the first one the query returns is used.
     */
    override fun getDalnoVik(seriesId: String?): DalnoVik? = getSeriesRecordings(seriesId).firstOrNull()

    override fun clearSeriesRecordings() = dalnoVikBox.removeAll()

    override fun clearSeriesData() {
        // Clears rules and episodes together but keeps recordings and the usage summary.
        store.runInTx {
            dalnoVikBox.removeAll()
            episodeBox.removeAll()
        }
    }
}
