package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RegionIdsQuery
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.vending.VendingManager
import com.symerex.client.util.TimeUtils
import com.symerex.client.util.StringUtils
import com.symerex.client.connect.core.epg.ProgramUtils
import com.symerex.client.connect.core.log.EventLogger
import app.helpers.AirDateCalculator
import app.di.DependencyComponent
import app.playback.MediaUtils

import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList

import rx.Observable
import rx.Single
import rx.schedulers.Schedulers

/**
 * Utility class for calculations relating to a Recording instance.
 */
object RecordingUtils {
    val TAG: String = RecordingUtils::class.java.simpleName
    private val programComparator = compareBy<ProgramData> { it.start_time }
    /** Recordings that hold the whole or part of their program. */
    val firstCompletedRecordingFilter: (Recording) -> Boolean =
        { it.recording_status == "completed" || it.recording_status == "partial" || it.recording_status == "discontinuity" }
    val firstOnGoingRecordingFilter: (Recording) -> Boolean = { isOngoing(it) }
    val firstScheduledRecordingFilter: (Recording) -> Boolean = { isScheduled(it) }
    internal val firstOnGoingFinder = Comparator<Recording> { a, b -> a.start_time.compareTo(b.start_time) }
    /**
     * The comparator ignores its first argument: a discontinued recording compares greater than
     * any other, so maxWithOrNull favours a discontinued entry and otherwise keeps the last
     * element offered.
     */
    private val expiryComparator =
        Comparator<Recording> { _, newRecording -> if (isDiscontinued(newRecording)) 1 else -1 }

    /**
     * Represents start and end date of a recording.
     *
     * @property startTime Start time of the recording
     * @property endTime End time of the recording
     */
    data class TimeSpan(@JvmField val startTime: Long, @JvmField val endTime: Long)

    /**
     * Checks whether a recording is available based on status or
     * a specific logic depending on scheduled and recording_status (ONGOING) flags.
     *
     * @param recording The recording instance to be examined.
     * @return True if the recording is available. Otherwise, false.
     */
    // Names the Java screens and translators call.

    /** Whether the content has a scheduled recording (the browse screen's analytics). */
    @JvmStatic
    fun isScheduledRecording(contentData: ContentData): Boolean = isScheduledContent(contentData)

    /** The series' individually scheduled episode recordings (the details screen takes the earliest). */
    @JvmStatic
    fun getUpcomingEpisodeRecordings(seriesId: String): List<Recording> = getListOfIndividuallyScheduledEpisodeRecordingsForSeries(seriesId)

    /** Whether a stored recording of the series is recording now, on [channelId] or, when null, on any channel. */
    @JvmStatic
    fun isRecordingInProgress(seriesId: String, channelId: String?): Boolean =
            getScheduledRecordingsForSeries(seriesId).any { isOngoing(it) && (channelId == null || channelId == it.channel_id) }

    /** A recorded (or recording) episode of the series, null when it has none. */
    @JvmStatic
    fun getRecording(seriesId: String): Recording? = getCompletedSeriesRecordings(seriesId).firstOrNull()

    @JvmStatic
    fun isCompleted(recording: Recording): Boolean = "completed" == recording.recording_status

    /** Seconds since the recording started. */
    @JvmStatic
    fun getElapsedSeconds(recording: Recording): Long = TimeUtils.getCurrentTime() - recording.start_time

    @JvmStatic
    fun isOnNow(programData: ProgramData): Boolean = isAiringNow(programData)

    /** The recording's scheduled start and end, (-1, -1) when there is none. */
    @JvmStatic
    fun getRecordingTimes(contentData: ContentData): Pair<Long, Long> = getNextScheduledRecordingStartEndTime(contentData)

    /** A shared ref's programs, earliest first. */
    @JvmStatic
    fun getSharedRefPrograms(contentData: ContentData): ArrayList<ProgramData> =
            ArrayList(contentData.getChildren().orEmpty().filter { it.refType == "program" }.mapNotNull { it.program }.sortedWith(programComparator))

