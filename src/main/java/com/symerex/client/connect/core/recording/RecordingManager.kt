/*
 * Keeps one process-wide object that schedules, cancels, deletes and updates individual and series
 * recordings through a recording API. It copies each server result into the local recording
 * storage and emits the changed item on a subject that screens observe. initialize must run before
 * anything that touches api, recordingLoader or scheduledEpisodeLoader, because those are lateinit
 * and throw UninitializedPropertyAccessException if read earlier. Both individual paths build a
 * deferred request, adjust the returned recording's status, write it to storage by action, emit a
 * ContentData on recordingUpdates and call listeners on delete. The series path handles the
 * per-channel results in handleDalnoVikResponse, while the quota type is derived from the stored
 * usage summary and changes are pushed on quotaChangePublisher.
 */
package com.symerex.client.connect.core.recording

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.datasources.CallbackDispatcher
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.media.RecordingEvent
import com.symerex.client.connect.core.login.CallableTask
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.presenters.BadgeActionRunner
import com.symerex.client.connect.core.recording.api.GuideRecordingApi
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.CreateSeriesChannelInfo
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.Recording_
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.rest.data.DalnoVikResponse
import com.symerex.client.rest.data.CancelDalnoVikResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.client.vending.VendingManager
import com.symerex.platform.core.dto.ErrorWrapper
import app.di.DependencyComponent
import app.details.info.ErrorLogAction
import database.RecordingDatabase
import storage.RecordingStorage
import retrofit2.HttpException
import rx.Completable
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * RecordingManager is responsible for retrieving recording information from the platform
 * and can call Recording API operations to modify recordings (schedule/cancel/delete etc.)
 */
@Suppress("TooManyFunctions", "MagicNumber", "StringLiteralDuplication", "LargeClass")
object RecordingManager {

    /**
     * Log tag for the debug lines written when an action string matches no branch.
     */
    @JvmField
    internal val tag = RecordingManager::class.java.simpleName

    private val finishedStatuses: Set<String> =
            setOf("completed", "discontinuity", "partial", "ongoing")

    /**
     * Each recording-based request gets a new ArrayList copy of this list as its
     * recording_devices.
     */
    internal val netpvrTypes: List<String> = listOf("netpvr")

    /**
     * Set only by initialize and shared by the request paths and both loader implementations.
     */
    internal lateinit var api: GuideRecordingApi

    lateinit var scheduledEpisodeLoader: ScheduledEpisodeLoader

    /**
     * Stays ZERO until initialize or loadRecordingUsageSummary derives it from a usage summary
     * with getQuotaType.
     */
    @JvmField
    var quotaType = QuotaType.ZERO

    /**
     * A PublishSubject replays nothing, so only subscribers present when a quota change is emitted
     * receive it.
     */
    private val quotaChangePublisher = PublishSubject.create<QuotaChangeModel>()

    /**
     * Every successful individual or series action emits the affected item here, and
     * observeRecordingUpdates exposes it to callers.
     */
    internal val recordingUpdates = PublishSubject.create<ContentData>()

    var initialized: Boolean = false

    /**
     * Set to true by the first emission of the loader's recordings (only when the scheduled
     * recording API is enabled) and never cleared in this object.
     */
    var seriesLoaded: Boolean = false

    /**
     * Chooses the loader implementation in initialize and the refresh path in
     * updateRecordingsForSharedContent.
     */
    internal var useRecordingLoaderV53 = false

    /**
     * Storage that does nothing until initialize replaces it, so getRecordingDatabase fails with
     * IllegalStateException before then.
     */
    var recordingStorage: RecordingStorage = NoOpRecordingStorage()

    internal lateinit var recordingLoader: RecordingDataSource

    /**
     * Only notifyDeleteListeners reads this list, after a successful delete action.
     */
    private val listeners: ArrayList<RecordingListener> = ArrayList()

    /**
     * The order of steps matters: storage is assigned before the quota type is read from it, and
     * api before the loader that receives it.
     */
    fun initialize(
            guideAPI: GuideAPI?,
            authController: AuthController,
            recordingStorage: RecordingStorage,
            useRecordingLoaderV53: Boolean,
            aggregatorAPI: AggregatorAPI?,
            profileManager: ProfileManager,
            vendingManager: VendingManager?,
            sharedPrefsManager: PreferencesManager
    ) {
        initialized = true
        this.useRecordingLoaderV53 = useRecordingLoaderV53
        this.recordingStorage = recordingStorage
        api =
                GuideRecordingApi(
                        guideAPI,
                        authController,
                        profileManager
                )
        // Uses whatever summary is already stored; no network request is made here.
        quotaType = getQuotaType(getRecordingUsageSummary())
        recordingLoader = if (useRecordingLoaderV53) RecordingLoaderV53(api, recordingStorage) else LegacyRecordingLoader(api, recordingStorage)
        // Throws ClassCastException if the storage is not a RecordingDatabase, and
        // NullPointerException if aggregatorAPI or vendingManager is null.
        scheduledEpisodeLoader = ScheduledEpisodeLoader(recordingStorage as RecordingDatabase, authController, aggregatorAPI!!, profileManager, vendingManager!!, sharedPrefsManager)
        if (ContentUtils.isScheduledRecordingApiEnabled()) {
            // Without the scheduled recording API, seriesLoaded is never set by this object.
            listenToSeriesRecordingsLoaded()
        }
    }

    private fun listenToSeriesRecordingsLoaded() {
        // The flag is set on each emission and never reset, so after the first emission it reads
        // true for the rest of the process.
        recordingLoader.observeRecordings().subscribe { seriesLoaded = true }
    }

