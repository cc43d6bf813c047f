package com.symerex.client.vending.constants;

public enum VendingConstants$PURCHASED_STATUS {
    ACTIVE("active"),
    CANCELED("canceled"),
    EXPIRED("expired"),
    SCHEDULED("scheduled");

    private final String mPurchasedStatus;

    VendingConstants$PURCHASED_STATUS(final String s) {
        mPurchasedStatus = s;
    }

    /**
     * @return the value
     */
    public final String getValue() {
        return mPurchasedStatus;
    }

    /**
     * Returns the status whose value matches the passed value, ignoring case.
     * 
     * @param toBeMatched the value to look up
     * @return the matching status, or null if none matches
     */
    public static VendingConstants$PURCHASED_STATUS fromValue(String toBeMatched) {
        // Linear scan over the four statuses; a null or unknown value matches nothing and yields
        // null.
        for(VendingConstants$PURCHASED_STATUS purchasedStatus : VendingConstants$PURCHASED_STATUS.values()) {
            if(purchasedStatus.getValue().equalsIgnoreCase(toBeMatched)) {
                // Gives back the same constant as purchasedStatus, since enum constants are
                // singletons.
                return VendingConstants$PURCHASED_STATUS.valueOf(purchasedStatus.name());
            }
        }
        return null;
    }
}
