/*
 * Runs one small Rx Action chosen by an integer kind, and casts the untyped payload to the type
 * that kind needs. Kind 0 sends a local subscription-change broadcast, 1 starts listening on a TV
 * fragment's controller, 2 shows a loading indicator, 3 and 4 pop the current TV screen, 5 counts
 * a latch down by one, and any other kind passes true to a Consumer. A payload of the wrong type
 * for its kind fails with a ClassCastException only when run() is called, not at construction.
 */
package com.symerex.client.connect.core

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.browse.PagingLoader
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import app.parentalcontrol.ParentalControlToggleFragment
import app.parentalcontrol.PinChallengeFragment
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.CountDownLatch

/**
 * Performs one of several small actions on [payload], selected by [kind].
 */
class CoreTaskRunnable(private val payload: Any, private val kind: Int) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                //Broadcast a change in vending
                EventLogger.getInstance().logDebug("VendingManager", "Broadcasting Vending change.")
                val intent = Intent("com.symerex.vending.SUBSCRIPTION_CHANGED")
                LocalBroadcastManager.getInstance(payload as Context).sendBroadcast(intent)
            }
            1 -> {
                (payload as TvMainFragment).alexaController?.startListening(payload)
            }
            2 -> (payload as PagingLoader).listener.showLoading(true)
            3 -> {
                // The PIN screen is popped first and the pending challenge is then told it
                // succeeded; with no pending challenge, the screen is only popped.
                val fragment = payload as PinChallengeFragment
                (fragment.navigator as TvUiNavigator).doPop(true) //pop the PIN challenge
                val pendingChallenge = fragment.pendingChallenge
                pendingChallenge?.onSuccess()
            }
            4 -> {
                ((payload as ParentalControlToggleFragment).navigator as TvUiNavigator).doPop(true)
            }
            5 -> {
                (payload as CountDownLatch).countDown()
            }
            else -> {
                (payload as Consumer<Boolean>).accept(true)
            }
        }
    }
}
