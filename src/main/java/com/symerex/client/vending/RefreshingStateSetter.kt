/*
 * Marks the refresher's state as REFRESHING when a subscriber attaches, serving as the
 * doOnSubscribe hook of VendingRefresher's refresh chain.
 */
package com.symerex.client.vending

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Sets the refresher's VendingState.refreshState to RefreshState.REFRESHING on subscribe.
 */
internal class RefreshingStateSetter(private val refresher: VendingRefresher) : Consumer<Disposable> {

    @Throws(Throwable::class)
    override fun accept(disposable: Disposable) {
        refresher.state.refreshState = VendingState.RefreshState.REFRESHING
    }

}
