/*
 * Clears the cached EPG database, then starts the EPG service's data loader and reports the task
 * done or failed from that call's result; it is skipped while data is fresh or the network is
 * down.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.di.DependencyComponent

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask

class InitializeEpgDataLoader(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean {
        // With the 300000 ms period, a lastLoadTime 120000 ms back counts as done, while at its
        // initial 0 the time check fails.
        return System.currentTimeMillis() - lastLoadTime < EPG_DATA_VALIDITY_PERIOD_MS
                || !(AppManager.dependencies as DependencyComponent).networkManager.connected
    }

    override fun execute() {
        //clear cached epg
        context!!.deleteDatabase("symerex-greendao-db")

        AppManager.sessionHelper.getEpgService().initEpgDataLoader()
                .subscribe({ taskComplete() }, { error: Throwable ->
                    taskError(error)
                })
    }

    companion object {
        private const val EPG_DATA_VALIDITY_PERIOD_MS = 1000 * 60 * 5   //time in milliseconds after which EPG data should be refreshed
        var lastLoadTime: Long = 0L
    }
}
