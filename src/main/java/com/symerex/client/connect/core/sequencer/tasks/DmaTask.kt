/*
 * Refreshes location data through IpLocationManager during startup. isCompleted refreshes the
 * Location preference flags and always returns true. execute defers creating the LocationTask
 * completable until subscription. When it terminates, by success or error, it runs
 * DeferredActionTask and then TaskCallAction. Success goes to DmaCompletionAction, and an error
 * completes the task directly.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.datasources.DeferredActionTask
import com.symerex.client.connect.core.location.IpLocationManager
import com.symerex.client.connect.core.location.LocationTask
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import app.flags.FeatureFlags2 as PrefFlags

class DmaTask(context: Context, val locationManager: IpLocationManager) : SequencerTask(context) {

    override fun isCompleted(): Boolean {
        PrefFlags.Location.refresh()
        return true
    }

    override fun execute() {
        // Because of defer, LocationTask(...).call() runs only at subscribe time. A failing cast
        // there therefore reaches the error handler and still completes the task.
        rx.Completable.defer { LocationTask(locationManager, 0).call() as rx.Completable }
                .doOnTerminate(DeferredActionTask(locationManager, 2))
                .doOnTerminate(TaskCallAction(this, 0))
                .subscribe(DmaCompletionAction(this), { _: Throwable -> taskComplete() })
    }

}