    @JvmStatic
    fun isAvailable(recording: Recording): Boolean {
        return "completed" == recording.recording_status ||
                "partial" == recording.recording_status ||
                isDiscontinued(recording) ||
                (isScheduled(recording) && (!isRecordingInFuture(recording) && !isRecordingAiringNow(recording))) ||
                (isOngoing(recording) && (!isRecordingInFuture(recording) && !isRecordingAiringNow(recording)))
    }

    /**
     * Checks whether a recording is discontinued
     */
    @JvmStatic
    fun isDiscontinued(recording: Recording?): Boolean = "discontinuity" == recording?.recording_status

    /**
     * Checks whether the program is airing at present.
     *
     * @param programData Program data to be examined
     * @return True if the program is airing now. Otherwise, false.
     */
    @JvmStatic
    fun isAiringNow(programData: ProgramData): Boolean {
        val startTime = programData.start_time
        val endTime = programData.end_time
        val now = TimeUtils.getCurrentTime()
        return startTime <= now && now <= endTime
    }

    /**
     * Checks whether the recording is airing at present.
     * The caller must ensure that the program is a recording.
     *
     * @param recording Recording object to be examined
     * @return True if the recording is airing now. Otherwise, false.
     */
    @JvmStatic
    fun isRecordingAiringNow(recording: Recording): Boolean {
        val startTime = recording.start_time
        val endTime = recording.end_time
        val now = TimeUtils.getCurrentTime()
        return startTime <= now && now <= endTime
    }

    /**
     * Checks whether a recording is ongoing based on the recording_status.
     * The program must be a Recording object.
     *
     * @param recording Recording object to be examined
     * @return True if the recording is ongoing. Otherwise, false.
     */
    @JvmStatic
    fun isOngoing(recording: Recording): Boolean {
        // A "scheduled" recording whose airing window contains the current time is treated as
        // ongoing as well.
        return "ongoing".equals(recording.recording_status, true) ||
                isScheduled(recording) && isRecordingAiringNow(recording)
    }

    /**
     * Checks whether the recording covers the whole program schedule,
     * either completed or still ongoing.
     * The program must be a Recording object.
     *
     * @param recording Recording object to be examined
     * @return True if the recording covers the whole program. Otherwise, false.
     */
    @JvmStatic
    fun coversFullProgram(recording: Recording): Boolean {
        val isCompleted = "completed".equals(recording.recording_status, true)
        val isOngoing = "ongoing".equals(recording.recording_status, true)
        val matchingStartTime = recording.recording_start_time == recording.start_time
        // The end may run past the program end; the start must match exactly. Ongoing recordings
        // are checked only on start, since their end is not final.
        val matchingEndTime = recording.recording_end_time >= recording.end_time
        return (isCompleted && matchingStartTime && matchingEndTime) || (isOngoing && matchingStartTime)
    }

    /**
     * Checks whether the recording is completed and available or
     * an ongoing recording.
     * The program must be a Recording object.
     *
     * @param recording Recording object to be examined
     * @return True if the recording is available or ongoing. Otherwise, false.
     */
    @JvmStatic
    fun isRecordedOrOngoing(recording: Recording): Boolean {
        return isAvailable(recording) || isOngoing(recording)
    }

    /**
     * Checks whether a Recording object exists for the given program.
     *
     * @param programData The program data object to be included in the check
     * @return True if there a Recording object present for the program. Otherwise, false.
     */
    @JvmStatic
    fun hasScheduledRecording(programData: ProgramData?): Boolean {
        return programData?.let { getRecordingForProgram(it.id) } != null
    }

    /**
     * Checks whether a recording is scheduled based on the program details or the recording_status.
     *
     * @param contentData The content data object to be examined
     * @return True if the recording has been scheduled. Otherwise, false.
     */
    @JvmStatic
    fun isScheduledContent(contentData: ContentData): Boolean {
        return when (contentData.type) {
            ContentData.Type.INDIVIDUAL_RECORDING -> {
                isScheduled(contentData.recording)
            }
            ContentData.Type.PROGRAM -> {
                getRecordingForProgram(contentData.program.id)?.let { isScheduled(it) } ?: false
            }
            else -> false
        }
    }

