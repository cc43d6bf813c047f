package com.symerex.client.connect.core.util;

import java.util.Comparator;

import purchase.PurchaseDetails;
import app.vending.ComparableItem;

/**
 * Ascending by purchase creation time, with offers lacking a purchase sorted last.
 */
public final class CreatedTimeComparator implements Comparator {

    /**
     * Compare two items by the created time of their recordings; items without recording go last.
     *
     * @param o1 first object  (should be ComparableItem class)
     * @param o2 second object (should be ComparableItem class)
     * @return 0 if both have no recording or equal times, 1 if o1 goes after o2, else -1
     */
    @Override
    public int compare(Object o1, Object o2) {
        ComparableItem c1 = (ComparableItem) o1 ;
        ComparableItem c2 = (ComparableItem) o2 ;
        PurchaseDetails rec1 = c1.purchaseData;
        PurchaseDetails rec2 = c2.purchaseData;
        if (rec1 == null && rec2 == null) {
            return 0;
        }
        // Equal times return 0, so compare(a,b) and compare(b,a) agree on ties.
        if (rec1 == null || (rec2 != null && rec1.data.created_time > rec2.data.created_time)) {
            return 1;
        }
        if (rec2 == null || rec1.data.created_time < rec2.data.created_time) {
            return -1;
        }
        return 0;
    }
}
