package com.symerex.client.connect.tv

import android.app.Activity
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel
import com.symerex.client.connect.tv.utils.TvSnackBar
import app.playback.MediaSessionManager
import mediasession.PlaybackSession
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Watches the media session and, once playback starts after the callback's onMetadataChanged() hook, works out
 * whether the live program offers start over or catchup, then records that in ready and active.
 */
class StartOverController(activity: FragmentActivity, val playbackController: PlaybackSession, val snackBar: TvSnackBar, host: Host) {

    val activity: Activity = activity
    val host: Host = host

    var mediaController: MediaControllerCompat? = null
    var playbackSubscription: Subscription? = null
    /**
     * ready turns true only after the first replay type lookup delivers a result, and active is
     * true when that type is anything other than NONE.
     */
    var ready = false
    var active = false
    /** Whether the session this controller follows was started as live playback. */
    @JvmField
    var live = false
    /**
     * Set by onMetadataChanged() and cleared on the first STATE_PLAYING of a live program (a live start plays before
     * its program is known), so the replay lookup runs once per onMetadataChanged() call and not on every playback state change.
     */
    var awaitingPlay = false

    val playbackCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            awaitingPlay = true
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            if (awaitingPlay) {
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {

                    // unsubscribe from the previous replay type lookup
                    playbackSubscription?.unsubscribe()
                    playbackSubscription = null
                    val session = playbackController.session
                    // Only live sessions with program content get a lookup, so ready and active
                    // keep their earlier values for all other media.
                    if (session != null && session.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
                        val contentData = session.programContent
                        if (contentData != null) {
                            awaitingPlay = false
                            val model = StartOverPlaybackOptionModel()
                            // Starts empty so that a program with neither start over nor catchup
                            // enabled ends up with no replay options.
                            model.replayOptions = emptyList()
                            val programData = contentData.program
                            // Work out which kind of replay the live program allows
                            val replayType = if (programData != null) {
                                // Start over wins when both flags are set. Catchup is only checked
                                // when start over is off.
                                if (programData.is_startover_enabled) {
                                    model.replayOptions = model.createReplayOptions(contentData)
                                    StartOverPlaybackOptionModel.ReplayType.START_OVER
                                } else if (programData.is_catchup_enabled) {
                                    model.replayOptions = model.createReplayOptions(contentData)
                                    StartOverPlaybackOptionModel.ReplayType.CATCHUP
                                } else {
                                    StartOverPlaybackOptionModel.ReplayType.NONE
                                }
                            } else {
                                StartOverPlaybackOptionModel.ReplayType.NONE
                            }
                            // The type is already known here. The chain only moves delivery onto
                            // the observer scheduler and keeps a subscription that the next
                            // STATE_PLAYING can cancel.
                            playbackSubscription = Observable.just(replayType)
                                .lift(Observable.Operator<StartOverPlaybackOptionModel.ReplayType, StartOverPlaybackOptionModel.ReplayType> { subscriber -> subscriber })
                                .subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe({ type ->
                                    ready = true
                                    active = type != StartOverPlaybackOptionModel.ReplayType.NONE
                                    // The offer: the snack bar's click starts the program over (ActionClickListener kind 5);
                                    // a program with neither leaves no offer (the last program's is taken down).
                                    snackBar.setOnClickListener(app.movieinfo.ActionClickListener(5, this@StartOverController, model))
                                    snackBar.visibility = if (active) android.view.View.VISIBLE else android.view.View.GONE
                                }, { throwable -> Log.e("PlaybackActivity", "Unexpected getReplayType error", throwable) })
                        }
                    }
                }
            }
        }
    }

    /** Registers the callback on the current media controller. */
    fun start() {
        mediaController = MediaSessionManager.getInstance().mediaController
        mediaController?.registerCallback(playbackCallback, null)
    }

    fun stop() {
        mediaController?.unregisterCallback(playbackCallback)
        mediaController = null
        playbackSubscription?.unsubscribe()
        playbackSubscription = null
    }

    interface Host

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
