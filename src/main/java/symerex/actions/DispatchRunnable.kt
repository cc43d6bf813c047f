package symerex.actions

import app.browse.PagingLoader
import app.details.episodes.TaskRunnable
import app.eas.alert.EasAlertFragment
import app.imageload.MediaCustomActions
import app.playback.MediaUtils
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.models.DalnoVikItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action

/**
 * Completion actions of the series, paging and EAS screens, selected by [kind] (the kinds the
 * callers pass: 2 = series episode resolved, 3 = page loaded, 4 = EAS alert dismissed).
 */
class DispatchRunnable(private val payload: Any, private val kind: Int) : Action {

    override fun run() {
        when (kind) {
            EPISODE_RESOLVED -> {
                val item = payload as DalnoVikItem
                EventLogger.getInstance().logDebug("p", "Finished Loading Episode to resume: ${item.selectedEpisode}")
            }
            PAGE_LOADED -> {
                val loader = payload as PagingLoader
                // TaskRunnable kind 10 notifies the loader's listener, on the main thread.
                Completable.fromAction(TaskRunnable(loader, 10))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe()
            }
            EAS_DISMISSED -> (payload as EasAlertFragment).run {
                val controller = mediaController
                if (MediaUtils.isLiveChannelPlaying()) {
                    MediaCustomActions.sendMuteState(controller, false)
                } else if (controller != null && controller.playbackState?.state == STATE_PAUSED) {
                    // Playback the alert paused is resumed.
                    controller.transportControls.play()
                }
                navigator?.doPop(true)
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }

    companion object {
        const val EPISODE_RESOLVED = 2
        const val PAGE_LOADED = 3
        const val EAS_DISMISSED = 4
        private const val STATE_PAUSED = 2
    }
}
