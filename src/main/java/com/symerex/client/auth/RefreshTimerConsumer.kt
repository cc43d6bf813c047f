package com.symerex.client.auth

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.operators.completable.d_2
import io.reactivex.rxjava3.internal.operators.completable.g_2
import schedulers.Schedulers2

/**
 * Starts a token refresh in the background each time the refresh timer fires.
 */
internal class RefreshTimerConsumer<T>(
        private val refresher: TokenRefresher
) : Consumer<Long> {

    /**
     * The timer value is ignored; the refresh is moved onto the background scheduler, off the
     * timer thread.
     */
    override fun accept(value: Long) {
        AuthController.log.i("Auth", "token refresh timer fire")
        DispatchRunnable(refresher, DispatchRunnable.TOKEN_REFRESH).also {
            g_2(d_2(it).subscribeOn(Schedulers2.background)).m()
        }
    }
}
