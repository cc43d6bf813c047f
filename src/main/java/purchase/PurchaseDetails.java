/*
 * Wraps one PurchasedData record as given; toString reports only its offer id and purchase status.
 */
package purchase;

import com.symerex.client.rest.data.PurchasedData;

/**
 * A purchase (subscription) the user holds of an offer.
 */
public final class PurchaseDetails {
    public final PurchasedData data;

    public PurchaseDetails(PurchasedData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PurchaseDetails{offerId=" + data.offer_id + ", status=" + data.status + "}";
    }
}
