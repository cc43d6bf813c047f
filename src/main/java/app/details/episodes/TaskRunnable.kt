/*
 * Runs one of many follow-up steps, chosen by an integer code, as an RxJava Action, so the same
 * class can serve as the completion callback for session start-up tasks, parental control updates,
 * the PIN dialog, TV playback resume, paging and emergency alerts. The constructor pairs an
 * untyped target with the code, and run casts the target to the type that branch expects before
 * calling a private helper. Several branches just call taskComplete on a sequencer task, so the
 * next step can begin once the async work that used this action finishes. The TV resume branch
 * decides what plays after the main fragment returns: a deep link, a pending launcher request, a
 * fallback channel, or the saved content, resumed by type. The extension members at the top only
 * rename existing members so the branches can use the names they call.
 */
package app.details.episodes

import android.media.AsyncPlayer
import android.os.Handler
import android.os.Looper
import app.browse.PagingLoader
import app.di.DependencyComponent
import app.di.DependencyProvider as SessionComponent
import app.eas.alert.Disposable
import app.eas.alert.PendingLoadTask
import app.flags.FeatureFlags2
import app.parental.ParentalControlsUseCasePerformer
import app.parentalcontrol.PinChallengeFragment
import app.playback.PlaybackAccess
import app.playback.SwitchedCallback as PlaybackErrorConsumer
import app.playback.PlaybackUrlBuilder
import app.player.PlaybackTiming
import app.tv.playback.PlaybackLauncher
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.DeferredActionTask
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.alert.EmergencyAlertEvent
import rx.functions.Action1
import com.symerex.client.connect.core.login.ProfileManager
import app.playback.ContentLoader
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.sequencer.tasks.InitMediaUrlTemplatesTask
import com.symerex.client.connect.core.sequencer.tasks.IpCheckTask
import com.symerex.client.connect.core.sequencer.tasks.RefreshSubscriptionsTask
import com.symerex.client.connect.core.sequencer.tasks.RemoteLoggingConfigTask
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.playback.PlaybackTaskDispatcher
import com.symerex.client.connect.tv.ResumeErrorHandler
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.playback.ChannelSelector
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import parental.pin.ParentalPinDialog as PinDialog
import rx.schedulers.Schedulers

// The members below are the ones this file's branches name, on the classes that hold them.
/** Resets the PIN dialog's loading state. */
private fun PinDialog.resetState() = hideLoading()
/** The orientation the PIN dialog saved before locking it. */
private val PinDialog.orientation get() = savedOrientation
/** Whom the PIN dialog tells of the outcome. */
private val PinDialog.callback get() = listener
/** Whether playback is restricted where the user is now (out of home). */
private fun ContentUtils.isRestrictionEnabled() = isUserOutOfHome()
/** Whether the content may play where the user is now. */
private fun PlaybackAccess.isAllowed(content: ContentData?) = canPlayInCurrentLocation(content)
/** The channel to fall back on: the last watched one if playable, else the first playable one. */
private fun ChannelSelector.getSelectedChannel() = getCurrentChannel()
/** Whether a deep link has already chosen what plays. */
private var TvMainFragment.playDeepLink: Boolean
    get() = playActionPending
    set(value) { playActionPending = value }
/** Resumes a program at the user experience model's position. */
private fun com.symerex.client.connect.tv.MediaResumer.playProgram(content: ContentData, model: com.symerex.client.connect.core.media.UserExperienceModel) = resumeContent(content, model)
/** The saved playback position in milliseconds (-1 when none). */
private val com.symerex.client.connect.core.media.UserExperienceModel.playbackPosition get() = position
/** The browse screen's page finished loading. */
private fun app.browse.BrowseBaseFragment.populate() = showLoading(false)
/** A JSON object of the client config. */
private fun com.symerex.client.connect.core.util.clientconfig.ClientConfig.getConfig(key: String) = getJSONObject(key)

/**
 * The target is only cast inside run, so a code paired with a target of the wrong type throws a
 * ClassCastException when the action runs, not when it is built.
 */
