/*
 * Pairs an offer with an optional purchase and derives a purchase state from them. resolveState
 * picks the state from the offer type, whether a purchase exists, its status, the remaining trial
 * time and the trial eligibility that isTrialEligible reads from the offer's billing trial info.
 * isTrialInProgress and toString recompute that state on every call. isPurchased, isOwned and
 * isFreeOffer compare the same offer type and status strings directly rather than going through
 * the state. After construction nothing is mutated.
 */
package app.vending;

import offer.OfferDetails;
import purchase.PurchaseDetails;

import com.symerex.client.vending.constants.VendingConstants$PURCHASED_STATUS;
import com.symerex.client.vending.constants.VendingConstants$PURCHASE_STATE;

public final class ComparableItem
{
    /**
     * Dereferenced without a null check by resolveState, isTrialEligible, isPurchased and
     * isFreeOffer, so it must not be null.
     */
    public final OfferDetails offerData;
    /**
     * Null means no purchase exists for the offer; every method checks this before reading the
     * status.
     */
    public final PurchaseDetails purchaseData;
    /** The offer, under the name the offer filter reads. */
    public final OfferDetails offer;

    public ComparableItem(OfferDetails offerData, PurchaseDetails purchaseData)
    {
        this.offerData = offerData;
        this.purchaseData = purchaseData;
        // Both names refer to the same offer object.
        this.offer = offerData;
    }

    /**
     * Example: a non-free offer with no purchase and trial_type "opt-in" yields TRIAL_AVAILABLE,
     * while the same offer without billing info yields MRC_AVAILABLE.
     */
    public final VendingConstants$PURCHASE_STATE resolveState()
    {
        VendingConstants$PURCHASE_STATE state = VendingConstants$PURCHASE_STATE.MRC_AVAILABLE;

        // A free offer short-circuits to FREE whatever the purchase says.
        if ("free".equalsIgnoreCase(offerData.data.offer_type))
        {
            state = VendingConstants$PURCHASE_STATE.FREE;
        }
        else
        {
            // TRIAL_AVAILABLE is the starting assumption for paid offers, and the branches below
            // replace it where needed.
            state = VendingConstants$PURCHASE_STATE.TRIAL_AVAILABLE;
            if (purchaseData == null)
            {
                if (!isTrialEligible())
                {
                    state = VendingConstants$PURCHASE_STATE.MRC_AVAILABLE;
                }
            }
            else
            {
                VendingConstants$PURCHASED_STATUS status = VendingConstants$PURCHASED_STATUS.fromValue(
                        purchaseData.data.status);
                // A null status falls back to MRC_AVAILABLE, just like the default case.
                if (status == null)
                {
                    state = VendingConstants$PURCHASE_STATE.MRC_AVAILABLE;
                }
                else
                {
                    switch (status)
                    {
                        case ACTIVE:
                            // Remaining trial time separates trial from paid states. For example,
                            // a duration of 0 gives MRC_ACTIVE.
                            state = purchaseData.data.trial_remaining_duration > 0 ? VendingConstants$PURCHASE_STATE.TRIAL_ACTIVE : VendingConstants$PURCHASE_STATE.MRC_ACTIVE;
                            break;
                        case CANCELED:
                            state = purchaseData.data.trial_remaining_duration > 0 ? VendingConstants$PURCHASE_STATE.TRIAL_CANCELED : VendingConstants$PURCHASE_STATE.MRC_CANCELED;
                            break;
                        case EXPIRED:
                            // An expired purchase offers a fresh trial only if it never had a
                            // trial and the offer still has an opt-in or opt-out trial type.
                            if (!purchaseData.data.has_trial && isTrialEligible())
                            {
                                state = VendingConstants$PURCHASE_STATE.TRIAL_AVAILABLE;
                            }
                            else
                            {
                                state = VendingConstants$PURCHASE_STATE.MRC_AVAILABLE;
                            }
                            break;
                        case SCHEDULED:
                            state = VendingConstants$PURCHASE_STATE.PREPAID;
                            break;
                        default:
                            //State is set to default
                            state = VendingConstants$PURCHASE_STATE.MRC_AVAILABLE;
                            break;
                    }
                }
            }
        }

        return state;
    }

    public final boolean isTrialEligible()
    {
        // A missing billing or trial_info reads as the empty string, which matches neither type,
        // so the result is false. The match ignores case.
        return "opt-out".equalsIgnoreCase(
                offerData.data.billing != null
                        ? offerData.data.billing.trial_info != null
                        ? offerData.data.billing.trial_info.trial_type
                        : ""
                        : "") ||
                "opt-in".equalsIgnoreCase(offerData.data.billing != null
                                          ? offerData.data.billing.trial_info != null
                                          ? offerData.data.billing.trial_info.trial_type
                                          : ""
                                          : "");
    }

    /**
     * @return true if the trial is active or canceled.
     */
    public final boolean isTrialInProgress()
    {
        // True for TRIAL_ACTIVE or TRIAL_CANCELED.
        return resolveState().equals(VendingConstants$PURCHASE_STATE.TRIAL_ACTIVE)
                || resolveState().equals(VendingConstants$PURCHASE_STATE.TRIAL_CANCELED);
    }

    /**
     * @return Checks to see if offer is purchased.
     */
    public final boolean isPurchased()
    {
        // Since && binds tighter than ||, a free offer counts as purchased even with no purchase
        // record. Otherwise the status must match ACTIVE or CANCELED ignoring case, so EXPIRED and
        // SCHEDULED purchases do not count.
        return "free".equalsIgnoreCase(offerData.data.offer_type)
                || purchaseData != null
                && (VendingConstants$PURCHASED_STATUS.ACTIVE.getValue().equalsIgnoreCase(purchaseData.data.status)
                || VendingConstants$PURCHASED_STATUS.CANCELED.getValue().equalsIgnoreCase(purchaseData.data.status));
    }

    /** Bought: a purchase whose status is ACTIVE or CANCELED (a free offer is not owned). */
    public final boolean isOwned()
    {
        return purchaseData != null
                && (VendingConstants$PURCHASED_STATUS.ACTIVE.getValue().equalsIgnoreCase(purchaseData.data.status)
                || VendingConstants$PURCHASED_STATUS.CANCELED.getValue().equalsIgnoreCase(purchaseData.data.status));
    }

    public final boolean isFreeOffer()
    {
        return "free".equalsIgnoreCase(offerData.data.offer_type);
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Offer{");
        builder.append("OfferDetails=[");
        builder.append(offerData != null ? offerData.toString() : "null");
        builder.append("], ");
        builder.append("PurchaseDetails=[");
        builder.append(purchaseData != null ? purchaseData.toString() : "null");
        builder.append("], ");
        builder.append("purchaseState=");
        // The state is recomputed here, so this line needs a non-null offerData.
        builder.append(resolveState().toString());
        builder.append(", isPurchased=");
        builder.append(isPurchased());
        builder.append("}");
        return builder.toString();
    }
}