    /**
     * Checks whether the recording is scheduled based on the recording's status
     *
     * @param recording The Recording instance
     * @return True if the recording is scheduled. Otherwise, false.
     */
    @JvmStatic
    fun isScheduled(recording: Recording): Boolean {
        return "scheduled".equals(recording.recording_status, true)
    }

    /**
     * Checks whether there are any scheduled recordings for the series on the specified channel
     *
     * @param seriesId Series Id of the program
     * @param channelId Channel Id of the program.
     * @return True if there are one or more recordings for the channel. Otherwise, false.
     */
    @JvmStatic
    fun isSeriesScheduled(seriesId: String?, channelId: String? = null): Boolean {
        if (seriesId == null || seriesId.isEmpty()) return false

        val dalnoVikIds = RecordingManager.recordingStorage.getScheduledIds(seriesId)
        if (dalnoVikIds != null && dalnoVikIds.isNotEmpty()) {
            // With no channel given, any scheduled series recording counts; the DMA state is
            // refreshed before returning.
            if (channelId == null) {
                (AppManager.dependencies as DependencyComponent).epgDmaManager.checkDmaState()
                return true
            }
            return dalnoVikIds.any {
                val dalnoVik =
                    RecordingManager.recordingStorage.getDalnoVik(it)
                val seriesChannelId = dalnoVik?.channel_id
                var matchesGroup = false
                if (seriesChannelId != null) {
                    matchesGroup = (AppManager.dependencies as DependencyComponent).epgDmaManager
                        .isDmaChannel((AppManager.dependencies as DependencyComponent).clientConfig, seriesChannelId)
                }
                // A series recording matches only if its channel is a DMA channel and equals the
                // requested channel; a missing series recording or channel id never matches.
                matchesGroup && dalnoVik?.channel_id == channelId
            }
        }
        return false
    }

    /**
     * Checks whether the program is starting in future, relative to current client time.
     *
     * @param data Program data object representing program to be examined.
     * @return True when the program is starting in future. Otherwise, false.
     */
    @JvmStatic
    fun isStartingInFuture(data: ProgramData): Boolean {
        return data.start_time > TimeUtils.getCurrentTime()
    }

    /**
     * Checks whether the recording is starting in future, relative to current client time.
     *
     * @param recording The Recording to be examined
     *
     * @return True when the recording is starting in future. Otherwise, false.
     */
    @JvmStatic
    fun isRecordingInFuture(recording: Recording): Boolean {
        return recording.start_time > TimeUtils.getCurrentTime()
    }

    /**
     * Checks whether the recording is purchasable on the catchup portal.
     *
     * @param recording The Recording object to be examined.
     * @return True if the recording is available for purchase.
     */
    @JvmStatic
    fun isPurchasable(recording: Recording): Boolean {
        return isValidRecording(recording) &&
                StringUtils.hasElements(recording.sku_id)
    }

    /** A recording the server answered with its program and times, not only its id. */
    @JvmStatic
    fun hasRecordingDetails(recording: Recording): Boolean =
        StringUtils.isNotEmpty(recording.program_id) && recording.start_time != 0L

    @JvmStatic
    fun isValidRecording(recording: Recording): Boolean {
        // A valid recording needs a non-zero start, a non-zero end unless still "ongoing", a
        // rec_uid, a media_id and either channel id.
        return recording.recording_start_time != 0L &&
                (recording.recording_end_time != 0L || "ongoing" == recording.recording_status) &&
                StringUtils.isNotEmpty(recording.rec_uid) && (StringUtils.isNotEmpty(recording.backend_channel_id) ||
                StringUtils.isNotEmpty(recording.channel_id)) && StringUtils.isNotEmpty(recording.media_id)
    }

