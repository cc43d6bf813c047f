package com.symerex.client.connect.core.util;

import java.util.Comparator;

import app.vending.ComparableItem;

/**
 * Comparator based on the display position field, specified in entry object.
 *
 */
public final class DisplayPositionComparator  implements Comparator {

    /**
     * Compare two items and return int value based on their display position value.
     *
     * @param o1 first object  (should be ComparableItem class)
     * @param o2 second object (should be ComparableItem class)
     * @return -1 if o1 less than o2, 0 if equal, else 1
     */
    @Override
    public int compare(Object o1, Object o2) {
        ComparableItem c1 = (ComparableItem) o1 ;
        ComparableItem c2 = (ComparableItem) o2 ;
        long pos1 = c1.offerData.data.display_position;
        long pos2 = c2.offerData.data.display_position;

        // Explicit comparisons avoid the overflow that subtracting two longs could cause.
        return pos1 < pos2 ? -1 : (pos1 == pos2 ? 0 : 1);
    }
}
