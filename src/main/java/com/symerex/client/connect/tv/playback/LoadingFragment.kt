/*
 * Loading screen shown while playback starts, which listens to the media session's playback state.
 * When that state reaches playing, error or stopped, it schedules HideFragmentTimerAction so the
 * screen stays up at least two seconds from when it was shown. A progress spinner is revealed
 * after two seconds. Hiding cancels both timers, unregisters the callback and unsubscribes the
 * header binder; onStart fetches the controller and onStop unregisters from it.
 */
package com.symerex.client.connect.tv.playback

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.util.TimeUtils
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import app.playback.MediaSessionManager
import rx.Subscription

/**
 * A fragment to display a loading screen until playback begins.
 */
class LoadingFragment : BaseMenuFragment() {
    lateinit var viewHolder: ContentInfoViewHolder
    lateinit var mMediaLoadingSpinner: ProgressBar

    override fun getTitle(): String = "Loading"

    lateinit var mPlaybackHeaderViewBinder: PlaybackHeaderViewBinder

    /**
     * Set from MediaSessionManager in onStart; while null, the register and unregister calls do
     * nothing.
     */
    var mediaController: MediaControllerCompat? = null

    /**
     * Reset each time the fragment is shown; the hide delay is measured from it.
     */
    var loadStartTimeMs: Long = 0

    var hideSubscription: Subscription? = null
    var loadingSpinnerSubscription: Subscription? = null

    val playbackStateCallback = object : MediaControllerCompat.Callback() {

        // lastState is never cleared, so it persists across hides and shows, and a state equal to
        // the last one seen is ignored even after a later show.
        private var lastState: PlaybackStateCompat? = null

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            EventLogger.getInstance().logVerbose("LoadingFragment", "playback state changed {}", state.state)
            // Repeated reports of the same state return early, so a duplicate playing state does
            // not restart the hide timer.
            if (lastState != null && lastState!!.state == state.state) {
                return
            }

            lastState = state

            if (state.state == (PlaybackStateCompat.STATE_PLAYING) ||
                state.state == (PlaybackStateCompat.STATE_ERROR) ||
                state.state == (PlaybackStateCompat.STATE_STOPPED)
            ) {
                // calculate time since page load so the fragment stays shown for at least two seconds.
                val timeSinceLoad = TimeUtils.currentTimeMillis() - loadStartTimeMs
                EventLogger.getInstance().logDebug(
                    "LoadingFragment",
                    "scheduleHideFragment: timeSinceLoad == {}",
                    timeSinceLoad
                )
                // Example: a terminal state 500 ms after showing gives a 1500 ms delay, while one
                // after 3000 ms clamps to 0.
                val delay = Math.max(0L, 2000 - timeSinceLoad)
                EventLogger.getInstance().logDebug(
                    "LoadingFragment",
                    "Scheduling hide fragment in {} ms",
                    delay
                )
                // Any pending hide is cancelled so only the latest terminal state schedules one.
                if (hideSubscription != null) {
                    hideSubscription!!.unsubscribe()
                }

                hideSubscription = Observable.timer(
                    delay, TimeUnit.MILLISECONDS
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    KotlinFunctionAdapter(
                        HideFragmentTimerAction(this@LoadingFragment),
                        13
                    ),
                    { e: Throwable -> EventLogger.getInstance().logError("LoadingFragment", "hide timer failed {}", e) }
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.tv_loading_fragment, container, false)

        viewHolder = ContentInfoViewHolder(view)

        mMediaLoadingSpinner = view.findViewById(R.id.media_progress_bar)

        mPlaybackHeaderViewBinder = PlaybackHeaderViewBinder()

        viewCreated = true
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        EventLogger.getInstance().logDebug("LoadingFragment", "hidden {}", hidden)

        if (!hidden) {
            // Registering on show pairs with the unregister call in the hidden branch below.
            mediaController?.registerCallback(playbackStateCallback, handler)
            // The spinner appears only if the fragment is still shown 2000 ms later, because
            // hiding cancels this timer.
            loadingSpinnerSubscription = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    KotlinFunctionAdapter<Any, Unit>(
                        { mMediaLoadingSpinner.setVisibility(View.VISIBLE) },
                        11
                    )
                )
            loadStartTimeMs = TimeUtils.currentTimeMillis()
            EventLogger.getInstance().logDebug("LoadingFragment", "mLoadFragStartTimeMs == {}", loadStartTimeMs)
        } else {
            // hiding fragment
            mMediaLoadingSpinner.setVisibility(View.GONE)

            // Unregistering here stops a late terminal state from scheduling a hide on an already
            // hidden fragment.
            mediaController?.unregisterCallback(playbackStateCallback)

            if (hideSubscription != null) {
                hideSubscription!!.unsubscribe()
            }
            hideSubscription = null

            if (loadingSpinnerSubscription != null) {
                loadingSpinnerSubscription!!.unsubscribe()
            }
            loadingSpinnerSubscription = null

            mPlaybackHeaderViewBinder.unsubscribe()
        }
    }

    override fun onStart() {
        super.onStart()
        // The controller is fetched on every start and replaces any previous one; a null result
        // leaves the fragment without state updates.
        mediaController = MediaSessionManager.getInstance().mediaController
        mediaController?.registerCallback(playbackStateCallback, handler)
    }

    override fun onStop() {
        super.onStop()
        mediaController?.unregisterCallback(playbackStateCallback)
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