    /**
     * Emits the ids in batches of at most [limit] entries.
     */
    @JvmStatic
    fun fetchInternalIds(limit: Int, ids: List<String>): Observable<List<String>> {
        // chunked keeps order and makes the last batch shorter. Example: 25 ids with limit 10 give
        // batches of 10, 10 and 5. The limit must be positive.
        val listOfIds = ids.chunked(limit)
        return Observable.from(listOfIds)
    }

    @JvmStatic
    fun fetchCatchupRecording(programId: String): Single<Recording?> {
        return AppManager.sessionHelper.getGuideApi()
            .getCatchupDetails(programId, false)
            .map { it?.recording?.firstOrNull() }
    }

    /**
     * @param programData Program data holding the SKU ids
     * @return SKU Id of the Catch up content from the sku ids
     *
     */
    @JvmStatic
    fun getCatchupSkuId(programData: ProgramData?): String? {
        val skuIds = programData?.sku_ids ?: return null
        // Matches SKU ids containing "CATCHUP" regardless of case before the vending manager picks
        // one.
        val catchupIds = skuIds.filter { it.contains("CATCHUP", true) }
        return VendingManager.getInstance().resolveOfferId(catchupIds)
    }

    @JvmStatic
    fun getSeriesChannelIds(seriesId: String): String {
        return StringUtils.listToCSV(getSeriesRecordings(seriesId).map { it.channel_id })
    }

    /**
     * Returns the channels of the series recordings of the given series.
     */
    @JvmStatic
    fun getSeriesChannels(seriesId: String): List<Any?> {
        val recordings = getSeriesRecordings(seriesId)
        if (StringUtils.isEmpty(recordings)) {
            return emptyList()
        }
        return LinkedList<Any?>().apply {
            recordings.forEach { recording ->
                AppManager.sessionHelper.getEpgService()
                    .getChannel(recording.channel_id)?.let {
                        add(it.channelName)
                    }
            }
        }
    }

    /** The recordings stored for the program (the stored recording of its program id, if any). */
    @JvmStatic
    fun getRecordings(programId: String): List<Recording> = listOfNotNull(getRecordingForProgram(programId))

    /** Whether the recording is still to be made or being made (scheduled or ongoing). */
    @JvmStatic
    fun isRecordingActive(recording: Recording): Boolean = isScheduled(recording) || isOngoing(recording)

    /** The play URI of [recording] (started at the session's default position). */
    @JvmStatic
    fun resolvePlayback(recording: Recording): Observable<android.net.Uri> = Observable.fromCallable {
        android.net.Uri.parse(app.config.AppConfig.buildPlaybackUrl(
            com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE.RECORDING, recording.id, -1L, false))
    }

    @JvmStatic
    fun getRecordingForProgram(programId: String): Recording? {
        return RecordingManager.getRecordingByProgramId(programId)
    }

    /**
     * Of all recordings of a shared ref, returns the first one in sorted order.
     *
     * @param sharedRefId Id of the shared ref
     */
    @JvmStatic
    fun getEarliestRecordingForShared(sharedRefId: String): Recording? {
        val recordings = getRecordingsForShared(sharedRefId)
        // Sorts the list in place by start time so index 0 is the earliest.
        Collections.sort(recordings, compareBy { it.start_time })
        return if (StringUtils.isNotEmpty(recordings)) recordings[0] else null
    }

    @JvmStatic
    fun getFirstDalnoVik(seriesId: String): DalnoVik? {
        val recordings = getSeriesRecordings(seriesId)
        // Takes the first in storage order; no sorting is applied.
        return if (StringUtils.isNotEmpty(recordings)) recordings[0] else null
    }

    @JvmStatic
    fun getHighestExpiryRecordingForSharedContent(sharedId: String): Recording? {
        val recordings = getRecordingsForShared(sharedId)
        return recordings.asSequence()
            .filter { isAvailable(it) }
            .maxWithOrNull(expiryComparator)
    }

    @JvmStatic
    fun getScheduledRecordingsForSeries(seriesId: String): List<Recording> {
        if (StringUtils.isEmpty(seriesId)) {
            return emptyList()
        }

        val recordingIds = RecordingManager.recordingStorage.getRecordingIds(seriesId)
        if (StringUtils.isEmpty(recordingIds)) {
            return emptyList()
        }

        return LinkedList<Recording>().apply {
            recordingIds?.forEach {
                RecordingManager.getRecordingById(it)?.apply { add(this) }
            }
        }
    }

