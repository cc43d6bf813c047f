/*
 * Adapts two comparators to the Rx Func2 sort step and picks one for each comparison from the
 * params' order mode.
 */
package dispatch;

import com.symerex.client.connect.core.datasources.OfferFilterParams;

import java.util.Comparator;

import rx.functions.Func2;

/**
 * Orders offers for the offer data source (kind 2, its toSortedList step): by the params' order
 * mode, mode 0 by the user's purchase time and any other mode by the catalog's display position.
 */
public final class OfferSorter implements Func2<Object, Object, Integer> {

    public final int kind;
    public final OfferFilterParams params;
    public final Comparator byCreatedTime;
    public final Comparator byDisplayPosition;

    public OfferSorter(int kind, OfferFilterParams params, Comparator byCreatedTime, Comparator byDisplayPosition) {
        this.kind = kind;
        this.params = params;
        this.byCreatedTime = byCreatedTime;
        this.byDisplayPosition = byDisplayPosition;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Integer call(Object first, Object second) {
        // The mode is read on every call, not fixed at construction. Mode 0 selects byCreatedTime,
        // and any other value, e.g. 1 or 2, selects byDisplayPosition.
        Comparator comparator = params.mode == 0 ? byCreatedTime : byDisplayPosition;
        return comparator.compare(first, second);
    }
}
