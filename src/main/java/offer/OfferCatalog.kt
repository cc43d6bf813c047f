/*
 * Keeps the offer catalog as a snapshot that setOffers replaces whole. Readers take the volatile
 * map or id list without locking, while a writer first builds a fresh LinkedHashMap and then
 * publishes it with its key list under the lock.
 */
package offer

import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.OfferData
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The offers the user can be sold, by offer id, as the offer service describes them.
 */
class OfferCatalog(@JvmField val offerService: CoreAPI?) {
    /** Guards replacing [offers]. */
    @JvmField val lock = Any()
    @JvmField @Volatile var offers: Map<String, OfferDetails> = emptyMap()
    @JvmField @Volatile var offerIds: List<String> = emptyList()

    val offersById: Map<String, OfferDetails> get() = offers

    /** Replaces the catalog with [data]. */
    fun setOffers(data: List<OfferData>) {
        val byId = LinkedHashMap<String, OfferDetails>()
        // With a duplicate offer_id the later details win, but the id keeps its first position in
        // the order.
        data.forEach { byId[it.offer_id] = OfferDetails(it) }
        synchronized(lock) {
            offers = byId
            // Taken from the map's keys, so offerIds always matches the iteration order of offers.
            offerIds = byId.keys.toList()
        }
        logger.info("OfferCatalog: {} offers", byId.size)
    }

    companion object {
        @JvmField val logger: Logger = LoggerFactory.getLogger(OfferCatalog::class.java)
    }
}
