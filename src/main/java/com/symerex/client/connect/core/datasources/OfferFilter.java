package com.symerex.client.connect.core.datasources;

import functions.RecordingMapper;
import app.vending.ComparableItem;
import com.symerex.client.util.ServerClock;
import com.symerex.client.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Filters offers: drops expired offers that are neither owned nor free, and offers outside the
 * requested catalogs, purchase types and content types.
 */
public final class OfferFilter implements RecordingMapper {

    public final boolean filterByCatalog;
    public final List catalogNames;
    public final boolean filterByPurchaseType;
    public final List purchaseTypes;
    public final boolean filterByContentType;
    public final List contentTypes;

    public OfferFilter(boolean filterByCatalog, ArrayList catalogNames, boolean filterByPurchaseType,
                       ArrayList purchaseTypes, boolean filterByContentType, ArrayList contentTypes) {
        this.filterByCatalog = filterByCatalog;
        this.catalogNames = catalogNames;
        this.filterByPurchaseType = filterByPurchaseType;
        this.purchaseTypes = purchaseTypes;
        this.filterByContentType = filterByContentType;
        this.contentTypes = contentTypes;
    }

    @Override
    public final Object call(Object item) {
        ComparableItem offer = (ComparableItem) item;

        // don't show expired content
        String availability_end_date = offer.offer.data.availability_end_date;
        Date endDate;
        if (StringUtils.hasText(availability_end_date)) {
            try {
                endDate = dateFormat().parse(availability_end_date);
            } catch (ParseException e) {
                endDate = null;
            }
        } else {
            endDate = null;
        }
        // An expired offer is dropped only when the user neither owns it nor it is free; an
        // unparseable or absent end date counts as not expired.
        if (endDate != null && endDate.getTime() <= ServerClock.getInstance().currentTimeMillis() && !offer.isOwned() && !offer.isFreeOffer()) {
            return false;
        }

        // do filtering
        if (filterByCatalog && !catalogNames.contains(offer.offer.data.thirdparty_catalog_name)) {
            return false;
        }

        if (filterByPurchaseType && !purchaseTypes.contains(offer.resolveState().name())) {
            return false;
        }

        // The requested purchase types are purchase states (MRC_AVAILABLE, FREE, ...) and the
        // content types are the offer's purchase_type values ("content", ...), compared as written.
        if (filterByContentType && !contentTypes.contains(offer.offer.data.purchase_type)) {
            return false;
        }

        return true;
    }

    /** Offer dates as the server writes them, in UTC. */
    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
