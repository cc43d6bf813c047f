/*
 * Builds a VendingManager on an in-process backend. Its OfferCatalog is loaded from the
 * launch_sequence offer details, and its entitlements come from the account's subscription
 * purchases; purchasedOfferIds then lists the owned offers. The backend is stopped in finally, so
 * a failed assertion still shuts it down. The last steps bypass the backend and feed hand-made
 * purchases to cover the scheduled, expired and canceled statuses.
 */
package com.symerex.client.vending

import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.data.PurchasedData
import offer.OfferCatalog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VendingManagerTest {

    /**
     * The backend's offers answer unpaid until a purchase is granted; an offer is owned when it is
     * purchased (active or canceled) or prepaid (scheduled), never when the purchase expired.
     */
    @Test fun ownsOnlyPurchasedOrPrepaidOffers() {
        val backend = Backend.start()
        try {
            val api = MobiRestConnector(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0")).getCoreServices()
            val vending = VendingManager().apply { offerCatalog = OfferCatalog(api) }
            vending.offerCatalog.setOffers(api.getOfferDetailsObservable(null, "launch_sequence").toBlocking().first().offers)
            // Purchases reach the entitlements only through setPurchases, so the test calls sync
            // again after granting one on the backend.
            fun sync() = vending.entitlements.setPurchases(
                    api.getPurchased("ACC-1001", "PRF-1001", "subscription", null, null, null).toBlocking().value().purchase_infos)

            sync()
            // allOffers is keyed by offer id and holds every loaded offer even while none is
            // owned.
            assertEquals(setOf("off-basic-LIVESERVICE", "off-basic-CATCHUP", "off-premium", "off-sports", "off-dvr"), vending.allOffers.keys)
            assertEquals(emptyList<String>(), vending.purchasedOfferIds)
            backend.store.grantPurchase("ACC-1001", "off-sports")
            sync()
            assertEquals(listOf("off-sports"), vending.purchasedOfferIds)

            fun purchase(id: String, status: String) = PurchasedData().apply { offer_id = id; this.status = status }
            // Each call replaces the earlier purchases. off-sports, owned after the grant, drops
            // out once the only purchase naming it is expired.
            vending.entitlements.setPurchases(listOf(purchase("off-premium", "scheduled"), purchase("off-sports", "expired")))
            assertEquals(listOf("off-premium"), vending.purchasedOfferIds)
            vending.entitlements.setPurchases(listOf(purchase("off-premium", "canceled")))
            assertEquals(listOf("off-premium"), vending.purchasedOfferIds)
        } finally {
            backend.stop()
        }
    }
}
