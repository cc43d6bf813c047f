package com.symerex.client.vending;

import android.content.Context;

import io.reactivex.rxjava3.functions.Action;
import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.util.StringUtils;
import com.symerex.client.vending.constants.VendingConstants$PURCHASE_STATE;
import com.symerex.client.vending.db.PurchaseStore;
import purchase.PurchaseDetails;
import entitlement.SubscriptionsDataSource;
import app.helpers.AudioCapabilitiesHolder;
import org.slf4j.LoggerFactory;
import app.vending.ComparableItem;
import app.vending.PeriodicRefresher;
import offer.OfferDetails;
import offer.OfferCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * OfferDetails purchase and subscription management.
 */
public final class VendingManager {

    public static final Logger LOG = LoggerFactory.getLogger(VendingManager.class);

    /**
     * Created lazily by getInstance without synchronization, so concurrent first calls may each
     * build a separate manager.
     */
    public static VendingManager instance;

    public CoreAPI api;
    public Context context;
    public PeriodicRefresher sync;
    public VendingRefresher storage;
    public Action billing;

    public OfferCatalog offerCatalog;
    public final SubscriptionsDataSource entitlements = new SubscriptionsDataSource();
    public final VendingState state = new VendingState();

    public enum PurchaseStatus {
        PURCHASED,
        NOT_PURCHASED,
        WAS_PREPAID,
    }

    public enum ErrorType {
        GENERIC_ERROR,
        THIRD_PARTY_ERROR,
        NETWORK_ERROR,
        SERVER_ERROR
    }

    public static VendingManager getInstance() {
        if(VendingManager.instance == null) {
            VendingManager.instance = new VendingManager();
        }
        return VendingManager.instance;
    }

    /**
     * Returns null when the id is null or the catalog is missing or lacks the offer; the
     * entitlement may be absent and is paired as found.
     */
    public final ComparableItem getOffer(String offerId) {
        if (offerId == null) {
            return null;
        }

        OfferDetails offer = offerCatalog != null ? (OfferDetails) offerCatalog.offers.get(offerId) : null;
        if (offer == null) {
            return null;
        }

        PurchaseDetails entitlement = entitlements.getEntitlement(offerId);

        return new ComparableItem(offer, entitlement);
    }

    /**
     * Keyed by offer id; every catalog offer yields an item, so the result mirrors the catalog and
     * is empty when there is no catalog.
     */
    public final HashMap<String, ComparableItem> getAllOffers() {
        HashMap<String, ComparableItem> items = new HashMap<String, ComparableItem>();

        Map<String, OfferDetails> catalog = null;
        if (offerCatalog != null) {
            // The lock is held only while reading the map reference; iteration below runs outside
            // it.
            synchronized (offerCatalog.lock) {
                catalog = offerCatalog.offers;
            }
        }

        if (catalog != null) {
            for (String offerId : catalog.keySet()) {
                ComparableItem item = getOffer(offerId);
                if (item != null) {
                    items.put(offerId, item);
                }
            }
        }
        return items;
    }

    /**
     * Counts an offer as owned when it is either purchased or prepaid.
     */
    public final ArrayList<String> getPurchasedOfferIds() {
        ArrayList<String> listOfAllPurchasedOfferIds = new ArrayList<String>();

        HashMap<String, ComparableItem> allOffers = getAllOffers();
        Set<Map.Entry<String, ComparableItem>> setOfAllOffers = allOffers.entrySet();

        for (Map.Entry<String, ComparableItem> currEntry : setOfAllOffers) {
            ComparableItem comparableItem = currEntry.getValue();

            if (comparableItem.isPurchased() || comparableItem.resolveState() == VendingConstants$PURCHASE_STATE.PREPAID) {
                listOfAllPurchasedOfferIds.add(comparableItem.offerData.data.offer_id);
            }
        }
        return listOfAllPurchasedOfferIds;
    }

    /**
     * Obtain the most applicable, user-specific offer id from a list of offer ids, based on
     * which offers are in the offer catalog and in the user's entitlements.
     *
     * @param offerIds list of offer ids linked to a catalog item
     * @return most applicable, user-specific offer id
     */
    public final String resolveOfferId(List<String> offerIds) {
        // Stays null until a catalog match is found, which is what triggers the entitlement
        // fallback.
        String result = null;

        // if there are any offers in the catalog, then choose the first offer that exists
        // in the catalog in the order that they are listed in the item
        if (offerCatalog != null               // offer catalog exists
                && offerCatalog.offerIds != null          // catalog contains offer
                && !offerCatalog.offerIds.isEmpty()       // and this catalog isn't empty
                && !StringUtils.isEmptyList(offerIds)) { // offer ids exist

            // The first id in the caller's order wins, so list order sets priority.
            for (String offerId : offerIds) {
                if (offerCatalog.offerIds.contains(offerId)) {
                    result = offerId;
                    break;
                }
            }
        }

        // otherwise, let the entitlements pick out of the offers assigned by the item
        if (result == null) {
            // Also reached with a null or empty list, or when no id is in the catalog.
            result = entitlements.findOfferId(offerIds);
        }

        return result;
    }

    public final void switchToAnonymous() {
        LOG.info("Switching to Anonymous");

        // Only a change from signed-in to anonymous marks a refresh as needed; repeated calls
        // leave the refresh state alone.
        if (!state.anonymous) {
            state.refreshState = VendingState.RefreshState.NEEDS_REFRESH;
        }
        state.anonymous = true;

        // Replaces the entitlement source on every call, even when already anonymous.
        this.entitlements.dataSource = new AudioCapabilitiesHolder();

    }

    /**
     * The counterpart of switchToAnonymous: vending serves the signed-in account's profile, its
     * entitlements coming from that account's subscriptions. A change from anonymous marks a
     * refresh as needed.
     */
    public final void switchToAuthenticated(String profileId, AuthController authController) {
        LOG.info("Switching to Authenticated for profile " + profileId);

        if (state.anonymous) {
            state.refreshState = VendingState.RefreshState.NEEDS_REFRESH;
        }
        state.anonymous = false;

        this.entitlements.dataSource = authController;
    }

    /** Deletes the purchases kept in the vending cache. */
    public final void clearCache(Context context) {
        if (PurchaseStore.instance == null) {
            PurchaseStore.instance = new PurchaseStore(context);
        }
        PurchaseStore.instance.clearPurchases();
    }
}
