/*
 * Shows a one-time alert when playback switches into or out of recovery, based on state values
 * pushed onto resetSubject (1 for recovery, 0 for primary). reset() builds the subscription, and
 * its subscriber both shows the alert and records the state that isRecovering reads.
 */
package com.symerex.client.connect.core.dr

import alert.SimpleAlert
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.login.ProfileManager
import rx.Subscription
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class DisasterRecoveryManager(val profileManager: ProfileManager) {
    var subscription: Subscription? = null
    var recoveryState = 0

    val resetSubject: PublishSubject<Int> = PublishSubject.create()

    val isRecovering: Boolean
        get() = recoveryState == 1

    init {
        reset()
    }

    fun reset() {
        recoveryState = 0
        subscription?.unsubscribe()
        // The filter is checked at emission time, so values pushed while profile selection is
        // needed are dropped rather than held for later.
        val filterFunction = rx.functions.Func1<Int, Boolean> { !profileManager.isProfileSelectionNeeded() }
        // A fresh subscription restarts distinctUntilChanged, so after reset() a repeat of the
        // last value passes again. Debounce delivers only the last value of a burst: 1 then 0
        // within a second yields just 0.
        subscription = resetSubject
            .filter(filterFunction as rx.functions.Func1<Int, Boolean>)
            .distinctUntilChanged()
            .debounce(1, TimeUnit.SECONDS)
            .subscribe(KotlinFunctionAdapter(
                 fun(state: Int) {
                    // The return alert needs an earlier recovery, so a 0 that arrives while
                    // recoveryState is already 0 shows nothing.
                    if (state == 0 && recoveryState == 1) {
                        SimpleAlert.SimpleAlertBuilder().apply {
                            messageId = R.string.primary_recovery_play
                            positiveButtonTextId = R.string.ok
                            dismissOnBack = true
                            show()
                        }
                    } else if (state == 1) {
                        SimpleAlert.SimpleAlertBuilder().apply {
                            messageId = R.string.disaster_recovery_play
                            positiveButtonTextId = R.string.ok
                            dismissOnBack = true
                            show()
                        }
                    }
                    recoveryState = state
                }, 1))
    }
}
