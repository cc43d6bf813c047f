/*
 * Keeps the scheduled-episode store in step with a change in series recordings. An empty new list
 * clears the store. If the stored timestamp is older than the configured interval, every
 * non-repeat series is prefetched. Otherwise only the series that appeared, disappeared or changed
 * version between the old and new recordings are updated.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.util.TimeUtils

internal object SeriesRecordingsLoadedHandler : (DalnoVikUpdate) -> Unit {
    override fun invoke(update: DalnoVikUpdate) {
        val scheduledEpisodeLoader: ScheduledEpisodeLoader = RecordingManager.scheduledEpisodeLoader
        val recordingDB = scheduledEpisodeLoader.recordingDB
        // With no series recordings left, there are no scheduled episodes to keep.
        if (update.newRecordings.isEmpty()) {
            recordingDB.clearScheduledEpisodes()
            return
        }
        // A missing timestamp reads as 0, so the elapsed value becomes the full current time.
        val time_millis = TimeUtils.currentTimeMillis() - scheduledEpisodeLoader.sharedPrefsManager.preferences.getLong("scheduled_episodes_update_timestamp", 0L)
        if (time_millis >= scheduledEpisodeLoader.clientConfig.getLong("scheduled_recordings_refresh_interval")) {
            scheduledEpisodeLoader.isRefreshing = true
            // Repeat-allowed recordings are excluded, and the set removes duplicate series ids
            // before the prefetch.
            val series_ids = update.newRecordings.filter { !it.allow_repeat_recording }.map { it.series_id }.toHashSet().toList()
            scheduledEpisodeLoader.prefetchScheduledEpisodes(series_ids)
        } else {
            scheduledEpisodeLoader.isRefreshing = false
            val oldSeriesGroups = ScheduledEpisodeLoader.groupRecordingsBySeries(ArrayList(update.oldRecordings.filter { !it.allow_repeat_recording }))
            val newSeriesGroups = ScheduledEpisodeLoader.groupRecordingsBySeries(ArrayList(update.newRecordings.filter { !it.allow_repeat_recording }))

            val seriesIdsToRefresh = arrayListOf<String>()
            val seriesToRemove = arrayListOf<String>()
            oldSeriesGroups.forEach {
                // remove() takes each matched series out of newSeriesGroups, so the keys left
                // afterwards are series that appear only in the new recordings.
                val newLastUpdated = newSeriesGroups.remove(it.key)
                if (newLastUpdated == null) {
                    seriesToRemove.add(it.key)
                } else {
                    val oldResponse = it.value
                    // For example, with old {A, B}, new {B, C} and B's versions unchanged, A is
                    // removed, C is refreshed and B is left alone.
                    if (oldResponse.epg_version != newLastUpdated.epg_version || oldResponse.series_schedule_version != newLastUpdated.series_schedule_version) {
                        seriesIdsToRefresh.add(it.key)
                    }
                }
            }
            seriesIdsToRefresh.addAll(newSeriesGroups.keys)

            if (seriesToRemove.isNotEmpty()) {
                recordingDB.removeScheduledEpisodes(seriesToRemove.toList())
            }

            if (seriesIdsToRefresh.isNotEmpty()) {
                scheduledEpisodeLoader.prefetchScheduledEpisodes(seriesIdsToRefresh.toList())
            }
        }
    }
}
