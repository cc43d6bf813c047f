/*
 * Runs action once values pushed into subject have stopped for three seconds; call start first,
 * because a PublishSubject drops values sent before a subscription exists.
 */
package com.symerex.client.connect.core.util.rx

import rx.functions.Action1
import java.util.concurrent.TimeUnit
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class Debouncer(private val action: Runnable) {
    val errorHandler: Action1<Throwable>? = null
    private val delay = 3L
    private val unit = TimeUnit.SECONDS
    private var subscription: Subscription? = null
    val subject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    fun start() {
        // Ends the previous subscription so repeated start calls keep a single debounce.
        subscription?.unsubscribe()

        subscription = subject.debounce(delay, unit)
            .subscribeOn(Schedulers.computation())
            .subscribe({
                action.run()
            }, { throwable -> errorHandler?.call(throwable) })
    }
}
