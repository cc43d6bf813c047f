/*
 * Caches the user's subscriptions by offer id. fetchSubscriptions asks the vending API for them,
 * replaces the map with the response and emits the list. getEntitlement and findOfferId only read
 * the map, so they find nothing until a fetch has emitted or setPurchases has run.
 */
package entitlement

import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.constants.`VendingConstants$PURCHASED_STATUS`
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Observable
import purchase.PurchaseDetails
import java.util.concurrent.ConcurrentHashMap

/**
 * The user's subscriptions (purchases of offers), by offer id, as the vending service reports
 * them for the signed-in account and profile.
 */
open class SubscriptionsDataSource {
    /** What keeps these subscriptions for later runs. */
    @JvmField var provider: Any? = null
    @JvmField var dataSource: Any? = null
    private val purchases = ConcurrentHashMap<String, PurchaseDetails>()

    fun getEntitlement(offerId: String?): PurchaseDetails? = offerId?.let { purchases[it] }

    /** The first of [offerIds] the user holds an active (or cancelled but running) subscription of. */
    fun findOfferId(offerIds: List<String>?): String? = offerIds?.firstOrNull { id ->
        val status = getEntitlement(id)?.data?.status
        // Statuses compare ignoring case, and an offer with no entitlement has a null status that
        // never matches. For ids [a, b], where a has any other status and b is canceled, b is
        // returned.
        `VendingConstants$PURCHASED_STATUS`.ACTIVE.getValue().equals(status, ignoreCase = true) ||
            `VendingConstants$PURCHASED_STATUS`.CANCELED.getValue().equals(status, ignoreCase = true)
    }

    /** Replaces the subscriptions with [list]. */
    fun setPurchases(list: List<PurchasedData>) {
        // Clearing first drops the offers that are missing from the new list.
        purchases.clear()
        // When an offer id repeats, the later entry of the list wins.
        list.forEach { purchases[it.offer_id] = PurchaseDetails(it) }
    }

    /** Fetches the subscriptions of the signed-in user and keeps them. */
    open fun fetchSubscriptions(): Observable<List<PurchasedData>> = Observable.defer {
        // This runs inside defer, so every subscription reads the account and profile signed in at
        // that moment.
        val auth = (AppManager.dependencies as DependencyComponent).authController
        RxJavaInterop.toV3Observable(
            VendingManager.getInstance().api.getPurchased(auth.getAccountId(), auth.getProfileId(), "subscription", null, null, null).toObservable()
        ).map { response -> response.purchase_infos.also { setPurchases(it) } as List<PurchasedData> }
    }
}