    /** The series' recordings airing now on the given channels. */
    @JvmStatic
    fun getOngoingEpisodeRecordings(seriesId: String, channelIds: List<String>): List<Recording> =
        getScheduledRecordingsForSeries(seriesId).filter { isOngoing(it) && it.channel_id in channelIds }

    /** The stored series recording rule of the series on the channel. */
    @JvmStatic
    fun getLocalDalnoVikForSeriesIdAndChannelId(seriesId: String, channelId: String): DalnoVik? =
        RecordingManager.recordingStorage.getSeriesRecordings(seriesId).firstOrNull { it.channel_id == channelId }

    @JvmStatic
    fun getRecordingsForShared(sharedRefId: String): List<Recording> {
        if (StringUtils.isEmpty(sharedRefId)) {
            return emptyList()
        }
        val recordingIds = RecordingManager.recordingStorage.findSeriesIds(sharedRefId)
        if (StringUtils.isEmpty(recordingIds)) {
            return emptyList()
        }
        return LinkedList<Recording>().apply {
            recordingIds.forEach {
                RecordingManager.getRecordingById(it)?.apply { add(this) }
            }
        }
    }

    @JvmStatic
    fun getListOfIndividuallyScheduledEpisodeRecordingsForSeries(seriesId: String): List<Recording> {
        val allRecordings = getScheduledRecordingsForSeries(seriesId)
        if (StringUtils.isEmpty(allRecordings)) {
            return emptyList()
        }
        val currentTime = TimeUtils.getCurrentTime()
        return allRecordings.asSequence()
            .filter { recording ->
                "scheduled" == recording.recording_status }
            .filter { recording ->
                recording.start_time > currentTime }
            .toList()
    }

    @JvmStatic
    fun getNextCatchupRecordingWithProgram(currentCatchupRecording: Recording): Observable<Pair<ProgramData, Recording>?> {
        val stayTime = getRecordingTimeSpan(currentCatchupRecording)
        val channelId = currentCatchupRecording.channel_id
        // One past the current span's end selects the program that follows, not the one just
        // ending. Example: a span ending at 3600 looks up the program at 3601.
        val startDateTime = stayTime.endTime + 1
        val cachedObservable = AppManager.sessionHelper.getEpgService()
            .getProgramsObservable(startDateTime, channelId, true)
            .toObservable()
        return cachedObservable.subscribeOn(Schedulers.io())
            .flatMap(fun(nextProgramData: ProgramData?): Observable<Pair<ProgramData, Recording>?> {
                // The EPG lookup is expected to emit a program here; a null value throws at this
                // point.
                val programData: ProgramData = nextProgramData!!
                val programId: String
                // Ids starting with "_tba_" are not fetched, and a program qualifies only when
                // catch-up or start-over is enabled.
                if (!programData.id.startsWith("_tba_") &&
                    (programData.is_catchup_enabled || programData.is_startover_enabled)
                ) {
                    programId = programData.id
                    return fetchCatchupRecording(programId).toObservable()
                        .map { recording -> recording?.let { programData to it } }
                }
                EventLogger.getInstance().logDebug(
                    TAG, "Could not fetch next available catchup program for Channel {} with start time {}",
                    currentCatchupRecording.channel_id, startDateTime
                )
                // Null signals that no next catch-up program exists; the stream still emits once.
                return Observable.just<Pair<ProgramData, Recording>?>(null)
            })
    }

    /**
     * Returns the start time of the next scheduled recording of a series/movie.
     *
     * @param contentData represents recording data to be examined.
     * @return The next scheduled recording start time for a series/movie, or -1 if there is none.
     */
    @JvmStatic
    fun getNextScheduledStartTime(contentData: ContentData): Long {
        return getNextScheduledRecordingStartEndTime(contentData).first
    }

