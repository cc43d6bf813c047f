/*
 * Decides what a record button click should do for a piece of content and then runs that
 * recording, cancelling or deleting flow. getRecordActionType and
 * getRecordingActionBasedOnContentType turn content type, scheduled series and recording status
 * into an integer action code, and performAction and executeAction map that code to one flow. Most
 * flows build an rx Completable from RecordingManager and pass it to dispatchAction, which either
 * hands it to a confirmation step or subscribes straight away through subscribeAction. All flows
 * share the presenter, which most methods dereference with !!, so it must be set before any call
 * and stays unusable after cancel() until it is set again.
 */
package com.symerex.client.connect.core.recording

import access.ContentAccessChecker
import alert.SimpleAlert
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.CallbackDispatcher
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgActionDispatcher
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.blackout.BlackoutChecker
import com.symerex.client.connect.core.presenters.BadgeActionRunner
import com.symerex.client.connect.core.recording.seriesoptions.DalnoVikOptionsFactory
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.AlertHelper
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.details.info.ErrorLogAction as ErrorConsumer
import rx.functions.Action0
import rx.functions.Action1
import interop.RxInterop
import kotlin.NoWhenBranchMatchedException
import app.tasks3.PurchaseCallback
import alert.AlertBase
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList

/**
 * A helper class to handle clicks on record buttons. May be extended, extend if the initial record
 * flow needs to be customized.
 */
abstract class RecordingActionHandler {
    /**
     * UI owner for loading indicators, dialogs, strings and context; cancel() releases it and sets
     * it to null.
     */
    @JvmField
    var presenter: RecordingActionsBase? = null

    /**
     * Latest subscription started by subscribeAction or recordWithLimitCheck, kept so that
     * cancel() can stop a request that is still running.
     */
    @JvmField
    var subscription: rx.Subscription? = null

    /**
     * Caller-set context flag: with value 3 a completed live movie maps to action 4 instead of 5,
     * and with value 6 recordWithLimitCheck shows no purchase alert for content without access.
     */
    @JvmField
    var mode: Int = 0

    /**
     * Unsubscribes before releasing the presenter and nulls both, so a later cancel() call does
     * nothing.
     */
    open fun cancel() {
        if (subscription != null) {
            subscription!!.unsubscribe()
            subscription = null
        }
        if (presenter != null) {
            presenter!!.release()
            presenter = null
        }
    }