    fun logRecordingInfo(action: String) {
        // The keys are the same lowercase action strings used by the manage methods; any other
        // string only writes a debug log line.
        when (action) {
            "create" -> EventLogger.getInstance().postEvent(RecordingEvent("Scheduled Recording"))
            "delete" -> EventLogger.getInstance().postEvent(RecordingEvent("Deleted Recording"))
            "cancel" -> EventLogger.getInstance().postEvent(RecordingEvent("Cancelled Recording"))
            "update" -> EventLogger.getInstance().postEvent(RecordingEvent("Updated Recording"))
            else -> EventLogger.getInstance().logDebug(tag, "logRecordingInfo {$action} not matched")
        }
    }

    /**
     * Fetches the summary on io, stores it, and falls back to the stored copy on any request
     * error. It then recomputes quotaType and publishes a change when the type differs or force is
     * set. Because onErrorResumeNext comes before doOnError, the error logger only sees failures
     * raised by the later steps, such as saving or publishing.
     */
    fun loadRecordingUsageSummary(endpointUrl: String? = null, force: Boolean = false): Completable {
        return Single.defer(RecordingUsageCallable(endpointUrl, 1) as java.util.concurrent.Callable<Single<RecordingUsageSummary>>)
                // The backend's summary is stored: the screens read it back through getRecordingUsageSummary().
                .doOnSuccess { summary: RecordingUsageSummary -> recordingStorage.saveUsageSummary(summary) }
                // A failed request falls back to the stored summary.
                .onErrorResumeNext { Single.just(getRecordingUsageSummary()) }
                .doOnSuccess { summary: RecordingUsageSummary ->
                    val previousQuotaType = quotaType
                    // For example, a previous FIXED and a new UNLIMITED gives UPGRADE if UNLIMITED
                    // has the higher rank. With force and no change, the model carries equal types
                    // and a null change type.
                    quotaType = getQuotaType(summary)
                    if (force || previousQuotaType != quotaType) {
                        quotaChangePublisher.onNext(QuotaChangeModel(quotaType, previousQuotaType,
                                if (quotaType.rank() > previousQuotaType.rank()) QuotaChangeType.UPGRADE
                                else if (quotaType.rank() < previousQuotaType.rank()) QuotaChangeType.DOWNGRADE else null))
                    }
                }
                .doOnError(ErrorLogAction(6) as rx.functions.Action1<Throwable>)
                .toCompletable()
                .subscribeOn(Schedulers.io())
    }

    /**
     * A program takes precedence over a recording. The program path is marked as a user action, so
     * its HTTP errors are translated. Neither present yields an error Completable rather than a
     * thrown exception.
     */
    fun startRecording(contentData: ContentData): Completable {
        val program = contentData.program
        return if (program != null) {
            manageIndividualRecording(
                    program, null, "create", true
            )
        } else {
            val recording = contentData.recording
            if (recording != null) {
                manageIndividualRecording(recording, null, "create")
            } else {
                Completable.error(IllegalArgumentException("Can not perform Start Recording Operation"))
            }
        }
    }

    /**
     * Same dispatch as startRecording with the "cancel" action; a cancelled upcoming recording is
     * removed locally, while a past or airing one is kept.
     */
    fun cancelRecording(contentData: ContentData): Completable {
        val program = contentData.program
        return if (program != null) {
            manageIndividualRecording(
                    program, null, "cancel", true
            )
        } else {
            val recording = contentData.recording
            if (recording != null) {
                manageIndividualRecording(recording, null, "cancel")
            } else {
                Completable.error(IllegalArgumentException("Can not perform Cancel Recording Operation"))
            }
        }
    }

    @JvmStatic
    fun deleteRecording(contentData: ContentData): Completable {
        val program = contentData.program
        return if (program != null) {
            manageIndividualRecording(
                    program, null, "delete", true
            )
        } else {
            val recording = contentData.recording
            if (recording != null) {
                manageIndividualRecording(recording, null, "delete")
            } else {
                Completable.error(IllegalArgumentException("Can not perform Delete Recording Operation"))
            }
        }
    }

    /**
     * The request is built lazily at subscription time on the io scheduler. A null result
     * completes without storing or emitting anything, but RecordingApiCallAction still runs on
     * completion because doOnCompleted sits after the whole chain.
     */
    fun manageIndividualRecording(
            programData: ProgramData, quotaType: String?, action: String, isUserAction: Boolean
    ): Completable {
        // A new recording has no existing id; other actions use the stored recording's id or an empty one
        val existingRecordingId: String? =
                if ("create" == action) {
                    null
                } else {
                    // Looked up in local storage by program id, so a recording never stored
                    // locally is sent with an empty id.
                    val recording = RecordingUtils.getRecordingForProgram(programData.id)
                    if (recording != null) recording.id else ""
                }

        val recordingActionCompletable = Single.defer(
                ScheduleRecordingCallable(
                        programData, existingRecordingId, quotaType, action
                ) as java.util.concurrent.Callable<Single<Recording?>>
        )
                .doOnSuccess { recording: Recording? ->
                    if (recording != null) {
                        var updatedRecording: Recording = recording
                        // A reply without details is completed from the stored copy and the
                        // program before it is saved, so the stored row has names, times and ids.
                        if (!RecordingUtils.hasRecordingDetails(recording)) {
                            updatedRecording = fillIndividualRecordingFromProgram(programData, recording, action)
                        }
                        // For an upcoming program keepOnCancel is false, so a cancel deletes the
                        // local row. For an airing or past program the row is kept, with status
                        // "completed" set by the fill step.
                        val isUpcoming = ContentDataFactory.fromProgram(programData).isUpcoming
                        modifyLocalIndividualRecordings(updatedRecording, action, !isUpcoming)
                        recordingUpdates.onNext(
                                ContentDataFactory.fromRecording(updatedRecording, programData, false)
                        )
                        // Does nothing unless the action is "delete".
                        notifyDeleteListeners(action, updatedRecording)
                    }
                }
                .toCompletable()
        return (if (isUserAction) {
            // Only user actions have HTTP errors translated into MobiErrorException; other callers
            // receive the raw error.
            recordingActionCompletable.onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
        } else {
            recordingActionCompletable
        })
                .subscribeOn(Schedulers.io())
                .doOnCompleted(
                        RecordingApiCallAction(
                                programData, existingRecordingId, quotaType, action
                        )
                )
    }

