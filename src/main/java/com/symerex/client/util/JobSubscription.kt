/*
 * Adapts a coroutine Job to RxJava 1 Subscription: unsubscribing cancels it, and it reads as
 * unsubscribed once completed.
 */
package com.symerex.client.util

import kotlinx.coroutines.Job
import rx.Subscription

class JobSubscription(
    private val job: Job,
) : Subscription {
    override fun isUnsubscribed(): Boolean {
        return job.isCompleted
    }

    override fun unsubscribe() {
        job.cancel()
    }
}
