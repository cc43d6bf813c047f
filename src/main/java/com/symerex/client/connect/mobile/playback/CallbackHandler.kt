/*
 * Runs one callback object for several unrelated playback and startup jobs. The constructor's kind
 * picks the branch, and owner and extra carry the screen and context objects that the branch casts
 * them to. call serves RxJava 1 result and error callbacks, so value is a resumable state, a
 * next-episode content or a throwable, depending on kind. subscribe serves an RxJava 3 observable
 * that emits true when Play services are ready. When they are not ready, subscribe passes the
 * emitter to a broadcast receiver and a dialog dismiss listener and does not complete the stream
 * itself.
 */
package com.symerex.client.connect.mobile.playback

import app.details.episodes.ShowAction
import alert.SimpleAlert
import app.di.DependencyComponent
import app.helpers.AppLogger
import app.player.ClearBlackoutOnDismiss
import app.player.StartOverHelper
import app.playback.MediaSessionManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.media.data.ResumableContent
import com.symerex.client.connect.core.postroll.PostrollAd
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.TimeUtils
import playback.PlaybackSession
import subscribers.ProgramLatchSubscriber
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import android.app.Activity
import android.app.Dialog
import android.content.IntentFilter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException
import com.symerex.client.connect.core.sequencer.tasks.GooglePlayServicesCheckTask
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesReceiver
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesDismissListener
import com.symerex.client.connect.tv.MediaResumer
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.playback.PlaybackHeaderViewBinder
import com.symerex.client.rest.RestUtil
import app.error2.ErrorLabel
import app.error.NetworkErrorAlert
import app.tv.playback.TvPlaybackResolutionPresenter
import retrofit2.HttpException

/**
 * Callback shared by a few screens; [kind] selects what it does. As an RxJava 1 error/result
 * action: 0 resumes or replays a MobilePlaybackFragment's content by its resumable state (the
 * expired start-over alert, or the channel's current program), 1 takes the next episode a
 * playback session's lookup found (its post roll and next-episode button), 2 resumes the channel [extra] on a tv MediaResumer, 3 logs a PlaybackHeaderViewBinder's
 * failed program fetch for the media type [extra], any other kind shows the playback
 * resolution error of a TvMainFragment ([extra] is its MenuHost). As an observable source it runs
 * the Google Play services check of a GooglePlayServicesCheckTask ([extra]) on an activity.
 */
