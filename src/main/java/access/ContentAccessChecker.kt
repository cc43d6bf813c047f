package access

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.vending.VendingManager

/**
 * Whether the user may watch a content item: an item sold under offers is open once one of its
 * offers resolves for the user (catalog or entitlements, as VendingManager decides); an item sold
 * under no offer is open to all.
 */
object ContentAccessChecker {
    private fun offerIds(content: ContentData?): List<String> =
        content?.getOffers()?.mapNotNull { it.offer_id }?.filter { it.isNotEmpty() } ?: emptyList()

    /** One of the item's offers is the user's. */
    @JvmStatic fun isPurchased(content: ContentData?): Boolean {
        val offers = offerIds(content)
        return offers.isNotEmpty() && VendingManager.getInstance().resolveOfferId(offers) != null
    }

    @JvmStatic fun isAccessible(content: ContentData?): Boolean = content != null && (offerIds(content).isEmpty() || isPurchased(content))
    @JvmStatic fun isAllowed(content: ContentData?): Boolean = isAccessible(content)
    @JvmStatic fun hasAccess(content: ContentData?): Boolean = isAccessible(content)
}
