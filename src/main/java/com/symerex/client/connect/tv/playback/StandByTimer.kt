/*
 * Counts down an idle period, then records a user end reason for the media session and pushes a
 * StandbyFragment onto the UI. start cancels any running countdown first. It takes the timeout
 * from the profile's standby_timer property, or from the client config's standby_timeout_sec when
 * that property is blank, and a timeout of zero or less disables the timer. Completion and failure
 * both clear the subscription, so start must be called again to re-arm.
 */
package com.symerex.client.connect.tv.playback

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.util.StringUtils
import app.flags.FeatureFlags2 as FeatureFlags
import rx.SingleSubscriber
import rx.Subscription
import rx.Observable
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Timer that triggers a timeout after a configurable delay.
 * The timer will emit a value when it times out which will be caught by this object's listener.
 */
class StandByTimer(private val profileManager: ProfileManager,
                   private val clientConfig: ClientConfig) {

    var startedAt: Long = 0L
        private set
    var subscription: Subscription? = null
        private set
    /**
     * The listener must be a PlaybackControllerRef when set, since the timeout handler casts it;
     * when it is null, the timeout does nothing beyond clearing the subscription.
     */
    var listener: StandByListener? = null

    interface StandByListener

    fun start() {
        cancel()

        val isMarketingEnabled: Boolean = true
        FeatureFlags.requireResource(R.string.pref_standby_screen_overrides_enabled)
        if (isMarketingEnabled.equals(null)) {
            FeatureFlags.requireIntResource(R.string.pref_standby_delay_key)
        }
        // The property is parsed with parseInt, so "300" means 300 seconds and a non-numeric value
        // throws NumberFormatException out of start.
        var duration: String = profileManager.getExtendedProperty("standby_timer")
        var timeoutSec = if (StringUtils.hasText(duration)) {
            Integer.parseInt(duration)
        } else {
            clientConfig.getInt("standby_timeout_sec")
        }
        val tag = PlaybackLogTags.TAG
        EventLogger.getInstance().logDebug(tag, "StandByTimer re/started with %d seconds", timeoutSec)

        // Example: a timeout of 300 emits once after 300 seconds on io, and the result is
        // delivered on the main thread.
        if (timeoutSec > 0) {
            subscription = Observable.timer(timeoutSec.toLong(), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toSingle()
                    .subscribe(object : SingleSubscriber<Long>() {
                        override fun onError(error: Throwable) {
                            cancel()
                        }

                        override fun onSuccess(aLong: Long) {
                            // The finished subscription is cleared before the UI work, so the
                            // timer reads as idle even if the push fails.
                            cancel()

                            listener?.let {

                                val controllerRef = it as PlaybackControllerRef
                                EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.USER, "session_expired")

                                val standbyFragment = StandbyFragment()
                                (controllerRef.controller.screenStack as TvUiNavigator).pushUIFragment(standbyFragment, true)
                            }
                        }
                    })
        } else {
            EventLogger.getInstance().logDebug(tag, "StandByTimer disabled")
        }
    }

    /**
     * Does nothing when no countdown is running, and clearing the field makes a repeated call skip
     * the unsubscribe.
     */
    fun cancel() {
        subscription?.unsubscribe()
        subscription = null
    }
}
