/*
 * Wraps one OfferData record as given; toString reports only its offer id and offer type.
 */
package offer;

import com.symerex.client.rest.data.OfferData;

/**
 * An offer of the catalog.
 */
public final class OfferDetails {
    public final OfferData data;

    public OfferDetails(OfferData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OfferDetails{offerId=" + data.offer_id + ", type=" + data.offer_type + "}";
    }
}
