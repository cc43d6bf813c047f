/*
 * Shows a seconds countdown in a text view, driven by a one-second Rx interval that is observed on
 * the Android main thread. startCountdown resets the count to countdownStartSeconds and
 * subscribes. Each emission calls tick, which decrements, redraws through the optional
 * TextProvider and notifies the CountdownListener. Once tick returns false the subscription is
 * cancelled. Set textProvider and listener before starting, because text is formatted and events
 * are delivered only through whatever is set at that moment.
 */
package com.symerex.client.connect.core.postroll

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import rx.Subscription
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface CountdownListener {
        fun onCountdownStarted()
        fun onCountdownTick()
        fun onCountdownFinished()
        fun onCountdownCancelled()
    }

    interface TextProvider {
        fun formatText(seconds: Int): SpannableStringBuilder

    }

    companion object {
        const val DEFAULT_STATE = 0

        // Moves the countdown one second on; returns true while there are seconds left.
        fun tick(view: CountdownView): Boolean {
            // Starting from 15, the ticks show 14 down to 1 and return true. The tick that reaches
            // 0 reports onCountdownFinished and returns false, so the subscriber cancels and
            // onCountdownCancelled follows onCountdownFinished.
            if (view.currentCountdownSeconds > 0) {
                with(view) {
                    currentCountdownSeconds--
                    setTextForCountdown(currentCountdownSeconds)
                    listener?.onCountdownTick()
                }
                if (view.currentCountdownSeconds == 0) {
                    view.listener?.onCountdownFinished()
                } else return true
            }
            return false
        }
    }

    var listener: CountdownListener? = null
    var textProvider: TextProvider? = null

    init {
        // This block runs before the countdownStartSeconds initializer and while textProvider is
        // still null, so the view first shows a plain "15".
        setTextForCountdown(15)
    }

    var countdownStartSeconds = 15
        private set
    var currentCountdownSeconds = 15
    private var subscription: Subscription? = null

    private fun setTextForCountdown(countdown: Int) {
        val provider = textProvider
        if (provider != null) {
            setText(provider.formatText(countdown), TextView.BufferType.SPANNABLE)
        } else {
            setText("$countdown", TextView.BufferType.NORMAL)
        }
    }

    fun cancelCountdown() {
        // The listener hears onCountdownCancelled only when a subscription was actually running,
        // so repeated calls send no extra events.
        if ( subscription != null ) {
            subscription?.unsubscribe()
            subscription = null
            listener?.onCountdownCancelled()
        }
    }

    fun startCountdown () {
        currentCountdownSeconds = countdownStartSeconds
        setTextForCountdown(countdownStartSeconds)
        // Any earlier interval is stopped so only one drives the view; if one was running, the
        // listener receives onCountdownCancelled.
        cancelCountdown()
        subscription = rx.Observable.interval(1, TimeUnit.SECONDS, Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tickNumber ->
                    if (!tick(this)) cancelCountdown() }, { })
        listener?.onCountdownStarted()
    }

    fun setCountdownStart(time: Int) {
        // A running interval is left alone and keeps ticking down from the new value.
        countdownStartSeconds = time
        currentCountdownSeconds = countdownStartSeconds
        setTextForCountdown(countdownStartSeconds)
    }
}