    /**
     * Works on the stored copy when it has details, otherwise on the server's object, and changes
     * that object in place before returning it. The status is set by action, then each empty field
     * is taken from the program; fields that already have a value are never overwritten.
     */
    private fun fillIndividualRecordingFromProgram(
            currentProgram: ProgramData,
            recording: Recording,
            action: String
    ): Recording {
        var tempRecording = recording
        val storedRecording = getRecordingById(recording.id)
        if (storedRecording != null && RecordingUtils.hasRecordingDetails(storedRecording)) {
            tempRecording = storedRecording
        }
        // "delete" and "update" reach the else branch and only log an error; the field backfill
        // below still runs for them.
        when (action) {
            "create" -> {
                // A program airing now becomes "ongoing" with a start of the current time;
                // otherwise it becomes "scheduled" at the program's start_time.
                tempRecording.recording_status =
                        if (RecordingUtils.isAiringNow(currentProgram)) "ongoing" else "scheduled"
                tempRecording.recording_start_time =
                        if (RecordingUtils.isAiringNow(currentProgram)) TimeUtils.getCurrentTime()
                        else currentProgram.start_time
            }
            "cancel" -> tempRecording.recording_status =
                    if (!ContentDataFactory.fromProgram(currentProgram).isUpcoming) "completed" else ""
            else -> EventLogger.getInstance()
                    .logError(RecordingUtils.TAG, "fillIndividualRecordingFromProgram $action not matched")
        }

        // Empty strings and empty collections count as missing, so only gaps are filled.
        if (StringUtils.isEmpty(tempRecording.program_id)) {
            tempRecording.program_id = currentProgram.id
        }
        if (StringUtils.isEmpty(tempRecording.series_id)) {
            tempRecording.series_id = currentProgram.series_id
        }
        if (StringUtils.isEmpty(tempRecording.channel_id)) {
            tempRecording.channel_id = currentProgram.channel_id
        }
        if (StringUtils.isEmptyCollection(tempRecording.category)) {
            tempRecording.category = currentProgram.category
        }
        if (StringUtils.isEmpty(tempRecording.series_name)) {
            tempRecording.series_name = currentProgram.series_name
        }
        if (StringUtils.isEmpty(tempRecording.name)) {
            tempRecording.name = currentProgram.name
        }
        if (StringUtils.isEmpty(tempRecording.post_roll_duration)) {
            // The post-roll is stored as the string "0" when the server gave none.
            tempRecording.post_roll_duration = "0"
        }
        if (StringUtils.isEmpty(tempRecording.profile_id)) {
            // Cast to DependencyComponent, so other dependency types throw ClassCastException
            // here.
            tempRecording.profile_id =
                    (AppManager.dependencies as DependencyComponent).profileManager.activeProfileId
        }
        if (StringUtils.isEmpty(tempRecording.shared_ref_id)) {
            tempRecording.shared_ref_id = currentProgram.shared_ref_id
        }
        // A zero timestamp is treated as unset and replaced with the program's time.
        if (tempRecording.start_time == 0L) {
            tempRecording.start_time = currentProgram.start_time
        }
        if (tempRecording.end_time == 0L) {
            tempRecording.end_time = currentProgram.end_time
        }
        if (StringUtils.isEmpty(tempRecording.child_protection_rating)) {
            tempRecording.child_protection_rating = currentProgram.child_protection_rating
        }
        if (StringUtils.isEmpty(tempRecording.media_aspect_ratio)) {
            tempRecording.media_aspect_ratio = currentProgram.media_aspect_ratio
        }
        return tempRecording
    }

