package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.connect.mobile.playback.CallbackHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate

/**
 * Task for verifying that Google Play Services is available and up to date.
 */
class GooglePlayServicesCheckTask(private val mActivity: Activity, private val deviceInfo: DeviceInfo2) : SequencerTask(mActivity.applicationContext) {
    /**
     * @return Returns the {@link GoogleApiAvailability} used to check for Google Play Services.
     */
    val apiAvailability: GoogleApiAvailability
    /**
     * The subscription is intentionally not kept; the task ends through taskComplete or taskError.
     */
    @SuppressLint("CheckResult")
    fun verifyPlayServices() {
        // CallbackHandler with 7 drives the emitter; emissions are handled on the main thread.
        ObservableCreate<Boolean>(CallbackHandler(7, mActivity, this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ success ->
                    //Verify success
                    if (success == true) {
                        EventLogger.getInstance().logDebug("Startup Sequence", "Google Play Services have been verified, task taskComplete")
                        taskComplete()
                    } else {
                        // A false result restarts the whole check, so it repeats until success or
                        // error with no retry limit.
                        EventLogger.getInstance().logDebug("Startup Sequence", "Google Play Services have NOT been verified.Attempting to verify...")
                        verifyPlayServices()
                    }
                }, { error ->
                    EventLogger.getInstance().logError("Startup Sequence", "Unrecoverable Google Play Services Error, closing application...")
                    // An error, such as a non-resolvable Play Services failure, fails the task and
                    // the startup sequence.
                    taskError(error)
                })
    }

    /**
     * Verify that Google Play Services is properly available on target device
     */
    public override fun execute() {
        verifyPlayServices()
    }

    /**
     * Always true on TV and Fire TV devices
     *
     * @return True if Google Play Services is up to date or not required, false otherwise
     */
    public override fun isCompleted(): Boolean {
        // TV and Fire TV devices skip the check; otherwise only ConnectionResult.SUCCESS counts as
        // done.
        return deviceInfo.isTv ||  DeviceInfo2.isFireTv ||
                apiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Assigned once at construction so PlayServicesDismissListener can query the same instance.
     */
    init {
        apiAvailability = GoogleApiAvailability.getInstance()
    }
}