class TaskRunnable(
    val target: Any,
    val timestep: Int
) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        // Codes 0 to 11 each have a branch; any other value, negatives included, treats the target
        // as an AsyncPlayer and stops it.
        when (timestep) {
            0 -> {
                showInfo(target as SeriesPresenter)
            }
            1 -> {
                applyConfig(target as SessionComponent)
            }
            2 -> {
                clearLastProfile(target as ProfileManager)
            }
            3 -> {
                hideParentalLoading(target as ParentalControlsUseCasePerformer)
            }
            4 -> {
                completeRemoteLogging(target as RemoteLoggingConfigTask)
            }
            5 -> {
                subscribeToChannelChanges(target as InitMediaUrlTemplatesTask)
            }
            6 -> {
                completeSubscriptionRefresh(target as RefreshSubscriptionsTask)
            }
            7 -> {
                completeIpCheck(target as IpCheckTask)
            }
            8 -> {
                dismissPinDialog(target as PinDialog)
            }
            9 -> {
                resumeContent(target as TvMainFragment)
            }
            10 -> {
                notifyListener(target as PagingLoader)
            }
            11 -> {
                forceTuneEmergencyChannel(target as Disposable)
            }
            else -> {
                (target as AsyncPlayer).stop()
            }
        }
    }

    companion object {
        @JvmStatic
        private fun showInfo(presenter: SeriesPresenter) {
            // When there is no episode info, the series request is shown instead.
            if (presenter.request.episodeInfo != null) {
                EventLogger.getInstance().logDebug("k", "Showing Episode Info")
                presenter.view.showEpisodeInfo(presenter.request.episodeInfo)
            } else {
                EventLogger.getInstance().logDebug("k", "Showing series info")
                presenter.view.showSeriesInfo(presenter.request.request)
            }
        }

        @JvmStatic
        private fun applyConfig(component: SessionComponent) {
            // Nothing is applied to the component here; the branch only stops its DMA polling
            // worker.
            component.getDmaPollingWorker().stop()
        }

        @JvmStatic
        private fun clearLastProfile(profileManager: ProfileManager) {
            profileManager.clearLastLoggedInProfile()
        }

        @JvmStatic
        private fun hideParentalLoading(performer: ParentalControlsUseCasePerformer) {
            // The loading state is hidden before the parental view is refreshed; ActionRunnable's
            // PIN step relies on this branch as the completion action of its profile reload.
            performer.viewInterface.hideLoading()
            performer.viewInterface.refreshParentalState()
        }

        @JvmStatic
        private fun completeRemoteLogging(task: RemoteLoggingConfigTask) {
            task.taskComplete()
        }

        @JvmStatic
        private fun subscribeToChannelChanges(task: InitMediaUrlTemplatesTask) {
            val urlBuilder = task.mediaUrlManager
            // Any earlier channel-list subscription is disposed and cleared first, so repeated
            // runs leave only one subscription on the URL builder.
            val pendingObserver = urlBuilder.pendingObserver
            if (pendingObserver != null) {
                pendingObserver.dispose()
                urlBuilder.pendingObserver = null
            }

            PlaybackUrlBuilder.log("Subscribe to Channel list changes")
            // For each channel list emission, the URL builder's content is reloaded only when
            // isSessionCurrent is false, and errors from that reload are dropped by
            // onErrorComplete; errors from the channel stream itself go to
            // PlaybackErrorConsumer(0).
            urlBuilder.pendingObserver = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable((AppManager.dependencies as DependencyComponent).epgDataLoader.channelsPublisher)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe({ if (!urlBuilder.isSessionCurrent) (ContentLoader(urlBuilder, 0).get() as io.reactivex.rxjava3.core.Completable).onErrorComplete().subscribe() }, PlaybackErrorConsumer(0), Functions.EMPTY_ACTION)
            // The task is marked complete right after subscribing; it does not wait for any
            // channel list to arrive.
            task.taskComplete()
        }

        @JvmStatic
        private fun completeSubscriptionRefresh(task: RefreshSubscriptionsTask) {
            task.taskComplete()
        }

        @JvmStatic
        private fun completeIpCheck(task: IpCheckTask) {
            task.taskComplete()
        }

        @JvmStatic
        private fun dismissPinDialog(dialog: PinDialog) {
            // The loading state is cleared before the orientation is restored, and the orientation
            // is only restored on mobile and while the dialog still has an owner activity.
            dialog.resetState()
            if (AppManager.isMobile && dialog.ownerActivity != null) {
                dialog.ownerActivity!!.requestedOrientation = dialog.orientation
            }

            // Pending work held by the dialog is disposed before the listener is told, so it
            // cannot report back after success.
            val disposable = dialog.disposable
            if (disposable != null) {
                disposable.dispose()
            }

            val callback = dialog.callback
            if (callback != null) {
                // The listener hears of success before the dialog is cancelled.
                callback.onSuccess()
            }

            dialog.cancel()
        }

        @JvmStatic
        private fun resumeContent(fragment: TvMainFragment) {
            // Nothing happens unless the fragment is resumed and no PIN challenge is on screen.
            if (fragment.isResumed && fragment.uiController.currentFragment !is PinChallengeFragment) {
                val content = fragment.userExperienceModel.content
                (AppManager.dependencies as DependencyComponent).clientConfig
                // Feature flags are refreshed before any of the resume checks below run.
                FeatureFlags2.Loader.refresh()
                // Out of home, content that may not play here is dropped; if there is also no
                // channel to fall back on, the playback screen handles a back press and nothing is
                // resumed.
                if (ContentUtils.isRestrictionEnabled() && !PlaybackAccess.isAllowed(content)) {
                    if (ChannelSelector.getSelectedChannel() == null) {
                        fragment.playbackFragment.handleBackPressed()
                        return
                    }

                    // Clearing the content makes the later steps play the fallback channel
                    // instead.
                    fragment.userExperienceModel.content = null
                }

                // In lite UX mode the saved content is never resumed, so the fallback channel
                // plays.
                if ((AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode()) {
                    fragment.userExperienceModel.content = null
                }

                // A deep link has already chosen what plays, so the flag is only consumed here and
                // nothing else starts.
                if (fragment.playDeepLink) {
                    EventLogger.getInstance().logInfo("h", "Playing deep linked content")
                    fragment.playDeepLink = false
                } else {
                    // A pending launcher request wins over saved content; it is cleared before
                    // resuming so it is used once.
                    val pendingRequest = PlaybackLauncher.pendingRequest
                    if (pendingRequest != null) {
                        val uiController = fragment.uiController
                        PlaybackLauncher.pendingRequest = null
                        PlaybackLauncher.resumePlayback(pendingRequest, uiController, fragment)
                        SessionManager.getInstance().sessionCache.put("quickChannelChangeInfoShown", false)
                    } else {
                        val model = fragment.userExperienceModel
                        if (model.content == null) {
                            PlaybackHelper(fragment, fragment.uiController).playFallbackChannel(false)
                            SessionManager.getInstance().sessionCache.put("quickChannelChangeInfoShown", false)
                        } else {
                            val controller = fragment.refreshController
                            val resumeContent = model.content
                            val contentHost = controller.contentHost
                            val menuHost = controller.menuHost
                            if (resumeContent == null) {
                                PlaybackHelper(contentHost, menuHost).playFallbackChannel(false)
                            } else {
                                val type = resumeContent.type
                                // Content types are checked in this order, and a type matching
                                // none of them, VOD included, starts nothing.
                                if (type == ContentData.Type.PROGRAM) {
                                    // Programs resume through the refresh controller at the user
                                    // experience model's saved position.
                                    controller.playProgram(resumeContent, model)
                                } else if (type == ContentData.Type.CHANNEL) {
                                    val channelId = resumeContent.id
                                    val position = model.playbackPosition
                                    // -1 means no saved playback position
                                    if (position == -1L) {
                                        EventLogger.getInstance().logDebug(
                                            "b",
                                            "Media resume: could not get last playback position for {} channel id!! Falling back recent or first channel available.",
                                            channelId
                                        )
                                        PlaybackHelper(contentHost, menuHost).playFallbackChannel(false)
                                    } else {
                                        (contentHost as TvMainFragment).blockInput()
                                        val epgService = AppManager.sessionHelper.epgService
                                        val subscription = controller.subscription
                                        // An earlier lookup still running is unsubscribed first,
                                        // so only one lookup at a time updates the controller.
                                        if (subscription != null) {
                                            subscription.unsubscribe()
                                            controller.subscription = null
                                        }

                                        // the saved position is in milliseconds, the program lookup takes seconds
                                        val programs = epgService.getProgramsObservable(position / 1000L, channelId, false)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        // DeferredActionTask(controller, 11) runs when the lookup
                                        // is unsubscribed; the found programs go to
                                        // PlaybackTaskDispatcher(2), and failures go to
                                        // ResumeErrorHandler with the channel id and position.
                                        val onFinish = DeferredActionTask(controller, 11)
                                        val operator = programs.doOnUnsubscribe(onFinish)
                                        controller.subscription = operator
                                            .subscribe(PlaybackTaskDispatcher(2, controller, model),
                                                ResumeErrorHandler(controller, channelId, position) as Action1<Throwable>)
                                    }
                                } else if (type == ContentData.Type.INDIVIDUAL_RECORDING) {
                                    // Recordings are played from program details fetched by
                                    // program id off the main thread; failures go to
                                    // PlaybackTaskDispatcher(1) with the saved content.
                                    val programId = resumeContent.recording.program_id
                                    RecordingManager.fetchProgramDetailsWithIndividualRecording(programId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(Action1<ContentData> { PlaybackHelper(contentHost, menuHost).play(it) },
                                            PlaybackTaskDispatcher(1, controller, resumeContent) as Action1<Throwable>)
                                } else if (resumeContent.isVod()) {
                                    // VOD is handed to the player with autoPlay and resumable off
                                    // and stalled on, so this branch does not itself request auto
                                    // play or a resume point.
                                    val request = PlaybackTiming(resumeContent)
                                    request.autoPlay = false
                                    request.resumable = false
                                    request.stalled = true
                                    PlaybackHelper(contentHost, menuHost).play(request)
                                }
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        private fun notifyListener(loader: PagingLoader) {
            // Tells the paging listener the page is done, which hides its loading indicator.
            loader.listener.populate()
        }

        @JvmStatic
        private fun forceTuneEmergencyChannel(listener: Disposable) {
            val activeProfileRegion = listener.profileManager.activeProfileRegion
            var channelId: String? = null
            // With no active profile region there is no lookup, and the branch ends by logging
            // that no force tune channel exists.
            if (!StringUtils.isEmpty(activeProfileRegion)) {
                // The config object maps each region to a channel id; a region missing from it
                // gives null, which is treated the same as no region.
                channelId = listener.configStore.getConfig("ean_force_tune_channel_id").optString(activeProfileRegion, null)
            }

            if (StringUtils.isNotEmpty(channelId)) {
                // The channel is looked up through listener.zaltaLin; when no channel has that id,
                // only an error is logged and nothing is tuned.
                val channel = listener.zaltaLin.getChannel(channelId)
                if (channel != null) {
                    EventLogger.getInstance().postEvent(EmergencyAlertEvent())
                    // The shared alert flag is set before the load is posted, so it is already
                    // true when the main thread runs the load.
                    Disposable.alertActive = true
                    val pendingState = listener.pendingState
                    // The channel load is posted to the main looper, so it runs later on the main
                    // thread, not inside this action.
                    Handler(Looper.getMainLooper()).post(PendingLoadTask(pendingState, channel))
                } else {
                    EventLogger.getInstance().logError("TVEASAlertListener", "EAN channel with ID {} not available", channelId)
                }
            } else {
                EventLogger.getInstance().logError("TVEASAlertListener", "No force tune channel for region {}", activeProfileRegion)
            }
        }
    }
}