    /**
     * Unlike the program overload, HTTP errors are always translated and BadgeActionRunner runs on
     * completion. The status comes from whether the recording lies in the future rather than from
     * the program.
     */
    fun manageIndividualRecording(
            recording: Recording, quotaType: String?, action: String
    ): Completable {

        // The same request as for a program, naming the stored recording and its program.
        return Single.defer {
            // The request is built inside defer, so the device id and fields are read again on
            // each subscription.
            val input = com.symerex.client.rest.data.RecordingInput()
            input.client_device_id = com.symerex.client.util.ExceptionFormatter.getDeviceId(AppManager.getAppContext())
            input.program_id = recording.program_id
            input.recording_id = recording.id
            // A null or empty quotaType leaves post_roll_duration unset on the request.
            if (StringUtils.isNotEmpty(quotaType)) {
                input.post_roll_duration = quotaType
            }
            input.recording_devices = ArrayList(netpvrTypes)
            // map widens the reply to a nullable Recording so the success handler can skip a null
            // result.
            api.sendRecordingRequest(action, input).map<Recording?> { it }
        }
                .doOnSuccess { result: Recording? ->
                    if (result != null) {
                        // When the server reply has no details, the caller's recording object is
                        // updated and stored instead of the reply.
                        val tempRecording = if (!RecordingUtils.hasRecordingDetails(result)) recording else result
                        val isRecordingInFuture = RecordingUtils.isRecordingInFuture(tempRecording)
                        if ("cancel" == action) {
                            // For example, cancelling a future recording sets status "" and
                            // keepOnCancel false, so the row is deleted. Cancelling a past
                            // recording sets "completed" and keeps it.
                            tempRecording.recording_status = if (isRecordingInFuture) "" else "completed"
                        } else if ("create" == action) {
                            // "create" becomes "scheduled" for a future start and "ongoing"
                            // otherwise; "delete" and "update" keep the status as received.
                            tempRecording.recording_status = if (isRecordingInFuture) "scheduled" else "ongoing"
                        }
                        modifyLocalIndividualRecordings(
                                tempRecording, action, !isRecordingInFuture
                        )
                        recordingUpdates.onNext(
                                ContentDataFactory.fromRecording(tempRecording)
                        )
                        notifyDeleteListeners(action, tempRecording)
                    }
                }
                .toCompletable()
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                .subscribeOn(Schedulers.io())
                .doOnCompleted(BadgeActionRunner(4, recording, quotaType, action))
    }

    /**
     * The action is compared ignoring case, so "DELETE" also triggers the callbacks; the recording
     * argument is not passed to listeners.
     */
    private fun notifyDeleteListeners(action: String, recording: Recording?) {
        if ("delete".equals(action, ignoreCase = true)) {
            val iterator: Iterator<RecordingListener> = listeners.iterator()
            while (iterator.hasNext()) {
                iterator.next().onRecordingDeleted()
            }
        }
    }

    /**
     * Runs inside doOnSuccess, so the RecordingException thrown at the end becomes the error of
     * the calling Completable. Each channel result counts either as a failure (it has an error) or
     * as a success whose series recording is stored and emitted.
     */
    internal fun handleDalnoVikResponse(
            response: DalnoVikResponse,
            action: String,
            seriesName: String
    ) {
        val seriesId = response.series_id
        val scheduledSeries = ArrayList<DalnoVik>()
        val successfulChannelIds = ArrayList<String>()
        val failedChannelIds = ArrayList<String>()
        val errors = ArrayList<ErrorWrapper>()
        for (info in response.series_recording_info) {
            val error = info.error
            if (error != null) {
                // error case
                errors.add(error)
                failedChannelIds.add(info.channel_id)
            } else {
                // success case
                scheduledSeries.add(info.series_recording)
                successfulChannelIds.add(info.channel_id)
            }
        }

        // The series that were successfully scheduled
        for (dalnoVik in scheduledSeries) {
            // The creation time is stamped locally, and only for "create".
            if (action == "create") {
                dalnoVik.creation_time = TimeUtils.getCurrentTime()
            }
            // Each successful series entry is stored and emitted before any failure is raised, so
            // partial successes reach storage and observers.
            modifyLocalSeriesRecordings(dalnoVik, action)
            val contentData = ContentDataFactory.fromDalnoVik(dalnoVik)
            recordingUpdates.onNext(contentData)
        }

        // Get the first recording
        val confirmedDalnoVik = scheduledSeries.firstOrNull()
        if (confirmedDalnoVik != null && successfulChannelIds.isNotEmpty()) {
            val recordingIds = ArrayList<String>()
            for (s in scheduledSeries) {
                recordingIds.add(s.id)
            }
            // Logs the first confirmed series together with the joined ids of all scheduled
            // entries and successful channels.
            EventLogger.getInstance()
                    .contentInfo
                    .update(
                            confirmedDalnoVik,
                            StringUtils.join(recordingIds),
                            StringUtils.join(successfulChannelIds)
                    )
            // This log line is written only when at least one channel succeeded.
            logRecordingInfo(action)

            // Throws NullPointerException if the response has no series_id. The group is read
            // after the loop above has already saved this response's entries.
            val oldDalnoVikGroup = getDalnoVikGroup(seriesId!!)
            val oldAllowRepeatRecording = oldDalnoVikGroup?.allowRepeatRecording ?: false

            // Episodes are refreshed on create, or when the repeat flag differs from the stored
            // group. For example, an update from false to true clears the stored scheduled
            // episodes through refreshScheduledEpisodes.
            if (action ==
                    "create" || oldAllowRepeatRecording !=
                    confirmedDalnoVik.allow_repeat_recording
            ) {
                refreshScheduledEpisodes(confirmedDalnoVik, action)
            }
        }

        // Failures are only reported when some channel failed and the series does not record on all channels
        if (successfulChannelIds.isNotEmpty() &&
                confirmedDalnoVik?.is_series_across_all_channels == true || errors.isEmpty()
        ) return

        // Because && binds tighter than ||, the method returns early when there are no errors, or
        // when some channel succeeded and the series covers all channels. For example, with 3
        // channels of which 1 failed and the series not on all channels, the exception carries 2
        // successful and 1 failed id. Its first argument is 0 for create and 1 otherwise, and its
        // last argument is true when any entry was scheduled.
        val exception = RecordingException(
                if (action != "create") 1 else 0, errors, scheduledSeries.isNotEmpty()
        )

        exception.seriesName = seriesName

        exception.successfulChannelIds = successfulChannelIds
        exception.failedChannelIds = failedChannelIds
        throw exception
    }

