package com.symerex.client.vending

import app.details.episodes.ActionRunnable
import offer.OfferCatalog as OffersDataSource
import app.vending.RefreshMapper
import entitlement.SubscriptionsDataSource as DefaultSubscriptionsDataSource
import entitlement.SubscriptionsDataSource
import com.symerex.client.auth.DispatchRunnable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Manages volatile data about a vending manager.
 */
internal class VendingRefresher
constructor(
        val offersDataSource: OffersDataSource,
        subscriptionsDataSource: DefaultSubscriptionsDataSource,
        // State for VendingManager, including refresh status.
        val state: VendingState,
        val scheduler: Action?) {

    // Exposed through the SubscriptionsDataSource interface rather than the default
    // implementation.
    val subscriptionsDataSource: SubscriptionsDataSource = subscriptionsDataSource

    // Created by refresh(); receives the errors of a failed refresh.
    var refreshSubject: PublishSubject<Boolean>? = null
    var refreshObserver: Disposable? = null

    val logger: Logger = LoggerFactory.getLogger(VendingManager::class.java)

    // Builds the refresh chain and subscribes to it; errors are handled by RefreshErrorHandler.
    private fun subscribeRefresh(): Disposable {
        // The fetch is subscribed on the io scheduler, and the mapped Completable runs per fetched
        // value; the terminate action runs after success or error.
        val refreshDisposable = subscriptionsDataSource.fetchSubscriptions()
                .subscribeOn(Schedulers.io())
                // Set refresh status to REFRESHING here
                .doOnSubscribe(RefreshingStateSetter(this))
                .flatMapCompletable(RefreshMapper(this))
                .doAfterTerminate(ActionRunnable(this, 7))
                .subscribe(
                        DispatchRunnable(this, 6),
                        RefreshErrorHandler(this)
                )

        // refresh() stores this so the next call can dispose it before starting over.
        return refreshDisposable
    }

    /**
     * Starts a refresh of the offers and subscriptions, cancelling a refresh that is still running.
     *
     * Returns a Completable that follows the refresh subject, or a completed one if there is no subject.
     */
    @Synchronized
    fun refresh(): Completable {
        // Synchronized, so dispose, subject creation and resubscription never interleave between
        // callers.
        logger.info("Refresher: Refresh Offers and Subscriptions is called")

        // Clear out any existing subscription to prevent multiple from happening
        refreshObserver?.dispose()

        // Ensure that a Subject is ready
        if (refreshSubject == null) {
            // The subject is reused across calls, so all callers of refresh() share one subject.
            refreshSubject = PublishSubject.create()
        }

        // Set RefreshState to refreshing.
        state.refreshState = VendingState.RefreshState.REFRESHING

        // Start the Observable updating the VendingManager refresh status
        refreshObserver = subscribeRefresh()

        // Immediately return the refresh subject, which will be updated
        // by event handlers as refresh progresses.
        return refreshSubject?.ignoreElements() ?: Completable.complete()
    }

}
