/*
 * A one-shot receiver that, on its first broadcast, unregisters itself from the
 * LocalBroadcastManager. It then reports through the given emitter whether Google Play services
 * are available. The check uses the apiAvailability of the GooglePlayServicesCheckTask, and the
 * emitter receives one value followed by completion.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.ConnectionResult
import com.symerex.client.connect.core.log.EventLogger
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Broadcast receiver that emits a value to the passed in ObservableEmitter upon
 * receiving a broadcast
 */
class PlayServicesReceiver(val context: Context,
                           val checker: GooglePlayServicesCheckTask,
                           val emitter: ObservableEmitter<Boolean>) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        EventLogger.getInstance().logDebug(TAG, "Received Play Services Status Update: $intent")
        val broadcaster = LocalBroadcastManager.getInstance(this.context)
        // Unregistering before emitting keeps a later broadcast from reaching this already
        // completed emitter. The manager comes from the constructor context, which must match the
        // one used to register.
        broadcaster.unregisterReceiver(this)
        val statusCode = checker.apiAvailability
            .isGooglePlayServicesAvailable(context)
        // The value is true only for ConnectionResult.SUCCESS. It is never null, so the check
        // below always passes and a value is always sent before onComplete.
        val isAvailable: Boolean? = statusCode == ConnectionResult.SUCCESS
        val resultEmitter = emitter
        if (isAvailable != null) {
            resultEmitter.onNext(isAvailable)
        }
        resultEmitter.onComplete()
    }

    companion object {

        private val TAG = "Startup Sequence"
    }
}