    /** Manages Local DB for Recordings - Handles Create / Update / Delete Operations for given actions  */
    private fun modifyLocalIndividualRecordings(
            recording: Recording?, action: String, keepOnCancel: Boolean
    ) {
        // A null recording, such as a program with no local copy, is ignored.
        if (recording == null) return
        when (action) {
            "create" -> recordingStorage.saveRecording(recording)
            "delete" -> recordingStorage.deleteRecording(recording)
            "update" -> recordingStorage.saveRecording(recording)
            "cancel" -> {
                // keepOnCancel is chosen by the caller from whether the recording is still
                // upcoming.
                if (keepOnCancel) recordingStorage.saveRecording(recording)
                else recordingStorage.deleteRecording(recording)
            }

            else -> EventLogger.getInstance()
                    .logDebug(tag, "modifyLocalIndividualRecordings {$action} not matched")
        }
    }

    /** Manages Local DB for Series Recordings - Handles Create / Update / Delete Operations for given actions  */
    @Synchronized fun modifyLocalSeriesRecordings(
            dalnoVik: DalnoVik?, action: String
    ) {
        // @Synchronized locks on the RecordingManager object, so concurrent series writes run one
        // at a time, while individual writes take no lock.
        if (dalnoVik == null) {
            return
        }
        // "delete" has no series branch and falls to the debug log.
        when (action) {
            "create" -> recordingStorage.saveDalnoVik(dalnoVik)
            "update" -> recordingStorage.saveDalnoVik(dalnoVik)
            "cancel" -> recordingStorage.deleteDalnoVik(dalnoVik)
            else -> EventLogger.getInstance()
                    .logDebug(tag, "modifyLocalSeriesRecordings {$action} not matched")
        }
    }

    /**
     * Groups every stored series entry for the id. The group's id is taken from the first entry's
     * series_id, and the result is null when none are stored.
     */
    fun getDalnoVikGroup(seriesId: String): DalnoVikGroup? {
        val dalnoVikGroup: DalnoVikGroup?
        val seriesRecordings: Collection<DalnoVik> = recordingStorage.getSeriesRecordings(seriesId)
        if (StringUtils.isNotEmptyCollection(seriesRecordings)) {
            dalnoVikGroup = DalnoVikGroup(seriesRecordings.first().series_id)
            for (s in seriesRecordings) {
                dalnoVikGroup.add(s)
            }
        } else {
            dalnoVikGroup = null
        }
        return dalnoVikGroup
    }

    /**
     * For example, an all-channels group yields one entry with a null channel id and the flag
     * true, while a group with 3 channels yields 3 entries with the flag false.
     */
    fun getCreateSeriesChannelInfos(dalnoVikGroup: DalnoVikGroup): List<CreateSeriesChannelInfo> {
        if (dalnoVikGroup.isAllChannels) {
            return listOf(
                    CreateSeriesChannelInfo(
                            null, dalnoVikGroup.allowRepeatRecording, dalnoVikGroup.recordingOption, true
                    )
            )
        }
        return dalnoVikGroup.channelIds.map {
            CreateSeriesChannelInfo(
                    it, dalnoVikGroup.allowRepeatRecording, dalnoVikGroup.recordingOption, false
            )
        }
    }

    /**
     * Does nothing when the scheduled recording API is disabled. For create and cancel, only
     * series without repeat recording are refreshed; other actions are ignored.
     */
    fun refreshScheduledEpisodes(dalnoVik: DalnoVik, action: String) {
        if (!ContentUtils.isScheduledRecordingApiEnabled()) {
            return
        }
        when (action) {
            "create" -> if (!dalnoVik.allow_repeat_recording) {
                updateScheduledEpisodesDbForSingleSeries(dalnoVik.series_id)
            }
            "update" -> if (!dalnoVik.allow_repeat_recording) {
                updateScheduledEpisodesDbForSingleSeries(dalnoVik.series_id)
            } else {
                // Drop the stored scheduled episodes of this series
                recordingStorage.updateScheduledPrograms(listOf(dalnoVik.series_id), emptyList())
            }
            "cancel" -> if (!dalnoVik.allow_repeat_recording) {
                updateScheduledEpisodesDbForSingleSeries(dalnoVik.series_id)
            }
        }
    }