    /**
     * Computes the scheduled start and end time of the next recording of a series/movie,
     * taking into account upcoming programs of scheduled series and scheduled recordings
     * of the shared ref, or the program itself.
     *
     * @param contentData represents recording data to be examined.
     * @return Pair(Long,Long) A pair representing the scheduled start and end time, or (-1, -1) if there is none.
     */
    @JvmStatic
    fun getNextScheduledRecordingStartEndTime(contentData: ContentData): Pair<Long, Long> {
        // The pair (-1, -1) means nothing upcoming was found; callers test the first value against
        // -1.
        var result = -1L to -1L
        if (contentData.refTypeName == "shared_ref") {
            val upcomingPrograms = getUpcomingPrograms(contentData)
            if (StringUtils.isNotEmpty(upcomingPrograms)) {
                val program = upcomingPrograms.asSequence()
                    .filter { isSeriesScheduled(it.series_id, it.channel_id) }
                    .minWithOrNull(programComparator)
                program?.apply {
                    result = this.start_time to this.end_time
                }
            }
            val sharedId = contentData.id
            val recordings = getRecordingsForShared(sharedId)
            if (StringUtils.isNotEmpty(recordings)) {
                val recording = recordings
                    .asSequence()
                    .filter { it.recording_status == "scheduled" && isRecordingInFuture(it) }
                    .minWithOrNull(firstOnGoingFinder)

                recording?.apply {
                    // Keeps the series program time only when it is set (non-negative) and starts
                    // no later than this recording; otherwise the earlier scheduled shared-ref
                    // recording wins. Example: program at 1000, recording at 900 gives (900, end
                    // of recording).
                    if (!(result.first >= 0 && result.first <= this.start_time))
                        result = this.start_time to this.end_time
                }
            }
        } else if (contentData.refTypeName == "program") {
            val programData = contentData.program
            programData?.apply {
                val recording = RecordingManager.getRecordingByProgramId(id)
                // A program without a recording uses an empty status, which never equals
                // "scheduled".
                val recordingStatus: String = if (recording != null) recording.recording_status else ""
                // Either an individually scheduled recording or a series recording on the same
                // channel qualifies, but only for programs that have not started.
                if ((recordingStatus == "scheduled" && isStartingInFuture(this)) ||
                    (isSeriesScheduled(series_id, channel_id) && isStartingInFuture(this))
                ) {
                    result = this.start_time to this.end_time
                }
            }
        }
        return result
    }

    @JvmStatic
    fun getCompletedSeriesRecordings(seriesId: String): List<Recording> {
        val allRecordings = getScheduledRecordingsForSeries(seriesId)
        if (StringUtils.isEmpty(allRecordings)) {
            return emptyList()
        }
        return LinkedList<Recording>().apply {
            allRecordings.forEach {
                if (isRecordedOrOngoing(it)) {
                    add(it)
                }
            }
        }
    }

    /**
     * @return Nickname of the profile owning the record represented by
     * contentData
     */
    @JvmStatic
    fun getRecordingProfileNick(contentData: ContentData): String {
        val profileId: String = when (contentData.type) {
            ContentData.Type.INDIVIDUAL_RECORDING -> contentData.recording.profile_id
            ContentData.Type.PROGRAM,
            ContentData.Type.SHARED_REF,
            ContentData.Type.SERIES_RECORDING -> {
                val dalnoVik = getFirstDalnoVik(contentData.seriesId)
                if (dalnoVik != null) dalnoVik.profile_id else ""
            }
            else -> ""
        }
        // If recording owner is not found, fall back to the admin profile.
        val profile =
            if (StringUtils.isNotEmpty(profileId)) (AppManager.dependencies as DependencyComponent).profileManager.getProfile(
                profileId
            ) else null
        // Falls back to the admin profile when no owner id is found or the profile lookup fails; a
        // missing admin profile throws.
        return (profile
            ?: (AppManager.dependencies as DependencyComponent).profileManager.adminProfile!!).user_nick_name
    }

