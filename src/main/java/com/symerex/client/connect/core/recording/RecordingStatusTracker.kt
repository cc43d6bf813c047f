/*
 * Works out which recording state of a content item to show by gathering candidate entries and
 * picking the one that starts soonest. resolveNextEntry looks first at direct recordings: the
 * recordings shared with the content for shared references, or else the content's own recording or
 * its program's recording. Only when that turns up nothing with a non-scheduled status does it
 * search series recordings, whose matching episodes add scheduled or ongoing entries. Every
 * candidate passes through addEntry, which maintains the list and the hasActiveEntries flag that
 * gates the series search. Neither is ever cleared, so a second call builds on the first.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

/**
 * Collects the recording entries of a content item and resolves the soonest one.
 */
internal class RecordingStatusTracker(private val content: ContentData, private val recordingMan: RecordingManager) {

    /**
     * Captured once at construction, so later changes to the content's program or recording are
     * not seen.
     */
    private val program: ProgramData? = content.program
    private val recording: Recording? = content.recording

    /**
     * Holds the candidates from every resolveNextEntry call on this instance, since nothing
     * removes them.
     */
    private val entries = ArrayList<RecordingEntry>()

    /**
     * When true, series are only searched while no recorded or ongoing entry was found.
     */
    private val checkSeries = true

    /**
     * Becomes true on the first kept entry whose status is not "scheduled" and never turns back.
     */
    private var hasActiveEntries = false

    /**
     * Stores the recording status of the interested content.
     */
    internal data class RecordingEntry(val status: String, val startTime: Long)

    private fun addEntry(entry: RecordingEntry) {
        val status = entry.status
        val startTime = entry.startTime

        /**
         * Entries with an empty status or a start time of zero or less are dropped, so
         * RecordingEntry("scheduled", 0) never counts.
         */
        if (status.isNotEmpty() && startTime > 0) {
            entries.add(entry)

            // Keep track of at least one recording entry (RECORDED/ONGOING)
            if (!hasActiveEntries) {
                // Any other status, including "completed" or a raw storage status, counts as
                // active.
                if (status != "scheduled") {
                    hasActiveEntries = true
                }
            }
        }
    }

    private fun addRecording(recording: Recording) {
        // Availability wins over ongoing, and only when neither holds does the stored
        // recording_status text become the status.
        val status =
            if (RecordingUtils.isAvailable(recording)) "completed"
            else if (RecordingUtils.isOngoing(recording)) "ongoing"
            else recording.recording_status
        addEntry(RecordingEntry(status, recording.start_time))
    }

    /**
     * @param episode A scheduled episode for the interested asset.
     */
    private fun addScheduledEpisode(episode: ScheduledEpisode?) {
        episode?.let {
            val now = TimeUtils.nowMillis()
            // Compares now with the episode window, with both ends counting as ongoing. With start
            // 1000 and end 2000, now 2000 gives "ongoing" and 2001 gives "completed".
            val status =
                if (now > it.program_end_time) "completed"
                else if (now < it.program_start_time) "scheduled"
                else "ongoing"

            addEntry(RecordingEntry(status, it.program_start_time / 1000))
        }
    }

    /** The recording of the tracked content: its own, else the one stored for its program (null when none). */
    fun findRecording(): Recording? = recording ?: program?.let { recordingMan.recordingStorage.findRecording(it.id) }