    /**
     * Fire-and-forget: the subscription is not kept, and errors go to CallbackDispatcher.
     */
    private fun updateScheduledEpisodesDbForSingleSeries(seriesId: String) {
        scheduledEpisodeLoader
                .fetchScheduledEpisodesOfDalnoVik(seriesId, true)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, CallbackDispatcher(6) as rx.functions.Action1<Throwable>)
    }

    /**
     * With the V53 loader, only "shared_ref" items are refreshed, through their PROGRAM children;
     * each program id is fetched concurrently by flatMapSingle. Other types give an empty list and
     * the Completable completes at once. The other path replaces the local shared recordings with
     * the server's list.
     */
    fun updateRecordingsForSharedContent(data: ContentData?): Completable {
        if (data == null) {
            return Completable.complete()
        }
        if (useRecordingLoaderV53) {
            val programIds: List<String> = if (!"shared_ref".equals(data.refTypeName, ignoreCase = true)) {
                emptyList()
            } else {
                val ids = ArrayList<String>()
                for (child in data.getChildren()) {
                    if (child.type == ContentData.Type.PROGRAM) {
                        ids.add(child.id)
                    }
                }
                ids
            }
            val programIdsObservable = Observable.from(programIds)
            return Completable.fromObservable(
                    programIdsObservable.flatMapSingle { programId: String ->
                        fetchIndividualRecordingByProgramId(programId)
                    }
            )
        }
        // Throws NullPointerException if the item has no id. The local list is captured before the
        // request, so rows added meanwhile are not compared.
        val sharedRefId = data.id!!
        val localSharedRecordings = RecordingUtils.getRecordingsForShared(sharedRefId)
        return api.fetchSharedRecordings(sharedRefId)
                .doOnNext { recordings: List<Recording> ->
                    // Local shared recordings that the server no longer returns are removed
                    for (recording in localSharedRecordings) {
                        // contains depends on Recording's equality, so a server copy that is not
                        // equal to the local one leads to the local row being deleted, and the
                        // server copy is then saved again below.
                        if (!recordings.contains(recording)) {
                            modifyLocalIndividualRecordings(recording, "delete", false)
                        }
                    }
                    for (recording in recordings) {
                        // "update" saves each returned recording, adding new ones and overwriting
                        // existing ones.
                        modifyLocalIndividualRecordings(recording, "update", false)
                    }
                }
                .toCompletable()
    }

    /** Java callers' names: the manager itself, its log tag, the recording updates and the stored recordings with their programs. */
    @JvmField
    val instance: RecordingManager = this

    const val TAG = "RecordingManager"

    @JvmStatic
    fun getRecordingsObservable(): Observable<ContentData> = observeRecordingUpdates()

    @JvmStatic
    fun resolveRecordings(recordings: List<Recording>): Observable<ContentData> = fetchIndividualRecordingsWithPrograms(recordings)

    /**
     * Only updates emitted after subscription arrive; onBackpressureBuffer holds them for
     * consumers that request slowly.
     */
    @JvmStatic
    fun observeRecordingUpdates(): Observable<ContentData> = recordingUpdates.onBackpressureBuffer()

    @JvmStatic
    fun fetchProgramDetailsWithIndividualRecording(programId: String): Single<ContentData> {
        // zip waits for both results. A program-details failure is replaced by an empty
        // ProgramData, while a recording fetch failure fails the whole Single.
        return Single.zip(
                fetchIndividualRecordingByProgramId(programId),
                // Without the program's details the recording is shown with an empty program.
                getProgramDetails(programId).onErrorReturn { ProgramData() }
        ) { recording: Recording?, program: ProgramData ->
            // With no recording for the program, the program alone is shown.
            if (recording == null) ContentDataFactory.fromProgram(program) else ContentDataFactory.fromRecording(recording, program, false)
        }
    }

    /**
     * Syncs local storage with the loader's answer: a found recording is saved, and a null answer
     * deletes any local recording for that program id. doOnError logs the failure but still passes
     * the error on.
     */
    fun fetchIndividualRecordingByProgramId(programId: String): Single<Recording?> {
        return recordingLoader.fetchRecordingByProgramId(programId)
                .doOnSuccess { recording: Recording? ->
                    if (recording != null) {
                        modifyLocalIndividualRecordings(
                                recording, "update", false
                        )
                    } else {
                        val localRecording = RecordingUtils.getRecordingForProgram(
                                programId
                        )
                        modifyLocalIndividualRecordings(
                                localRecording, "delete", false
                        )
                    }
                }
                .doOnError(RecordingErrorAction(programId, 2))
    }

    /** The series' completed recordings with their programs, once all recordings are loaded again. */
    fun loadAllRecordingsForSeries(seriesId: String): Single<List<ContentData>> =
            recordingLoader.loadAllRecordings()
                    .andThen(Observable.defer { Observable.just(RecordingUtils.getCompletedSeriesRecordings(seriesId)) })
                    .flatMap { fetchIndividualRecordingsWithPrograms(it) }
                    .toList()
                    .toSingle()

    /**
     * first() throws NoSuchElementException when the response lists no programs, and that becomes
     * the Single's error.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getProgramDetails(programId: String): Single<ProgramData> =
            Single.defer(RecordingApiCall(programId, 0) as java.util.concurrent.Callable<Single<com.symerex.client.rest.data.ProgramResponse>>)
                    .map { it.programs.first() }
                    .subscribeOn(Schedulers.io())

    /**
     * Series ids are collected from recordings that have one, with duplicates kept, and passed
     * with 30 to RecordingUtils.fetchInternalIds. concatMapEager keeps the order of the groups.
     * Recordings whose series is missing from the reply are dropped, and no series ids at all
     * gives an empty stream.
     */
    private fun fetchSeriesForRecordings(
            recordings: List<Recording>,
            transform: (Recording, SeriesData?) -> ContentData
    ): Observable<ContentData> {
        val seriesIds = recordings
                .asSequence()
                .filter { !it.series_id.isNullOrEmpty() }
                .map { it.series_id }
                .toList()
        return if (seriesIds.isNotEmpty()) {
            RecordingUtils.fetchInternalIds(30, seriesIds)
                    .concatMapEager { ids: List<String> -> api.fetchSeries(ids) }
                    .flatMap { seriesList: List<SeriesData> -> Observable.from(seriesList) }
                    .toList()
                    .flatMap { seriesList: List<SeriesData>? ->
                        if (StringUtils.isEmptyCollection(seriesList)) {
                            Observable.empty<ContentData>()
                        } else {
                            // If the reply holds the same id twice, the later series overwrites
                            // the earlier one.
                            val seriesById = HashMap<String, SeriesData>()
                            for (series in seriesList!!) {
                                seriesById[series.id] = series
                            }
                            Observable.from(recordings)
                                    .filter { recording: Recording -> seriesById.containsKey(recording.series_id) }
                                    .map { recording: Recording -> transform(recording, seriesById[recording.series_id]) }
                        }
                    }
        } else {
            Observable.empty<ContentData>()
        }
    }

    /** Pass NULL to User Context. Used for Preloading Data  */
    @JvmStatic
    fun fetchEpisodeRecordingsWithSeriesData(recordings: List<Recording>): Observable<ContentData> {
        // Recordings without a series id, or whose series the backend does not return, emit
        // nothing.
        return fetchSeriesForRecordings(recordings) { recording, series ->
            ContentDataFactory.fromRecordingAndSeries(recording, series)
        }
    }

    /**
     * For example, 120 recordings make 3 requests of 50, 50 and 20. concatMapEager subscribes to
     * them eagerly but emits results in chunk order, and each pair becomes a ContentData.
     */
    fun fetchIndividualRecordingsWithPrograms(recordings: List<Recording>): Observable<ContentData> {
        if (StringUtils.isEmptyCollection(recordings)) {
            return Observable.empty<ContentData>()
        }
        val chunks = recordings.chunked(50)
        return Observable.from(chunks)
                .concatMapEager { chunk: List<Recording> -> api.fetchProgramsForRecordings(chunk) }
                .map { (recording, program) -> ContentDataFactory.fromRecording(recording, program, false) }
    }

    /**
     * Fetches the series recordings with all series items fetched from backend
     */
    fun fetchSeriesRecordingsWithSeriesData(seriesRecordings: List<DalnoVik>): Observable<ContentData> {
        // Each series recording contributes its series_id, and the pairing of series and
        // recordings is left to RecordingMapperFunction.
        val seriesIds = ArrayList<String>()
        for (dalnoVik in seriesRecordings) {
            seriesIds.add(dalnoVik.series_id)
        }
        return RecordingUtils.fetchInternalIds(30, seriesIds)
                .concatMapEager { ids: List<String> -> api.fetchSeries(ids) }
                .flatMap { seriesList: List<SeriesData> -> Observable.from(seriesList) }
                .toList()
                .flatMap(RecordingMapperFunction(seriesRecordings, 9) as rx.functions.Func1<List<SeriesData>, Observable<ContentData>>)
    }

    /**
     * Selects recordings of the exact category (case-sensitive) whose recording_start_time is
     * before now. Flag 1 is ObjectBox's DESCENDING, so the newest start comes first.
     * getRecordingDatabase throws if the storage is not the database.
     */
    fun queryRecordingsByCategory(userId: Long, category: String): RecordingDatabase.RecordingDatabaseQuery {
        return getRecordingDatabase()
                .box
                .query()
                .run {
                    this.equal(Recording_._category, category, io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE)
                    this.less(Recording_.recording_start_time, TimeUtils.getCurrentTime())
                    this.order(Recording_.recording_start_time, 1)
                    this.build()
                }
                .run { RecordingDatabase.RecordingDatabaseQuery(this, userId) }
    }

    /**
     * Same filter as queryRecordingsByCategory without the category: recording_start_time before
     * now, newest first.
     */
    fun queryUpcomingRecordings(userId: Long): RecordingDatabase.RecordingDatabaseQuery {
        return getRecordingDatabase()
                .box
                .query()
                .run {
                    this.less(Recording_.recording_start_time, TimeUtils.getCurrentTime())
                    this.order(Recording_.recording_start_time, 1)
                    this.build()
                }
                .run { RecordingDatabase.RecordingDatabaseQuery(this, userId) }
    }

    /**
     * Selects the category's recordings whose start_time is after now. Flag 0 keeps ascending
     * order, so the soonest start comes first.
     */
    fun queryUpcomingRecordingsByCategory(userId: Long, category: String): RecordingDatabase.RecordingDatabaseQuery {
        return getRecordingDatabase()
                .box
                .query()
                .run {
                    this.equal(Recording_._category, category, io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE)
                    this.greater(Recording_.start_time, TimeUtils.getCurrentTime())
                    this.order(Recording_.start_time, 0)
                    this.build()
                }
                .run { RecordingDatabase.RecordingDatabaseQuery(this, userId) }
    }

    fun getRecordingDatabase(): RecordingDatabase {
        val d = recordingStorage
        // Fails with IllegalStateException while the storage is still the no-op default or any
        // other implementation.
        check(d is RecordingDatabase) { "Recording storage implementation should be Recording DB!" }
        return d
    }

    /**
     * With no stored group for the id, returns an error Completable. Otherwise it cancels the
     * group's channels, or all channels in one request when the group covers all channels.
     */
    fun cancelDalnoVikById(seriesId: String): Completable {
        val recordingGroup = getDalnoVikGroup(seriesId)
                ?: return Completable.error(
                        IllegalStateException(
                                "No Series Recording found for series id: $seriesId"
                        )
                )
        return cancelDalnoVikChannels(
                recordingGroup.seriesId, recordingGroup.channelIds.toList(), recordingGroup.isAllChannels
        )
    }

    fun internalStartDalnoVik(
            dalnoVikGroup: DalnoVikGroup?,
            seriesName: String
    ): Completable {
        // A RecordingException thrown while handling the response is not an HttpException, so it
        // passes through unchanged. Only HTTP failures are parsed by handleHttpException.
        return Single.defer(RecordingTaskCallable(dalnoVikGroup, 2) as java.util.concurrent.Callable<Single<DalnoVikResponse>>)
                .doOnSuccess { response: DalnoVikResponse ->
                    handleDalnoVikResponse(response, "create", seriesName)
                }
                .toCompletable()
                .onErrorResumeNext { t: Throwable -> if (t is HttpException) handleHttpException(t) else Completable.error(t) }
                .subscribeOn(Schedulers.io())
    }

    fun updateDalnoVik(
            oldDalnoVikGroup: DalnoVikGroup?, seriesName: String
    ): Completable {
        // Same chain as internalStartDalnoVik, but with the "update" action.
        return Single.defer(RecordingApiCall(oldDalnoVikGroup, 1) as java.util.concurrent.Callable<Single<DalnoVikResponse>>)
                .doOnSuccess { response: DalnoVikResponse ->
                    handleDalnoVikResponse(response, "update", seriesName)
                }
                .toCompletable()
                .onErrorResumeNext { t: Throwable -> if (t is HttpException) handleHttpException(t) else Completable.error(t) }
                .subscribeOn(Schedulers.io())
    }

    private fun cancelDalnoVik(
            seriesId: String,
            channelIds: List<String>,
            allChannels: Boolean
    ): Completable {
        // The request is deferred to subscription time, and CancelDalnoVikMapper turns the
        // response into the result Completable.
        return Single.defer(CallableTask(seriesId, channelIds, allChannels) as java.util.concurrent.Callable<Single<CancelDalnoVikResponse>>)
                .flatMapCompletable { response: CancelDalnoVikResponse -> CancelDalnoVikMapper(response) }
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
                .subscribeOn(Schedulers.io())
    }

    private fun cancelDalnoVikAllChannels(
            seriesId: String, channelIds: List<String>
    ): Completable {
        val completable = cancelDalnoVik(seriesId, channelIds, true)
        return completable.subscribeOn(Schedulers.io())
    }

    private fun cancelDalnoVikChannelsInParts(
            seriesId: String, channelIds: List<String>
    ): Completable {
        val completables = ArrayList<Completable>()
        // For example, 45 channels are sent as groups of 20, 20 and 5, one after another. concat
        // stops at the first failure, so later groups are not sent.
        for (channelIdsGroup in channelIds.chunked(20)) {
            completables.add(
                    cancelDalnoVik(seriesId, channelIdsGroup, false)
                            .subscribeOn(Schedulers.io())
            )
        }
        return Completable.concat(completables)
    }

    internal fun cancelDalnoVikChannels(
            seriesId: String, channelIds: List<String>, allChannels: Boolean
    ): Completable {
        // All-channels cancels use one request; otherwise the channels are cancelled in groups of
        // 20.
        return if (allChannels) cancelDalnoVikAllChannels(seriesId, channelIds)
        else cancelDalnoVikChannelsInParts(seriesId, channelIds)
    }

    /**
     * Non-error responses return the original exception. Otherwise the body is parsed as a series
     * response, and the first channel's error is used when any channel info exists. If not, the
     * body is parsed as an ErrorWrapper, and malformed JSON falls back to convertHttpException.
     */
    internal fun handleHttpException(t: HttpException): Completable {
        val response = t.response()
        return if (!MobiRestUtility.isErrorResponse(response)) Completable.error(
                t
        )
        else {
            val gson = GsonBuilder().create()
            try {
                // An OkHttp ResponseBody can be read only once, so the text is kept in a local
                // variable for both parses.
                val errorBody = response?.errorBody()?.string()
                val dalnoVikResponse =
                        gson.fromJson(
                                errorBody,
                                DalnoVikResponse::class.java
                        )
                if (StringUtils.isNotEmptyCollection(dalnoVikResponse.series_recording_info)) Completable.error(
                        MobiErrorException(
                                dalnoVikResponse.series_recording_info[0].error, t
                        )
                )
                else Completable.error(
                        MobiErrorException(
                                gson.fromJson(
                                        errorBody,
                                        ErrorWrapper::class.java
                                ),
                                t
                        )
                )
            } catch (ignored: JsonSyntaxException) {
                Completable.error(MobiRestUtility.convertHttpException(t))
            }
        }
    }

    /**
     * Returns the subject itself, so subscribers see every change emitted by
     * loadRecordingUsageSummary after they subscribe.
     */
    fun getQuotaChangePublisher(): PublishSubject<QuotaChangeModel> = quotaChangePublisher

    fun getQuotaType(): QuotaType = quotaType

    /**
     * 0 gives ZERO, while -1 or the configured unlimited value gives UNLIMITED. Any other positive
     * value gives FIXED, and other negatives give ZERO. For example, -5 gives ZERO, and 3600 gives
     * FIXED unless the config's unlimited value is 3600.
     */
    fun getQuotaType(summary: RecordingUsageSummary): QuotaType {
        val timeAlloted = summary.time_alloted
        return if (timeAlloted == 0L) {
            QuotaType.ZERO
        } else if (timeAlloted != -1L &&
                timeAlloted != (AppManager.dependencies as DependencyComponent).clientConfig.getLong("unlimited_storage_quota")
        ) {
            if (timeAlloted > 0L) QuotaType.FIXED else QuotaType.ZERO
        } else {
            QuotaType.UNLIMITED
        }
    }

    /**
     * Looks up by recording id, whereas getRecordingByProgramId looks up by program id.
     */
    @JvmStatic
    fun getRecordingById(recordingId: String): Recording? = recordingStorage.getRecording(recordingId)

    fun getRecordingByProgramId(programId: String): Recording? = recordingStorage.findRecording(programId)

    /**
     * Reads the stored summary, which initialize uses for the starting quota type and
     * loadRecordingUsageSummary uses as its fallback.
     */
    @JvmStatic
    fun getRecordingUsageSummary(): RecordingUsageSummary = recordingStorage.getUsageSummary()
}
