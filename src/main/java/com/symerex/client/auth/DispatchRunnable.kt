/*
 * Runs one of several unrelated actions as an Rx Action, chosen by an integer kind and applied to
 * a payload whose type that kind dictates. Callers such as the refresh timer build it with a
 * payload and a kind constant and hand it to Completable.fromAction, so run executes on whatever
 * scheduler they pick. Each branch casts the payload to the type it expects, so payload and kind
 * must match. Any kind outside the named constants falls through to the vending refresher branch.
 */
package com.symerex.client.auth

import app.eas.alert.Disposable
import app.eas.alert.EasAlertFragment
import app.eas.alert.PendingResumeTask
import android.os.Handler
import android.os.Looper
import app.browse.PagingLoader
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingRefresher
import com.symerex.client.vending.VendingState
import app.di.DependencyComponent
import app.details.episodes.TaskRunnable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.core.Completable
import app.imageload.MediaCustomActions
import app.playback.MediaUtils
import app.playback.PlaybackUrlBuilder
import io.reactivex.rxjava3.core.ObservableEmitter
import inputmethod.CallbackDispatcher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Holds a reference to a payload and determines what to do with it, selected by [kind].
 */
internal class DispatchRunnable(private val payload: Any, private val kind: Int) : Action {

    override fun run() {
        when (kind) {
            TOKEN_REFRESH -> {
                val refresher = payload as TokenRefresher
                AuthController.log.i("Auth", "refreshing tokens now")
                refresher.authController.refreshTokens(true, false)
            }
            KNOWN_MEDIA_CLASSES -> {
                val urlBuilder = payload as PlaybackUrlBuilder
                val config = (AppManager.dependencies as DependencyComponent).clientConfig
                // Collects the non-empty playback hosts; as a set, equal hosts count once, so
                // matching live and VOD hosts leave two entries.
                val hosts = HashSet<String?>(3)
                val liveHost = PlaybackUrlBuilder.getPlaybackHost(config, "LIVEHOST")
                val vodHost = PlaybackUrlBuilder.getPlaybackHost(config, "VODHOST")
                val recordingHost = PlaybackUrlBuilder.getPlaybackHost(config, "RECORDINGHOST")
                if (StringUtils.isNotEmpty(liveHost)) {
                    hosts.add(liveHost)
                }
                if (StringUtils.isNotEmpty(vodHost)) {
                    hosts.add(vodHost)
                }
                if (StringUtils.isNotEmpty(recordingHost)) {
                    hosts.add(recordingHost)
                }
                // Replaces the builder's previous known hosts with this set, which may be empty.
                urlBuilder.knownMediaClasses = hosts
            }
            EPISODE_RESOLVED -> {
                val item = payload as DalnoVikItem
                EventLogger.getInstance().debug("p", "Finished Loading Episode to resume: ${item.selectedEpisode}")
            }
            RELOAD_WHATEVER -> {
                val loader = payload as PagingLoader
                // Wraps the loader task and runs it on the Android main thread.
                Completable.fromAction(TaskRunnable(loader, 10)).subscribeOn(AndroidSchedulers.mainThread()).subscribe()
            }
            // With a live channel playing, a mute state of false is sent; otherwise the controller
            // is told to play only when its playback state code is 2, and nothing happens without
            // a controller. Afterwards, in every case, the listener's target emitter is completed
            // and the navigator popped.
            REFRESH_AUDIO -> (payload as EasAlertFragment).run {
                if (MediaUtils.isLiveChannelPlaying()) {
                    MediaCustomActions.sendMuteState(mediaController, false)
                } else {
                    mediaController?.apply {
                        if (playbackState.state == 2) {
                            transportControls.play()
                        }
                    }
                }

                ((listener as CallbackDispatcher).target as ObservableEmitter<*>).onComplete()
                (navigator as TvUiNavigator).doPop(true)
            }
            PENDING_RESUME_TASK -> {
                val task = payload as Disposable
                // The flag is cleared before the resume task is posted, so it is already false
                // when the task runs on the main looper.
                Disposable.alertActive = false
                Handler(Looper.getMainLooper()).post(PendingResumeTask(task.pendingState))
            }
            else -> {
                val refresher = payload as VendingRefresher
                refresher.logger
                        .info("Refresher: Successful Refresh of Offers and Subscriptions")
                refresher.scheduler?.run()
                // The state is set to UPDATED before the subject completes, so its subscribers see
                // the updated state.
                refresher.state.refreshState = VendingState.RefreshState.UPDATED
                refresher.refreshSubject?.onComplete()
            }
        }
    }

    companion object {
        const val TOKEN_REFRESH = 0
        const val KNOWN_MEDIA_CLASSES = 1
        const val EPISODE_RESOLVED = 2
        const val RELOAD_WHATEVER = 3
        const val REFRESH_AUDIO = 4
        const val PENDING_RESUME_TASK = 5
    }
}
