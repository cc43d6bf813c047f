/*
 * Turns media-session playback state changes into UI actions on the controller's MainMenuFragment.
 * Repeated reports of the same state are ignored. Buffering or playing cancels any pending task
 * and hides the loading screen, and an error stops playback. A stop ends playback at once when
 * offline; otherwise it schedules a DispatchRunnable 2.5 seconds later through the controller's
 * subscription, and every other state only cancels the pending task.
 */
package com.symerex.client.connect.tv.playback

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.location.DispatchRunnable
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MainMenuFragment
import rx.Completable
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Listener for changes in playback state.
 */
class PlaybackStateCallback2
/**
 * @param controller Controller whose playback listener is told about state changes.
 */
(private val controller: PlaybackController2) : MediaControllerCompat.Callback() {

    // lastState is null until the first callback, so the first reported state is always handled.
    private var lastState: PlaybackStateCompat? = null

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // Only react when the state differs from the cached one.
        if (lastState == null || lastState!!.state != state.state) {
            lastState = state
            when (state.state) {
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING -> {
                    controller.cancelSubscription()
                    // The cast assumes the listener is a MainMenuFragment; any other
                    // PlaybackListener throws ClassCastException here.
                    val listener = controller.playbackListener as MainMenuFragment
                    listener.isShowing = true
                    (listener.navigator as TvUiNavigator).hideLoadingFragment()
                }
                PlaybackStateCompat.STATE_ERROR -> {
                    controller.cancelSubscription()
                    (controller.playbackListener as MainMenuFragment).stopPlayback()
                }
                PlaybackStateCompat.STATE_STOPPED -> {
                    // Without a connection playback stops right away, otherwise a delayed task is scheduled.
                    if (!controller.networkManager.connected) {
                        (controller.playbackListener as MainMenuFragment).stopPlayback()
                    } else {
                        // Cancelling first keeps at most one delayed task pending, and any later
                        // state change other than STOPPED cancels it before it fires.
                        controller.cancelSubscription()
                        // The 2500 ms delay runs on io, and the DispatchRunnable then runs on the
                        // main thread.
                        controller.subscription = Completable.complete()
                            .subscribeOn(Schedulers.io())
                            .delay(2500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(DispatchRunnable(controller, 12))
                    }
                }
                else -> controller.cancelSubscription()
            }
        }
    }
}
