package com.symerex.client.connect.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.log.EventLogger

/**
 * This class is meant as a set of helper methods as part of an active [Activity]. It
 * exists in order to provide a common set of functionality to distinct [Activity] objects
 * that implement [ScreenListener].
 */
class CoreActivityDelegate(@JvmField val coreActivity: ScreenListener) {
    /**
     * The cast fails unless the ScreenListener passed in is also an Activity.
     */
    @JvmField val activity: Activity = (coreActivity as Activity)
    @JvmField val tag = CoreActivityDelegate::class.java.simpleName
    /** The alert subscriber while the activity is resumed; Java reads it as alertSubscriber. */
    @JvmField var alertSubscriber: ActivityAlertSubscriber? = null
    var listener: ActivityAlertSubscriber?
        get() = alertSubscriber
        set(value) { alertSubscriber = value }
    @JvmField val context: Context = activity
    @JvmField val screenListener: ScreenListener = coreActivity

    init {
        // The Handler is created and not kept, so it has no lasting effect.
        Handler(activity.mainLooper)
    }

    @JvmField val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            EventLogger.getInstance().logDebug(tag, "Received Intent: " + intent.action)
            coreActivity.onRefreshAction(intent.action)
        }
    }

    /**
     * Request codes 9000 and 30586 must match the codes used when the matching activities were
     * started; other codes are ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            9000 -> {
                EventLogger.getInstance().logDebug(tag, "GooglePlayServices result code:$resultCode intent:$data")
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                        Intent("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE"))
            }
            30586 -> {
                EventLogger.getInstance().logDebug(tag, "Location Settings Request result code:$resultCode")
                // The result code travels as an extra keyed by the same string as the action.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                        Intent("com.symerex.mobiconnect.LOCATION_SETTINGS_STATUS_UPDATE").apply {
                            putExtra("com.symerex.mobiconnect.LOCATION_SETTINGS_STATUS_UPDATE",
                                    resultCode)
                        }
                )
            }
        }
    }
}
