/*
 * An RxJava 1 Subscriber tied to one activity. onNext either shows the alert there through
 * AlertManager or, when the activity is finishing, ends this subscription and returns the alert to
 * AlertManager's queue.
 */
package com.symerex.client.connect.core

import alert.AlertBase
import alert.AlertManager
import android.app.Activity
import rx.Subscriber

/**
 * Shows the alerts AlertManager hands out on the resumed activity; the activity unsubscribes it
 * when it pauses, and alerts posted meanwhile wait in AlertManager's queue.
 */
class ActivityAlertSubscriber(private val activity: Activity) : Subscriber<AlertBase>() {

    constructor(delegate: CoreActivityDelegate) : this(delegate.activity)

    override fun onNext(alert: AlertBase) {
        // A finishing activity can't show it (the presenter would hand it back here, for good): the alert waits in the
        // queue for the next activity's subscriber, which this one makes way for.
        if (activity.isFinishing) {
            // Unsubscribing first stops further alerts from reaching this activity before the
            // current one is queued again.
            unsubscribe()
            AlertManager.getInstance().queue.queue.add(alert)
            return
        }
        AlertManager.getInstance().show(activity, alert)
    }

    /**
     * An error ends the subscription silently.
     */
    override fun onError(e: Throwable) {}

    override fun onCompleted() {}
}
