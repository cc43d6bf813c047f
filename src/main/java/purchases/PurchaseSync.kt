/*
 * Holds the dependencies a sync needs and its two published results. The results are volatile, so
 * they can be read without locking. A writer replaces both under lock, so readers that also take
 * the lock see both results from the same sync.
 */
package purchases

import com.symerex.client.auth.AuthController
import com.symerex.client.rest.CoreAPI
import com.symerex.client.vending.db.PurchaseStore
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import purchase.PurchaseDetails

/**
 * The profile's content purchases: the stored rows ([purchaseStore]) and, rebuilt from them on each sync
 * (`ContentLoader` kind 3), the purchases by offer id and the skus that active or canceled purchases grant.
 */
class PurchaseSync(
    @JvmField val accountManager: AuthController,
    @JvmField val profileId: String?,
    @JvmField val purchaseStore: PurchaseStore,
    @JvmField val api: CoreAPI
) {
    /** Guards [offersById] and [activeSkuIds], which a sync swaps together. */
    @JvmField val lock = Any()
    /**
     * Empty until the first sync replaces it.
     */
    @JvmField @Volatile var offersById: Map<String, PurchaseDetails> = emptyMap()
    /**
     * Holds sku ids only; a lookup here tells whether some active or canceled purchase grants the
     * sku.
     */
    @JvmField @Volatile var activeSkuIds: Set<String> = emptySet()

    companion object {
        @JvmField val logger: Logger = LoggerFactory.getLogger(PurchaseSync::class.java)
    }
}