    /**
     * Finds and resolves the soonest recorded/scheduled asset.
     */
    fun resolveNextEntry(): RecordingEntry? {
        when (content.type) {
            ContentData.Type.SHARED_REF,
            ContentData.Type.SHARED_REF_SEARCH_HIT -> {

                // Compare shared recordings
                val sharedId = content.id
                val recordings = RecordingUtils.getRecordingsForShared(sharedId)
                var match: Recording? = null
                if (!StringUtils.isEmpty(recordings)) {
                    // Tries firstCompletedRecordingFilter, then the ongoing filter, then the
                    // scheduled filter, moving on only when a group yields nothing. Within a
                    // group, the minimum under firstOnGoingFinder is taken.
                    match = recordings
                        .asSequence()
                        .filter(RecordingUtils.firstCompletedRecordingFilter)
                        .minWithOrNull(RecordingUtils.firstOnGoingFinder)
                    if (match == null) {
                        match = recordings
                            .asSequence()
                            .filter(RecordingUtils.firstOnGoingRecordingFilter)
                            .minWithOrNull(RecordingUtils.firstOnGoingFinder)
                    }
                    if (match == null) {
                        match = recordings
                            .asSequence()
                            .filter(RecordingUtils.firstScheduledRecordingFilter)
                            .minWithOrNull(RecordingUtils.firstOnGoingFinder)
                    }
                }
                match?.let { addRecording(it) }

                // With checkSeries fixed to true, this runs only while no entry with a
                // non-scheduled status exists, so a scheduled direct match still allows the series
                // search.
                if (!checkSeries || !hasActiveEntries) {
                    // Compare series
                    content.name?.let { seriesName ->
                        if (seriesName.isNotEmpty()) {
                            val recorded = recordingMan.recordingStorage.getSeriesRecordings(seriesName)
                            if (recorded.isNotEmpty()) {
                                val channelIds = recorded.map { it.channel_id }
                                // The first series recording decides the path. Without repeat
                                // recording and with the scheduled recording API enabled, only the
                                // stored scheduled episode for this content id is used. Otherwise,
                                // episodes are matched by channel against the channels of every
                                // series recording.
                                if (!recorded.first().allow_repeat_recording && ContentUtils.isScheduledRecordingApiEnabled()) {
                                    recordingMan.recordingStorage
                                        .getScheduledEpisode(content.id)
                                        ?.let { addScheduledEpisode(it) }
                                } else {
                                    // Find matching episodes by channel ID only
                                    if (content.getChildren().isNotEmpty()) {
                                        val matches = content.getChildren()
                                            .filter {
                                                "program".equals(it.refTypeName, true)
                                                        && channelIds.contains(it.channelId)
                                            }
                                        for (match in matches) {
                                            // Children that are neither upcoming nor live add
                                            // nothing.
                                            if (match.isUpcoming) {
                                                addEntry(RecordingEntry("scheduled", match.startTime))
                                            }
                                            else if (match.isLive) {
                                                addEntry(RecordingEntry("ongoing", match.startTime))
                                            }
                                        }
                                    } else if (content.getHintedAssets().isNotEmpty()) {
                                        val now = TimeUtils.currentTimeMillis()
                                        val hits = content.getHintedAssets()
                                            .filter {
                                                "program".equals(it.ref_type, true)
                                                        && channelIds.contains(it.channel_id)
                                            }
                                        for (hit in hits) {
                                            // With now 100, a hit starting at 150 is scheduled,
                                            // one spanning 50 to 100 is ongoing, and one ending at
                                            // 99 is skipped.
                                            if (hit.start_time > now) {
                                                addEntry(RecordingEntry("scheduled", hit.start_time))
                                            }
                                            else if (hit.end_time >= now) {
                                                addEntry(RecordingEntry("ongoing", hit.start_time))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else -> {

                // The let block returns Unit, which is not null, so the run block executes only
                // when the content has no recording of its own. Content that has its own recording
                // never reaches the series search.
                recording?.let {
                    addRecording(it)
                } ?: run {
                    // Compare scheduled/ongoing recordings
                    program?.let {
                        RecordingUtils.getRecordingForProgram(it.id)?.let { match ->
                            addRecording(match)
                        }

                        if (!checkSeries || !hasActiveEntries) {
                            // Compare series
                            it.series_id?.let { seriesId ->
                                if (seriesId.isNotEmpty()) {
                                    val recorded = RecordingUtils.getSeriesRecordings(seriesId)
                                    if (recorded.isNotEmpty()) {

                                        if (!recorded.first().allow_repeat_recording && ContentUtils.isScheduledRecordingApiEnabled()) {
                                            recordingMan.recordingStorage
                                                .findScheduledEpisode(it.id)
                                                ?.let { addScheduledEpisode(it) }
                                        } else {
                                            // Find matching episodes by channel ID only
                                            val channelIds = recorded.map { item -> item.channel_id }
                                            // Only the program's own channel is checked, and its
                                            // window is half-open, so a program ending exactly now
                                            // is neither ongoing nor scheduled.
                                            if (channelIds.contains(it.channel_id)) {

                                                val now = TimeUtils.currentTimeMillis()
                                                if (it.start_time <= now && now < it.end_time) {
                                                    addEntry(RecordingEntry("ongoing", it.start_time))
                                                } else if (it.start_time > now) {
                                                    addEntry(RecordingEntry("scheduled", it.start_time))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Resolve the soonest matching entry
        var next: RecordingEntry? = null
        var time = Long.MAX_VALUE
        val entryIt = entries.iterator()
        while (entryIt.hasNext()) {
            val entry = entryIt.next()
            // The strict comparison keeps the earlier-added entry on a tie, and the next == null
            // test admits the first entry even at Long.MAX_VALUE. With starts 500 then 300, the
            // 300 entry wins, and no entries gives null.
            if (next == null || time > entry.startTime) {
                time = entry.startTime
                next = entry
            }
        }

        return next
    }
}
