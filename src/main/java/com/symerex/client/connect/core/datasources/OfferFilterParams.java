package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;

/** Class for passing filter and ordering parameters for offers (see OfferFilter, which deals with this).
 */
public final class OfferFilterParams {

    /** A list of purchase types to show. If it's empty all are valid. */
    public final ArrayList purchaseTypes = new ArrayList<>();
    /** A list of content types to show. If it's empty all are valid. */
    public final ArrayList contentTypes = new ArrayList<>();
    /** A list of catalogs to show. If it's empty all are valid. */
    public final ArrayList catalogNames = new ArrayList<>();
    /** The order mode */
    public final int mode;
    public OfferFilterParams() {
        // Mode is always 1 here; it is passed through to OfferSorter with the params.
        mode = 1;


    }
}
