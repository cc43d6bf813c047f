/*
 * Builds content from the vending manager's offers. When hasMore is set, fetch reads all offers
 * and expands them into items. It filters the items with OfferFilter using the catalog,
 * purchase-type and content-type lists in the params. It then sorts them into one list with
 * OfferSorter and the two comparators, and maps the sorted items to content. When hasMore is false
 * the result is empty, and fetch itself never changes hasMore.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.util.CreatedTimeComparator;
import com.symerex.client.connect.core.util.DisplayPositionComparator;
import com.symerex.client.util.StringUtils;
import com.symerex.client.vending.VendingManager;
import dispatch.OfferSorter;
import app.tiles3.TileTransform;

import java.util.Collection;

import rx.internal.operators.EmptyObservableHolder;
import rx.internal.util.ScalarSynchronousObservable;

/**
 * Provides the list of content built from the vending manager's offers.
 */
public final class OfferDataSource extends ContentDataSource<OfferFilterParams> {

    public final VendingManager vendingManager;

    public OfferDataSource() {
        super(Type.OFFER, OfferFilterParams.class);
        vendingManager = VendingManager.getInstance();
    }

    @Override
    public final rx.Observable fetch(OfferFilterParams params) {
        // Each flag switches on one OfferFilter criterion; OfferFilter checks a list only when its
        // flag is true.
        if (hasMore) {
            final boolean hasPurchaseTypes = StringUtils.hasItems(params.purchaseTypes);
            final boolean hasContentTypes = StringUtils.hasItems(params.contentTypes);
            final boolean hasCatalogs = StringUtils.hasItems(params.catalogNames);
            final CreatedTimeComparator comparatorCreate = new CreatedTimeComparator();
            final DisplayPositionComparator comparatorPosition = new DisplayPositionComparator();
            // The offer collection is taken when fetch is called, not when the observable is
            // subscribed.
            Collection offers = vendingManager.getAllOffers().values();
            // toSortedList waits for every filtered item before emitting, so nothing reaches the
            // later mappers until the whole offer set is processed.
            return ScalarSynchronousObservable.create(offers)
                    .flatMap((rx.functions.Func1) new TileTransform(this, 4))
                    .filter(new OfferFilter(hasCatalogs, params.catalogNames,
                            hasPurchaseTypes, params.purchaseTypes,
                            hasContentTypes, params.contentTypes))
                    .toSortedList(new OfferSorter(2, params, comparatorCreate, comparatorPosition))
                    .flatMap(new TileMapper(2))
                    .map(new ContentMapper(1));
        } else {
            // The empty observable completes without emitting any content.
            return EmptyObservableHolder.instance();
        }
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }
}