class CallbackHandler(
    @JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val extra: Any?
) : rx.functions.Action1<Any?>, io.reactivex.rxjava3.core.ObservableOnSubscribe<Boolean> {

    /**
     * Each branch casts owner, extra and value with unchecked as-casts, so a kind paired with the
     * wrong objects throws ClassCastException before that branch has any side effect.
     */
    override fun call(value: Any?) {
        when (kind) {
            0 -> {
                val fragment = owner as MobilePlaybackFragment
                val data = extra as ContentData
                val resumableContent = value as ResumableContent
                // If the content should resume and updateLiveState returns false, the prepared
                // player is resumed in place.
                if (resumableContent.shouldResume) {
                    if (!fragment.updateLiveState(data)) {
                        val controller = fragment.playbackGestureController!!
                        // When the session is not ready, the play command is skipped rather than
                        // queued, so the player stays as it was.
                        if (controller.sessionReady) {
                            controller.mediaController.transportControls.play()
                        }
                    }
                } else {
                    // A start-over position that can no longer be resumed stores its ShowAction as
                    // the pending action before any alert is shown. The action therefore exists
                    // even when the expired alert was already shown and this call shows none.
                    val type = ResumableContent.Type.STARTOVER
                    if (resumableContent.type == type) {
                        StartOverHelper.pendingAction = ShowAction(5, fragment, data)
                        // The expiredDialogShown flag keeps repeated expirations from stacking
                        // dialogs. Nothing in this branch sets the flag.
                        if (!StartOverHelper.expiredDialogShown) {
                            val builder = SimpleAlert.SimpleAlertBuilder()
                            builder.titleRes = R.string.startover_expired_title
                            builder.messageRes = R.string.startover_expired_message
                            builder.buttonTextRes = R.string.ok
                            // Cancel is disabled, so the alert can only be left through its single
                            // button.
                            builder.disableCancel()
                            builder.positiveAction = Runnable {} // the dismissal (ClearBlackoutOnDismiss) runs the pending action
                            builder.dismissListener = ClearBlackoutOnDismiss()
                            builder.show()
                        }
                    } else {
                        // This content is not resumable and not start-over, so the channel's
                        // current program is looked up from the EPG loader, starting from the
                        // current time.
                        val programProvider = (AppManager.dependencies as DependencyComponent).epgDataLoader
                        val channelId = data.channelId
                        val programs = programProvider.getProgramsObservable(TimeUtils.now(), channelId, false)
                        val programRef = AtomicReference<ProgramData?>()
                        val errorRef = AtomicReference<Throwable?>()
                        // The latch has a count of one, and awaitForComplete blocks the calling
                        // thread on it until the subscriber releases it after storing a program or
                        // an error.
                        val latch = CountDownLatch(1)
                        AppLogger.awaitForComplete(latch, programs.subscribe(
                            ProgramLatchSubscriber(
                                programRef, latch, errorRef
                            )
                        ))
                        // An error stored by the subscriber goes to AppLogger.propagate, and then
                        // the branch ends by throwing, so no playback starts.
                        val error = errorRef.get()
                        if (error != null) {
                            AppLogger.propagate(error)
                            throw NullPointerException()
                        }
                        // The found program is turned into ContentData and offered to
                        // updateLiveState. The fragment restarts playback with its current uri and
                        // playback config only when that call returns false. The !! needs
                        // programRef to be set by this point.
                        if (!fragment.updateLiveState(ContentDataFactory.fromProgram(programRef.get()!!))) {
                            fragment.startPlayback(fragment.uri, fragment.playbackConfig)
                        }
                    }
                }
            }
            1 -> {
                val fragment = owner as MobilePlaybackFragment
                val session = extra as PlaybackSession
                val dataNext = value as ContentData?

                EventLogger.getInstance().logDebug("MobilePlaybackFragment", "Next Episode: $dataNext")
                // The post roll model is rebuilt on every result, including a null next episode.
                fragment.postrollModel = PostrollAd(session.content, dataNext, session.channelContent)

                if (dataNext != null) {
                    EventLogger.getInstance().logDebug(
                        "MobilePlaybackFragment", "Resolved Next Episode is of type - " + dataNext.type
                    )
                    // session.liveContent holds the found next episode and is cleared when none
                    // was found.
                    session.liveContent = dataNext
                    val controller = fragment.playbackGestureController!!
                    // Button visibility comes from the media session manager's current player, not
                    // from this session. The button shows only when that player has liveContent,
                    // and it is left untouched when there is no current player.
                    val playbackInfo = MediaSessionManager.getInstance().currentPlayer
                    if (playbackInfo != null) {
                        val playbackView = controller.controls as MobilePlaybackControlsView
                        playbackView.setNextEpisodeBtnVisibility(playbackInfo.liveContent != null)
                    }
                }
                else{
                    EventLogger.getInstance().logInfo("MobilePlaybackFragment", "Didn't get Resolved Next Episode")
                    session.liveContent = null
                }
            }
            2 -> {
                val resumer = owner as MediaResumer
                val channelId = extra as String
                resumer.resumeChannel(channelId)
            }
            3 -> {
                val binder = owner as PlaybackHeaderViewBinder
                val mediaType = extra as MediaConstants.MEDIA_TYPE
                // The media type fills the first placeholder, and the throwable is passed as the
                // last argument.
                val throwable = value as Throwable?
                binder.logger.logError(
                    "PlaybackHeaderViewBinder",
                    "Cannot fetch program data for type {} {}",
                    mediaType,
                    throwable
                )
            }
            else -> {
                // Every kind other than 0 to 3 lands here, including negative values.
                val menuHost = extra as MenuHost
                val throwable = value as Throwable?
                (owner as TvMainFragment).hideLoading()
                val presenter = TvPlaybackResolutionPresenter(menuHost)

                // A resolver failure shows a dedicated error with its code and content on the
                // navigator's activity. Any other throwable is logged and falls through to a
                // generic network alert.
                if (throwable is PlaybackResolverException) {
                    EventLogger.getInstance().logDebug("NET003DEBUG", "TVPlaybackFlowController PlaybackResolverException: {}, {}", throwable.errorCode, throwable.content)
                    presenter.showResolverError((presenter.menu as TvUiNavigator).activity, throwable.errorCode, throwable.content)
                } else {
                    if (throwable is HttpException) {
                        EventLogger.getInstance().logError(
                            "e",
                            "got http error code {}, failing close", throwable.code()
                        )
                    } else {
                        EventLogger.getInstance()
                            .logError("e", app.callbacks.StringJoiner.concat("Playback Resolution failed with error: ", throwable))
                    }
                    // When diagnosticCode returns null, the alert gets an empty code string.
                    // Otherwise it gets a NET label indexed by that code and filled from the
                    // throwable.
                    val integer = RestUtil.diagnosticCode(throwable)
                    val s = if (integer == null) {
                        ""
                    } else {
                        val errorLabel = ErrorLabel("NET")
                        errorLabel.index = integer
                        errorLabel.applyError(throwable!!)
                        errorLabel.label()
                    }

                    val alertBuilder = NetworkErrorAlert.ErrorAlertBuilder(
                        app.callbacks.StringJoiner.concat("Failed to load ContentData with error: ", throwable)
                    )
                    alertBuilder.setCode(s)
                    alertBuilder.show()
                }
            }
        }
    }

    /**
     * Emits true and completes at once when Play services report SUCCESS. Otherwise the emitter is
     * left open and is passed on to the receiver and to the dialog's dismiss listener.
     */
    override fun subscribe(emitter: io.reactivex.rxjava3.core.ObservableEmitter<Boolean>) {
        val activity = owner as Activity
        val check = extra as GooglePlayServicesCheckTask
        val applicationContext = activity.applicationContext
        val apiAvailability: GoogleApiAvailability = check.apiAvailability
        if (apiAvailability.isGooglePlayServicesAvailable(applicationContext) == ConnectionResult.SUCCESS) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            val filter =
                IntentFilter("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE")
            val receiver = PlayServicesReceiver(
                applicationContext, check, emitter
            )
            // The receiver is registered before the dialog opens, so it can catch a status update
            // that is broadcast while the dialog is showing.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver, filter)
            // Availability is read again to get the current result code, which both the dialog and
            // the dismiss listener receive.
            val isPlayServicesAvailable =
                apiAvailability.isGooglePlayServicesAvailable(applicationContext)
            // getErrorDialog returns null for result codes it has no dialog for. In that case no
            // listener is attached and nothing is shown.
            val errorDialog: Dialog? = apiAvailability.getErrorDialog(
                activity, isPlayServicesAvailable, 9000
            )
            if (errorDialog != null) {
                // The dialog cannot be cancelled, so it is left through dismissal, where the
                // listener receives the check, the code and the emitter.
                errorDialog.setCancelable(false)
                errorDialog.setOnDismissListener(
                    PlayServicesDismissListener(
                        check, isPlayServicesAvailable, emitter
                    )
                )
            }
            errorDialog?.show()
        }
    }

}
