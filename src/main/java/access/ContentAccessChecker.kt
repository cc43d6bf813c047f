/*
 * Decides whether a content item may be played by matching the offer ids attached to it against
 * what the vending layer reports as held. offerIds feeds both checks. isPurchased needs at least
 * one id, while isAccessible also opens items that carry none.
 */
package access

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.vending.VendingManager

/**
 * Whether the user may watch a content item: an item sold under offers is open once the user holds
 * one of its offers (free, or subscribed); an item sold under no offer is open to all.
 */
object ContentAccessChecker {
    /**
     * Null content, a null offer list, null ids and empty ids all drop out, so an item whose ids
     * are all blank counts as offer-free.
     */
    private fun offerIds(content: ContentData?): List<String> =
        content?.getOffers()?.mapNotNull { it.offer_id }?.filter { it.isNotEmpty() } ?: emptyList()

    /** The user holds one of the item's offers (a free offer, or a running subscription). */
    @JvmStatic fun isPurchased(content: ContentData?): Boolean {
        val offers = offerIds(content)
        val vending = VendingManager.getInstance()
        // The entitlement lookup over the whole id list runs first; only when it finds nothing is
        // each offer asked in turn.
        return offers.isNotEmpty() &&
            (vending.entitlements.findOfferId(offers) != null || offers.any { vending.getOffer(it)?.isPurchased() == true })
    }

    /**
     * Null content is never accessible, even though offerIds alone would treat it as offer-free.
     */
    @JvmStatic fun isAccessible(content: ContentData?): Boolean = content != null && (offerIds(content).isEmpty() || isPurchased(content))
    @JvmStatic fun isAllowed(content: ContentData?): Boolean = isAccessible(content)
    @JvmStatic fun hasAccess(content: ContentData?): Boolean = isAccessible(content)
}