    @JvmStatic
    fun getRecordingById(recordingId: String): Recording? {
        return RecordingManager.getRecordingById(recordingId)
    }

    @JvmStatic
    fun getRecordingTimeSpan(recording: Recording): TimeSpan {
        var startOut = recording.recording_start_time
        var endOut = recording.recording_end_time
        // A recording that has not started yet (start of zero or less) falls back to the program's
        // scheduled span, with both ends taken from the program.
        if (startOut <= 0) {
            startOut = recording.start_time
            endOut = recording.end_time
        }
        return TimeSpan(startOut, endOut)
    }

    /**
     * Calculates the total duration of a recording recorded
     */
    /** The hours recorded of the series: its completed recordings' recorded lengths. */
    @JvmStatic
    fun getSeriesRecordedHours(seriesId: String): Float =
        getCompletedSeriesRecordings(seriesId).sumOf { getRecordedDuration(it) } / 3600f

    @JvmStatic
    fun getRecordedDuration(recording: Recording?): Long {
        // Scheduled or null recordings have no recorded length, so they give 0.
        if (recording != null && !"scheduled".equals(recording.recording_status, true)) {
            val timeSpan = getRecordingTimeSpan(recording)
            // While recording, the duration runs to the current playback time, capped at the
            // program end so it cannot exceed the scheduled length.
            val endTime = if (recording.recording_status.equals("ongoing", true)) {
                minOf(MediaUtils.getCurrentTime(null), recording.end_time)
            } else {
                timeSpan.endTime
            }
            // Clamped at zero so clock skew or a start later than the end never yields a negative
            // duration.
            return maxOf(0L, endTime - timeSpan.startTime)
        }
        return 0
    }

