package com.symerex.client.auth

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Consumer
import schedulers.Schedulers2

/**
 * Starts a token refresh in the background each time the refresh timer fires.
 */
internal class RefreshTimerConsumer(
        private val refresher: TokenRefresher
) : Consumer<Long> {

    /**
     * The timer value is ignored; the refresh is moved onto the background scheduler, off the
     * timer thread.
     */
    override fun accept(value: Long) {
        AuthController.log.i("Auth", "token refresh timer fire")
        DispatchRunnable(refresher, DispatchRunnable.TOKEN_REFRESH).also {
            Completable.fromAction(it).subscribeOn(Schedulers2.background).onErrorComplete().subscribe()
        }
    }
}