    /**
     * Shows delete progress, maps every recorded episode to a delete Completable and emits the
     * shared Flags only after all of them complete. The episode count and title are read before
     * the requests start. With an empty episode list the stream completes at once, so
     * DeleteAllRecordingsAction still runs, with Flags.enabled left false. Any failed deletion
     * routes to RecordingFailureAction instead.
     */
    fun deleteSeriesEpisodes(model: SeriesEpisodeRecordingsModel, callback: RecordingCallback?) {
        presenter!!.showDeleteProgress()
        val episodeCount = model.recordedEpisodes.size
        val seriesName = model.title
        val episodes = model.recordedEpisodes
        // The same instance goes to the mapper and is then emitted unchanged, so whatever the
        // mapper records in it reaches the success action.
        val flags = Flags()
        val episodeStream = rx.Observable.from(episodes)
        val deleteMapper = EpisodeDeleteMapper(flags, 12)
        // Delete every episode, then emit the shared flags once all deletions completed
        rx.Completable.fromObservable(episodeStream.flatMapCompletable(deleteMapper))
            .andThen(rx.Single.just(flags))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeleteAllRecordingsAction(this, model, seriesName, episodeCount, callback),
                RecordingFailureAction(1, this, model, callback))
    }

    /** Records the program itself, once its series rule is set (RecordingResultCallback mode 0). */
    fun recordContent(data: ContentData, callback: RecordingCallback?) = startRecording(data, callback)

    /** RecordingTaskAction's name for [deleteSeriesEpisodes]. */
    fun deleteEpisodes(model: SeriesEpisodeRecordingsModel, callback: RecordingCallback?) = deleteSeriesEpisodes(model, callback)

    /**
     * Reached from executeAction with action 4. RecordingAlertAction is passed as the dispatch
     * step, so dispatchAction wraps the request in RecordingStartAction instead of sending it
     * right away, and it uses mode 4.
     */
    fun recordProgram(data: ContentData, callback: RecordingCallback?) {
        val action = RecordingManager.deleteRecording(data)
        val base = presenter!!
        dispatchAction(data, action, RecordingAlertAction(base, callback, 1), RecordingToastAction(0, presenter!!), callback, 4)
    }

    /**
     * Returns the action code for performAction, with 8 whenever recordings are disabled. For
     * example, a type with ordinal 5 returns 6 (showOptions) if its series is scheduled on any
     * channel and 9 (cancelAllRecordings) otherwise.
     */
    fun getRecordActionType(data: ContentData): Int {
        var action = 8
        if (!FeatureFlags.enableRecordings) {
            return 8
        }

        // Branches on enum ordinals, so reordering the ContentData.Type constants changes which
        // branch each type takes.
        when (data.type.ordinal) {
            3, 6 -> return getRecordingActionBasedOnContentType(data)
            5, 7 -> return if (RecordingUtils.isSeriesScheduled(data.seriesId, null)) 6 else 9
            8, 9 -> {
                // A null result means the content is not a resolvable shared reference, which
                // leaves the default 8 unless the series is scheduled.
                val resolvedContent = resolveSharedRef(data)
                if (resolvedContent == null) {
                    // No content to record, see if it is part of a series recording.
                    if (RecordingUtils.isSeriesScheduled(data.seriesId, null)) {
                        action = 6
                    }
                } else {
                    // Resolved content with children gets 7, which executeAction handles by
                    // choosing among the shared episodes.
                    action = if (StringUtils.isNotEmpty(resolvedContent.getChildren()))
                        7
                    else
                        getRecordingActionBasedOnContentType(resolvedContent)
                }
                return action
            }
            else -> return 8
        }
    }

    /**
     * A series scheduled on this content's channel takes precedence and gives 6. Otherwise an
     * existing recording is looked up by recording id or program id, and content with neither a
     * recording nor a recordable program gives 8.
     */
    fun getRecordingActionBasedOnContentType(data: ContentData): Int {
        if (RecordingUtils.isSeriesScheduled(data.seriesId, data.getChannelId())) {
            return 6
        }

        val type = data.type
        val recording: Recording? = if (type == ContentData.Type.INDIVIDUAL_RECORDING) {
            RecordingManager.getRecordingById(data.id)
        } else if (type == ContentData.Type.PROGRAM) {
            RecordingManager.getRecordingByProgramId(data.id)
        } else {
            null
        }

        if (recording == null && !RecordingUtils.canRecordProgram(data.program)) {
            return 8
        }

        // The status of the program's recording wins over the recording looked up above, and when
        // neither exists the empty status falls through to 1.
        val program = data.program
        var status = ""
        if (program != null) {
            val programRecording = RecordingManager.getRecordingByProgramId(program.id)
            if (programRecording != null) {
                status = programRecording.recording_status
            }
        } else if (recording != null) {
            status = recording.recording_status
        }

        val isMovie = data.contentType == ContentData.ContentType.MOVIE
        val isLive = data.isLive()

        // Example: a completed live movie gives 5 with mode 0 but 4 with mode 3, while a completed
        // episode that is not live gives 6.
        when (status) {
            "completed", "partial", "discontinuity" -> return if (isMovie) {
                if (mode != 3 && isLive) 5 else 4
            } else {
                if (isLive) 5 else 6
            }

            "ongoing" -> return if (isMovie) 3 else 6

            "scheduled", "pending_recording_initiated" -> return if (isMovie) {
                if (isLive) 3 else 2
            } else {
                6
            }

            "recording_completed_cancelled", "pending_recording_cancelled" -> return if (isLive) 5 else 1

            else -> return 1
        }
    }

    /**
     * For series content already scheduled on this channel, removes the whole series rule; any
     * other content has only its single recording cancelled and gets a toast, with mode 2.
     */
    fun handleRecording(data: ContentData, callback: RecordingCallback?) {
        if (data.contentType != ContentData.ContentType.MOVIE
            && RecordingUtils.isSeriesScheduled(data.seriesId, data.getChannelId())) {
            // Cancel series recording.
            deleteChannelRecordingsForSeries(data, false, callback)
            return
        }
        // Cancel single recording.
        val action = RecordingManager.cancelRecording(data)
        dispatchAction(data, action, null, RecordingToastAction(1, presenter!!), callback, 2)
    }

    /**
     * Does nothing without a presenter or model. While the auth session is active it shows the
     * disaster recovery alert instead of asking for confirmation.
     */
    fun confirmDeleteSeries(model: SeriesEpisodeRecordingsModel?, callback: RecordingCallback?) {
        val base = presenter
        if (base != null && model != null) {
            val episodes = model.recordedEpisodes

            val action = BadgeActionRunner(3, this, model, callback)
            if (ContentUtils.isAuthSessionActive()) {
                AlertHelper.showDisasterRecoveryAlert()
            } else {
                val title = if (episodes.size > 1)
                    R.string.delete_all_recordings_alert_title_text
                else
                    R.string.delete_all_recordings_alert_title_text_for_single_recording

                // Expects at least one recorded episode, since the first one supplies the series
                // title for the message.
                val msg = ImmutableMap.pairMap("{EPISODE_COUNT}", episodes.size.toString(), "{SERIES_TITLE}",
                    episodes[0].getSeriesName())
                val message = base.strings.getFormattedString(title, msg)
                val builder = SimpleAlert.Builder()
                builder.title = message
                builder.messageRes = R.string.delete_all_recordings_alert_message_text
                builder.setButtons(R.string.delete_all_button_text, -1, R.string.rec_alert_no)
                builder.dismissable = true
                // Only a button value of -1 runs BadgeActionRunner; other buttons and dismissal
                // leave the recordings in place.
                builder.buttonListener = AlertBase.ButtonListener { if (it == -1) action.call() }
                builder.show()
            }
        }
    }

    /**
     * Finds the current post-roll duration and opens the post-roll dialog with it. For a scheduled
     * series it comes from the first series rule; otherwise it comes from the recording of the
     * program, or of the recording's program.
     */
    fun deleteChannelRecordings(data: ContentData, callback: RecordingCallback?) {
        val isSeriesScheduled = RecordingUtils.isSeriesScheduled(data.seriesId, null)
        var postRollValue = ""
        if (RecordingUtils.isSeriesScheduled(data.seriesId, null)) {
            val dalnoVik = RecordingUtils.getFirstDalnoVik(data.seriesId)
            if (dalnoVik != null) {
                postRollValue = dalnoVik.post_roll_duration
            }
        } else {
            val program = data.program
            if (program != null) {
                val recording = RecordingUtils.getRecordingForProgram(program.id)
                if (recording != null) {
                    postRollValue = recording.post_roll_duration
                }
            } else {
                val recording = data.recording
                if (recording != null) {
                    val programRecording = RecordingUtils.getRecordingForProgram(recording.program_id)
                    if (programRecording != null) {
                        postRollValue = programRecording.post_roll_duration
                    }
                }
            }
        }

        val postRoll = if (StringUtils.hasText(postRollValue))
            // hasText only rules out missing or blank text, so a value that is not an integer
            // makes parseInt throw NumberFormatException. Blank text gives 0.
            Integer.parseInt(postRollValue)
        else
            0

        // The same value fills both model fields, and PostRollSelection receives the user's
        // choice.
        val model = PostRollSettingsModel(postRoll, postRoll)
        presenter!!.showPostRollDialog(data, isSeriesScheduled, model, PostRollSelection(data, callback, this, isSeriesScheduled))
    }

    /**
     * Main entry for a record click: computes the action code and runs it through the
     * shared-reference and session checks.
     */
    fun handleRecordAction(data: ContentData, callback: RecordingCallback?) {
        performAction(getRecordActionType(data), data, callback)
    }

    /**
     * Handles required action for a click on an item.
     *
     * @param data the content data to handle
     */
    fun performAction(action: Int, data: ContentData, callback: RecordingCallback?) {
        // Reassigned when a shared reference resolves to a concrete episode.
        var data = data

        // Action 6 opens the options directly, skipping both shared-reference resolution and the
        // auth session check.
        if (action == 6) {
            executeAction(action, data, callback)
            return
        }

        // If this action is a shared ref, resolve it to an actual piece of content to record
        // before continuing.
        if ("shared_ref" == data.refTypeName) {
            // An unresolvable shared reference ends the flow with a toast and a failure
            // notification, and nothing is executed.
            val resolvedData = resolveSharedRef(data)
            if (resolvedData == null) {
                val base = presenter!!
                val message = base.strings.getString(R.string.cannot_record_content_message)
                ToastHelper.show(base.context, message, ToastHelper.Duration.LONG)
                RecordingActionsBase.notifyFailure(callback)
                return
            }

            data = resolvedData
        }

        // While the auth session is active the action is blocked: the callback gets onResult(0,
        // false) and the disaster recovery alert is shown.
        if (!ContentUtils.isAuthSessionActive()) {
            executeAction(action, data, callback)
        } else {
            if (callback != null) {
                callback.onResult(0, false)
            }
            AlertHelper.showDisasterRecoveryAlert()
        }
    }

    /**
     * Logs the error. When a presenter exists, it hides loading and lets RecordingErrorPresenter
     * decide how to present the error, passing along the dispatch and callback actions. Without a
     * presenter, the error is only logged.
     */
    fun handleRecordingError(error: Throwable, dispatchAction: functions.Action?, callback: functions.Action?) {
        EventLogger.getInstance().logDebug("NET003DEBUG", "RecordingActionHandler.handleRecordingError: {}", error)
        val base = presenter
        if (base != null) {
            base.hideLoading()
            RecordingErrorPresenter(error, dispatchAction, callback, presenter!!.strings).handleError()
        }
    }

    /**
     * Same series test as handleRecording, but passes stopping = true, so the series cancel goes
     * through CallbackDispatcher(5). Single recordings go through stopRecording and its alert.
     */
    fun recordAlternate(data: ContentData, callback: RecordingCallback?) {
        if (data.contentType != ContentData.ContentType.MOVIE
            && RecordingUtils.isSeriesScheduled(data.seriesId, data.getChannelId())) {
            deleteChannelRecordingsForSeries(data, true, callback)
            return
        }
        stopRecording(data, callback)
    }

    /**
     * Cancels the series rule by series id. The channel names are joined before the request so
     * that the deferred success action can show them.
     */
    fun deleteChannelRecordingsForSeries(data: ContentData, stopping: Boolean, callback: RecordingCallback?) {
        val channelNames = StringUtils.join(RecordingUtils.getSeriesChannels(data.seriesId))

        // Perform DELETE recordings request for current series recording.
        val action = RecordingManager.cancelDalnoVikById(data.seriesId)
        // The dispatcher wraps the request in RecordingStartAction and decides when it is
        // subscribed.
        val dispatcherAction: Action1<Any?> = if (stopping) {
            CallbackDispatcher(5)
        } else {
            EpgActionDispatcher(6)
        }

        val successAction = DeferredAction(0, presenter!!, data, channelNames)

        // Mode 6 is passed on to the finish and error handlers.
        dispatchAction(data, action, dispatcherAction, successAction, callback, 6)
    }

    /**
     * Central dispatch point: a non-null dispatchAction receives a RecordingStartAction holding
     * every argument and controls whether and when the Completable is subscribed. Otherwise it is
     * subscribed at once. The Completable does no work until it is subscribed.
     */
    fun dispatchAction(data: ContentData, action: rx.Completable, dispatchAction: Action1<Any?>?, success: Action0?,
                       callback: RecordingCallback?, mode: Int) {
        // Content without a program, recording or series is accepted only for CHANNEL and SERIES
        // types; anything else is logged and dropped without notifying the callback.
        if (data.program == null && data.recording == null && data.series == null) {
            val type = data.type
            if (type != ContentData.Type.CHANNEL && type != ContentData.Type.SERIES) {
                EventLogger.getInstance().logError("j0", "Tried to handle recording action for non-recording ContentData")
                return
            }
        }
        if (dispatchAction != null) {
            dispatchAction.call(RecordingStartAction(mode, data, callback, this, action, success, dispatchAction))
        } else {
            subscribeAction(data, action, dispatchAction, success, callback, mode)
        }
    }

    /**
     * Loads the data for the series rule on the io scheduler and delivers the model to
     * BadgeActionRunner(2) on the main thread. A load failure goes to RecordingFailureAction(2).
     */
    fun setDalnoVik(data: ContentData, callback: RecordingCallback?) {
        presenter!!.showLoading()

        // Requires AppManager.dependencies to be initialized; otherwise the !! throws.
        val model = DalnoVikModel(data, DalnoVikOptionsFactory(AppManager.dependencies!!))
        model.loadData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BadgeActionRunner(2, this, model, callback)
                , RecordingFailureAction(2, this, data, callback))
    }

    open fun showOptions(data: ContentData, callback: RecordingCallback?) {
        presenter!!.showOptions(data, callback)
    }

    /**
     * Maps action codes to flows. Codes not listed, including 0, do nothing, and code 8 only logs
     * an error.
     */
    open fun executeAction(actionType: Int, data: ContentData, callback: RecordingCallback?) {
        when (actionType) {
            1 -> recordWithLimitCheck(data, callback)

            2 -> {
                val action = RecordingManager.cancelRecording(data)
                dispatchAction(data, action, null, RecordingToastAction(1, presenter!!), callback, 2)
            }

            3 -> stopRecording(data, callback)

            4 -> recordProgram(data, callback)

            5 -> {
                // onErrorComplete lets the flow continue after a failed usage-summary refresh, so
                // RecordingSwitchAction still runs once the dispatch step proceeds.
                val action = RecordingManager.loadRecordingUsageSummary().onErrorComplete()
                val base = presenter!!
                dispatchAction(data, action, RecordingAlertAction(base, callback, 2),
                    RecordingSwitchAction(this, data, callback, 1), null, 1)
            }

            6 -> showOptions(data, callback)

            // Chooses among the children of a shared reference, keeping only episodes that have a
            // recordable program and that the user can access.
            7 -> {
                val sharedSeriesEpisodes = data.getChildren()
                val recordableData = ArrayList<ContentData>()
                for (d in sharedSeriesEpisodes) {
                    if (RecordingUtils.canRecordProgram(d.program) && ContentAccessChecker.hasAccess(d)) {
                        recordableData.add(d)
                    }
                }

                // Example: three children with only one recordable and accessible episode record
                // that episode directly through handleRecordAction. With zero or several such
                // episodes, or when unsubscribed content is shown, the blackout and quota path
                // runs on the reference instead.
                if (!ContentUtils.showUnsubscribedContent() && recordableData.size == 1) {
                    // Only one episode available for this series, just record it.
                    handleRecordAction(recordableData[0], callback)
                } else {
                    // The quota is refreshed before RecordingBlackoutAction checks it.
                    checkBlackout(data)
                        .flatMap { blackedOut -> RecordingManager.loadRecordingUsageSummary().andThen(rx.Single.just(blackedOut)) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RecordingBlackoutAction(0, this, callback, data)
                            , ErrorConsumer(5) as Action1<Throwable>)
                }
            }

            8 ->
                // Consider this click invalid
                EventLogger.getInstance().logError("j0", "Tried to handle recording action for non-recording ContentData")

            9 -> cancelAllRecordings(data, callback)

            else -> {
            }
        }
    }

    /**
     * Shows loading and unsubscribes any previous request before subscribing, so only the latest
     * request reports back. Completion goes to RecordingFinishAction. Errors go to
     * RecordingErrorHandler, which gets the original Completable and dispatch step so it can
     * dispatch again.
     */
    fun subscribeAction(data: ContentData, action: rx.Completable, dispatchAction: Action1<Any?>?,
                        success: Action0?, callback: RecordingCallback?, mode: Int) {
        presenter!!.showLoading()
        if (subscription != null) {
            subscription!!.unsubscribe()
        }

        subscription = action.observeOn(AndroidSchedulers.mainThread()).subscribe(
            RecordingFinishAction(this, success, callback, mode),
            RecordingErrorHandler(mode, data, callback, this, action, success, dispatchAction))
    }

    /**
     * Does nothing without a presenter. Whether the program is upcoming decides the wording of the
     * LiveRecordingToast shown on success, and the request uses mode 1.
     */
    fun startRecording(data: ContentData, callback: RecordingCallback?) {
        if (presenter == null) {
            return
        }
        val action = RecordingManager.startRecording(data)
        val base = presenter
        val upcoming = data.isUpcoming()
        dispatchAction(data, action, null, LiveRecordingToast(base!!, upcoming), callback, 1)
    }

    /**
     * A movie is recorded at once. An episode first gets an alert that offers the whole series or
     * only this episode. ButtonListenerImpl gets both paths, and dismissing the alert hands the
     * series action to RecordingCancelListener.
     */
    fun showDalnoVikAlert(data: ContentData, callback: RecordingCallback?) {
        val base = presenter ?: return

        if (ContentData.ContentType.MOVIE == data.contentType) {
            // The button should just start recording
            val action = RecordingManager.startRecording(data)
            val upcoming = data.isUpcoming()
            dispatchAction(data, action, null, RecordingToast(presenter!!, upcoming), callback, 1)
        } else {
            val action = BadgeActionRunner(1, this, data, callback)
            // Single-episode path: records only this program through startRecording.
            val post = rx.functions.Action0 { startRecording(data, callback) }

            val messageRes = if (data.isUpcoming())
                R.string.manage_recording_upcoming_episode_recording_set_alert_message
            else
                R.string.manage_recording_live_episode_recording_set_alert_message
            val args = ImmutableMap.singletonMap("{SERIES_TITLE}", data.getSeriesName())
            val message = base.strings.getFormattedString(messageRes, args)

            val builder = SimpleAlert.Builder()
            builder.titleRes = R.string.manage_recording_episode_recording_set_alert_title
            builder.message = message
            builder.setButtons(R.string.manage_recording_recording_set_alert_all, -1,
                R.string.manage_recording_recording_set_alert_episode)
            builder.dismissable = true
            builder.cancelListener = RecordingCancelListener(action)
            builder.buttonListener = ButtonListenerImpl(1, post, action)
            builder.show()
        }
    }

    /**
     * For accessible content: checks blackout, refreshes the quota and then either toasts and
     * reports a cancellation or runs RecordingSwitchAction(1). An error in that chain goes to
     * RecordingBlackoutAction. Without access, a purchase alert is shown unless mode is 6, in
     * which case the callback is not notified at all.
     */
    fun recordWithLimitCheck(data: ContentData, callback: RecordingCallback?) {
        // Check blackout before recording content the user has access to.
        if (ContentAccessChecker.hasAccess(data)) {
            // The quota is refreshed before canRecord checks it; a blacked-out program is not recorded.
            subscription = checkBlackout(data)
                .flatMap { blackedOut -> RecordingManager.loadRecordingUsageSummary().andThen(rx.Single.just(blackedOut)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ blackedOut: Boolean ->
                    if (blackedOut) {
                        val base = presenter!!
                        ToastHelper.show(base.context, base.strings.getString(R.string.alert_record_blackout_message), ToastHelper.Duration.LONG)
                        RecordingActionsBase.notifyCancelled(callback)
                    } else {
                        RecordingSwitchAction(this, data, callback, 1).call()
                    }
                }, { RecordingBlackoutAction(data, callback, this).call(it) })
        } else if (mode != 6) {
            val base = presenter!!
            val purchaseCallback = PurchaseCallback(15, base, callback)
            AlertHelper.showPurchaseAlert(data, base.context, purchaseCallback)
        }
    }

    /**
     * Refreshes the recording usage summary, ignoring a failed refresh, then hands control to
     * RecordingDispatchAction(0) on the main thread.
     */
    fun cancelAllRecordings(data: ContentData, callback: RecordingCallback?) {
        RecordingManager.loadRecordingUsageSummary().onErrorComplete()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RecordingDispatchAction(this, data, callback, 0)
                , RecordingFailureAction(0, this, data, callback))
    }

    /**
     * Cancels the recording after the RecordingAlertAction(0) step lets it proceed, then shows
     * status through RecordingStatusAction, using mode 2.
     */
    fun stopRecording(data: ContentData, callback: RecordingCallback?) {
        val action = RecordingManager.cancelRecording(data)
        val base = presenter!!
        dispatchAction(data, action, RecordingAlertAction(base, callback, 0), RecordingStatusAction(presenter!!, 0), callback, 2)
    }

    /**
     * @return TRUE if recording quota allow to record.
     */
    fun canRecord(data: ContentData, callback: RecordingCallback?): Boolean {
        // Quota ordinal 2 always allows recording, and any ordinal other than 1 or 2 reports the
        // quota as unavailable and returns false. Only ordinal 1 goes on to the time check below.
        val quotaOrdinal = RecordingManager.quotaType.ordinal
        if (quotaOrdinal != 1) {
            if (quotaOrdinal != 2) {
                presenter!!.onQuotaUnavailable(callback)
                return false
            }
            return true
        }

        val currentQuotaOrdinal = RecordingManager.quotaType.ordinal
        val allowed: Boolean = when (currentQuotaOrdinal) {
            0 -> false
            // Series content is not checked against the remaining time.
            1 -> if (data.type != ContentData.Type.SERIES) {
                val summary = RecordingManager.getRecordingUsageSummary()
                // Example: a live program ending 1800 seconds from now needs 30 minutes, so a
                // time_available of 20 refuses it and 30 allows it.
                val start = if (data.isLive()) TimeUtils.currentTimeSeconds() else data.getStartTime()
                // Remaining duration in minutes
                val duration = (data.getEndTime() - start) / 60
                !(summary.time_available < duration)
            } else {
                true
            }
            2 -> true
            else -> throw NoWhenBranchMatchedException()
        }
        if (allowed) {
            return true
        }
        // A refusal shows the time-available alert, with RecordingDispatchAction(2) as the action
        // it can continue with.
        presenter!!.showTimeAvailableAlert(RecordingDispatchAction(this, data, callback, 2), callback)
        return false
    }

    /**
     * Mutable holder shared between the episode delete mapper and the success action of
     * deleteSeriesEpisodes.
     */
    class Flags {
        @JvmField
        var enabled: Boolean = false
    }

    companion object {
        const val DEFAULT_STATE = 0

        /**
         * Determines whether the ContentData is a shared reference. If so it will find the
         * associated content to record.
         *
         * @param data the data in question
         * @return the resolved reference
         */
        @JvmStatic
        fun resolveSharedRef(data: ContentData): ContentData? {
            // Content that is not a shared reference gives null, the same result as an
            // unresolvable reference.
            if ("shared_ref" != data.refTypeName) {
                return null
            }

            val sharedEpisodes = data.getChildren()

            // First look for an existing recording of the shared reference
            val recording = RecordingUtils.getEarliestRecordingForShared(data.getSharedRefId())
            var resolvedContent: ContentData? = null
            if (recording != null) {
                resolvedContent = ContentDataFactory.fromRecording(recording)
            } else if (StringUtils.isNotEmpty(sharedEpisodes)) {
                // Otherwise pick the first shared program that belongs to a scheduled series or
                // recording and can be recorded
                for (episode in sharedEpisodes) {
                    // An episode counts as scheduled when its series is scheduled on its channel
                    // or its program already has a scheduled recording.
                    val isScheduled = RecordingUtils.isSeriesScheduled(episode.seriesId, episode.getChannelId())
                            || RecordingUtils.hasScheduledRecording(episode.program)

                    if (episode.type == ContentData.Type.PROGRAM &&
                        isScheduled &&
                        RecordingUtils.canRecordProgram(episode.program)
                    ) {
                        resolvedContent = episode
                        break
                    }
                }
            }
            if (resolvedContent != null) {
                return resolvedContent
            }

            // Otherwise use the only recordable shared episode, or the reference itself if there
            // are several
            if (StringUtils.isNotEmpty(sharedEpisodes)) {
                val episodes = ArrayList<ContentData>()
                for (episode in sharedEpisodes) {
                    val program = episode.program
                    if (RecordingUtils.canRecordProgram(program)) {
                        episodes.add(episode)
                    }
                }

                if (episodes.isEmpty()) {
                    return null
                }

                // Example: two recordable episodes return the reference itself, one returns that
                // episode, and none returns null.
                return if (episodes.size == 1)
                    episodes[0]
                else
                    data
            }

            // Not able to resolve to something to record.
            return null
        }

        /**
         * Only live content can be blacked out; non-live content gets false without a channel
         * lookup.
         */
        @JvmStatic
        fun checkBlackout(contentData: ContentData): rx.Single<Boolean> {
            if (!contentData.isLive()) {
                return rx.Single.just(false)
            }

            // The channel is looked up through the dependency component, so
            // AppManager.dependencies must be set and must be a DependencyComponent.
            val channel = (AppManager.dependencies as app.di.DependencyComponent).epgDataLoader.getChannel(contentData.getChannelId())

            if (ContentUtils.isBlackedOut(channel)) {
                val checker = BlackoutChecker()
                // The channel has blackouts, so BlackoutChecker tests the program's own start and
                // end times, and RxInterop converts its result to an rx v1 Single.
                return RxInterop.toV1Single(checker.isBlackedOut(channel!!, contentData.getStartTime(), contentData.getEndTime()))
            }

            return rx.Single.just(false)
        }
    }
}
