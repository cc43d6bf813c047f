package com.symerex.client.connect.core.media.blackout

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ContentUtils
import app.helpers.CommonUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter
import io.reactivex.rxjava3.schedulers.Schedulers
import app.playback.MediaUtils
import mediasession.PlaybackSession
import timer.TimerErrorConsumer
import timer.TimerFlatMapper
import timer.TimerMapper
import java.util.concurrent.TimeUnit

/** Owns all blackout-related state and operation.
 *  Call [start] anytime you start any live content. This will schedule a timer that ticks
 *  every minute for on-the-go blackout checking, and a range check for the current program.
 */
class BlackoutController(
        private val owner: BlackoutOwner,
        internal val overlayHost: BlackoutOverlayHost,
        private val checker: BlackoutChecker,
        internal val context: Context,
        private val enabled: Boolean
) : BlackoutRangeChecker.RangeCheckListener {
    // State
    private var timer: LambdaObserver<Blackout>? = null
    /**
     * Null means no channel is being handled; start compares against it to skip restarting the
     * timer for the same channel.
     */
    internal var currentChannel: EpgChannel? = null
    internal var rangeChecker: BlackoutRangeChecker? = null
    internal var blackoutActive = false

    private val handler: Handler = Handler(Looper.getMainLooper())
    private val mediaCallback: BlackoutMediaCallback = BlackoutMediaCallback(this)

    override fun onRangeChecked(value: Boolean) {
        // Restart blackout handling if the checked program is blacked out and the content has not ended yet
        if (enabled && value && isBeforeContentEnd()) {
            // The channel is read before stop clears it, then handed back to start. Posting to the
            // main looper keeps stop and start on the same thread as the policy applier, since the
            // range result arrives on an IO thread.
            handler.post { val channel = currentChannel; stop(); start(channel) }
        }
    }

    // Check if we're past the end of the current content
    fun isBeforeContentEnd(): Boolean {
        // Compares the live start position against the content end; no recording and no program
        // data gives Long.MAX_VALUE, so the check then always passes.
        val restoreTime = MediaUtils.getLiveStartPosition(owner.playbackSession)
        val endTime = owner.playbackSession.session?.recording?.let {
            // For recordings, include the post-roll duration specifically when creating the end time
            it.end_time + (if (it.post_roll_duration.isNotEmpty()) it.post_roll_duration.toLong() else 0L)
        } ?: owner.playbackSession.session?.programData?.end_time ?: Long.MAX_VALUE

        // Strictly less: a position equal to the end time counts as already past the content.
        return restoreTime < endTime
    }

    /** Start polling every 60 seconds, emit results with pre-defined Blackout object for easy logic */
    fun start(channel: EpgChannel?) {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Blackout Check")
        EventLogger.getInstance().logDebug("BlackoutController", "Start() called for channel ${CommonUtils.describeChannel(
                channel)}")

        // Stop handling of blackout if channel is not enabled
        if (!ContentUtils.isBlackedOut(channel)) {
            EventLogger.getInstance().logDebug("BlackoutController", "Channel is not blackout-enabled. Stopping any running timer and exiting...")
            // Stopping here also clears any state left from a previous blacked-out channel, so
            // switching to a normal channel ends the old timer.
            stop()
            return
        }
        // Don't reinitialize if already running for the same channel
        if (currentChannel == channel && timer?.isDisposed == false) {
            EventLogger.getInstance().logDebug("BlackoutController", "Timer is already running for this channel!")
            return
        }

        // Channel is valid, cleanup current state
        stop()

        owner.playbackSession.let {
            // Blackout counts as already active when the session was opened with an alternate
            // media ID or the video view is visible. This decides whether a first NONE result
            // restores normal playback.
            blackoutActive = it.params?.alternateMediaId.isNullOrEmpty().not() ||
                    it.player?.videoView?.visibility == View.VISIBLE
        }

        // Start new state, poll every minute after an initial call
        currentChannel = channel
        EventLogger.getInstance().logDebug("BlackoutController", "Setting up blackout timer for channel ${currentChannel?.let {  CommonUtils.describeChannel(it) }}")
        timer?.let(DisposableHelper::dispose)
        // Initial delay 0 makes the first check run right away, then once every 60 seconds on the
        // computation scheduler.
        val interval = Observable.interval(0L, 60L, TimeUnit.SECONDS, Schedulers.computation())
        val checks = ObservableFilter(interval, TimerMapper(this)).flatMap(TimerFlatMapper(this))
        // ERROR results are dropped before reaching the applier, which throws on ERROR. Results
        // are delivered on the main thread because the applier touches views and playback.
        timer = ObservableFilter(checks, BlackoutNotErrorPredicate).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        BlackoutPolicyApplier(this),
                        TimerErrorConsumer(this),
                        io.reactivex.rxjava3.functions.Action { }) as LambdaObserver<Blackout>

        // Kick off range checker so we know which program is blacked out
        rangeChecker = BlackoutRangeChecker(checker, channel, this)
        // The range checker starts after the timer, so the applier may run before latestResult is
        // set; it checks for null in that case.
        rangeChecker!!.start()
    }

    /** Dispose and remove any blackout-related state. */
    fun stop() {
        // Clean up old state
        EventLogger.getInstance().logDebug("BlackoutController", "Stop() called! Current state: $this")
        // Disposing stops further ticks from reaching the applier; the timer is then nulled so
        // toString and start see it as gone.
        timer?.dispose()
        timer = null
        // The range checker's subscription is disposed and its result cleared, so a late range
        // answer from the old channel cannot restart blackout.
        rangeChecker?.apply {
            subscription?.dispose()
            subscription = null
            latestResult = null
        }
        rangeChecker = null
        blackoutActive = false
        currentChannel = null
    }

    /** Whether the blackout feature is on for this controller. */
    fun isBlackoutEnabled(): Boolean = enabled

    override fun toString(): String {
        val timerState = timer != null
        val channel = currentChannel?.let { CommonUtils.describeChannel(it) }
        val rangeChecker = rangeChecker
        val isBlackoutActive = blackoutActive

        return "BlackoutController state: (Timer exists=$timerState, Channel=$channel, BlackoutRangeChecker=$rangeChecker, IsBlackoutActive=$isBlackoutActive)"
    }

    // External receivers of blackout data
    interface BlackoutOwner {
        val playbackSession: PlaybackSession
    }
    interface BlackoutOverlayHost {
        val playbackSession: PlaybackSession
        fun bindBlackoutView(view: BlackoutOverlayView)
    }
}
