package com.symerex.client.vending

import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs an error via the VendingRefresher's logger if unable to refresh the Offers Data Source and Subscriptions.
 * Sets refreshState to NEEDS_REFRESH if there's an error refreshing and passes the error on to the refresh subject.
 */
internal class RefreshErrorHandler(private val refresher: VendingRefresher) : Consumer<Throwable> {

    @Throws(Throwable::class)
    override fun accept(e: Throwable) {
        // Logs first, then marks the state NEEDS_REFRESH, then forwards the error to the refresh
        // subject if one exists.
        refresher.logger.error("Refresher: Error during Refresh of OffersDataSource and Subscriptions: $e")
        refresher.state.refreshState = VendingState.RefreshState.NEEDS_REFRESH
        // With no subject yet, the error is only logged and the state still becomes NEEDS_REFRESH.
        refresher.refreshSubject?.onError(e)
    }

}