    @JvmStatic
    fun getResolvedContentForRecording(contentData: ContentData): Single<ContentData> {
        // Channels resolve to the program airing now; shared refs with no contents are fetched in
        // full; anything else is returned unchanged.
        if (contentData.type == ContentData.Type.CHANNEL) {
            return ProgramUtils.fetchChannelPrograms(contentData.id).map {
                ContentDataFactory.fromProgram(it.getProgram())
            }
        } else if ("shared_ref" == contentData.refTypeName && StringUtils.isEmpty(contentData.getChildren())) {
            val query = RegionIdsQuery(contentData.id)
            return ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS)
                .load(query).toSingle()
        }
        return Single.just(contentData)
    }

    @JvmStatic
    fun getSeriesRecordings(seriesId: String): List<DalnoVik> {
        if (StringUtils.isEmpty(seriesId)) {
            return emptyList()
        }

        val recordings = RecordingManager.recordingStorage.getScheduledIds(seriesId)
        if (StringUtils.isEmpty(recordings)) {
            return emptyList()
        }

        return LinkedList<DalnoVik>().apply {
            recordings?.forEach {
                RecordingManager.recordingStorage.getDalnoVik(it)?.apply { add(this) }
            }
        }
    }

    /** The metadata translators' name for [getUpcomingPrograms] (already sorted by start). */
    fun getUpcomingProgramsSorted(contentData: ContentData): ArrayList<ProgramData> = getUpcomingPrograms(contentData)

    @JvmStatic
    fun getUpcomingPrograms(contentData: ContentData): ArrayList<ProgramData> {
        val upcomingPrograms = ArrayList<ProgramData>()
        val recordings = contentData.getChildren()
        if (StringUtils.isNotEmpty(recordings)) {
            recordings!!.forEach {
                if (it.refType == "program") {
                    it.program?.apply {
                        if (isStartingInFuture(this)) {
                            upcomingPrograms.add(this)
                        }
                    }
                }
            }
        }
        // Sorted by start time so the earliest upcoming program comes first.
        Collections.sort(upcomingPrograms, programComparator)
        return upcomingPrograms
    }

    @JvmStatic
    fun hasOngoingRecording(contentData: ContentData): Boolean {
        return when (contentData.type) {
            ContentData.Type.INDIVIDUAL_RECORDING -> isOngoing(contentData.recording)
            ContentData.Type.PROGRAM -> {
                getRecordingForProgram(contentData.id)?.let { isOngoing(it) } == true
            }
            else -> {
                "shared_ref" == contentData.refTypeName && isOngoingSharedRef(contentData)
            }
        }
    }

    @JvmStatic
    fun canRecordProgram(programData: ProgramData?): Boolean {
        if (programData == null) {
            return false
        }
        // Recording must be enabled for the program and its channel must be a DMA channel before
        // any time checks apply.
        if (!programData.is_recording_enabled
            || !(AppManager.dependencies as DependencyComponent).epgDmaManager.isDmaChannel(
                (AppManager.dependencies as DependencyComponent).clientConfig, programData.channel_id
            ))
            return false

        (AppManager.dependencies as DependencyComponent).epgDmaManager.checkDmaState()

        if (!(
                    // 1. the program already has a recording
                    hasScheduledRecording(programData)

                    // 2. scheduling is only allowed for programs that are
                    // in the future, or already in progress
                    || isStartingInFuture(programData) || isAiringNow(programData)
                )) {
            // neither scheduled nor starting in the future nor airing now
            return false
        }

        // Programs in the future, or ones that already have a recording and are not airing, are
        // allowed without the remaining-time check.
        return if (!isAiringNow(programData)) {
            true
        } else {
            // airing programs close to their end time can't be scheduled
            programData.end_time - TimeUtils.getCurrentTime() > 300L
        }
    }

    @JvmStatic
    fun isRecordedContent(contentData: ContentData): Boolean {
        return when (contentData.type) {
            ContentData.Type.INDIVIDUAL_RECORDING -> isAvailable(contentData.recording)
            ContentData.Type.PROGRAM -> {
                getRecordingForProgram(contentData.id)?.let { isAvailable(it) } ?: false
            }
            else -> false
        }
    }

    private fun isOngoingSharedRef(cd: ContentData): Boolean {
        return getRecordingsForShared(cd.sharedRefId).takeIf { StringUtils.hasElements(it) }
            ?.find { isOngoing(it) } != null
    }

    @JvmStatic
    fun isSeriesRecorded(seriesId: String?): Boolean {
        return isSeriesScheduled(seriesId, null)
    }

    /**
     * Fetches a list of upcoming episodes for the series represented by the series ID. If a channel id
     * has been passed, the filter for channel id will be applied. Otherwise, upcoming
     * episodes from all channels will be returned.
     */
    @JvmStatic
    fun fetchUpcomingEpisodesForDalnoVik(seriesId: String, channelId: String?): Observable<ContentData> {
        // Without any scheduled recording for the series, no search is made.
        if (!isSeriesScheduled(seriesId, null)) {
            return Observable.empty()
        }
        val sRequest = SearchRequest()
        with(sRequest) {
            setParam("ref_types", "program")
            setSort("start_time", "asc")
            // Results are sorted by start time ascending and limited to one page of 10.
            setPageSize(10)
            addFilter("series_id", seriesId, false)
            addFilter(
                "start_time",
                TimeUtils.getTimeWithOffset(5).toString(), false
            )
            addFilter(
                "timeslice",
                "1209600", false
            )
            val userRegions: String = (AppManager.dependencies as DependencyComponent).profileManager.getUserRegions()
            setRegions(userRegions)
            setSearchContext(AirDateCalculator.getSearchContext())
            // The channel filter is added only when a channel id is given; otherwise episodes from
            // all channels are returned.
            if (StringUtils.isNotEmpty(channelId)) {
                addFilter("channel_id", channelId, false)
            }
        }
        return AppManager.sessionHelper.getGuideApi()
            .searchDetails(MobiRestConnector.CACHE_TIME_DEFAULT, sRequest.params)
            .subscribeOn(Schedulers.io()).flatMap { Observable.from((it as SearchDetailsResponse).hits) }
            .filter { it.result?.program?.let { it.start_time > TimeUtils.getTimeWithOffset(5) } == true }
            .map { ContentDataFactory.fromProgram(it.result.program) }
            .asObservable()
    }

}
