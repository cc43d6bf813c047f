/*
 * Purchase states as a plain enum with no stored values or behaviour.
 */
package com.symerex.client.vending.constants;

public enum VendingConstants$PURCHASE_STATE {
    FREE,
    TRIAL_AVAILABLE,
    TRIAL_ACTIVE,
    TRIAL_CANCELED,
    MRC_AVAILABLE,
    MRC_ACTIVE,
    MRC_CANCELED,
    PREPAID,
    NOT_PURCHASABLE;
}
