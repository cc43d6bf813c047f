/*
 * Keeps at most one subscription to the recording manager's quota changes, delivered on the
 * Android main thread to an ActionHandler built around this observer.
 */
package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.datasources.ActionHandler
import com.symerex.client.connect.core.recording.RecordingManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Watches the account's recording quota while a mobile screen is in front, and tells the user when
 * the recording (DVR) subscription has been taken away.
 */
class RecordingQuotaObserver {
    private var subscription: Subscription? = null

    fun start() {
        // Calling stop first means a repeated start replaces the old subscription instead of
        // leaving it running.
        stop()
        subscription = RecordingManager.getQuotaChangePublisher()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionHandler(this, 10))
    }

    fun stop() {
        subscription?.unsubscribe()
        subscription = null
    }
}
