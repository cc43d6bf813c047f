/*
 * Wraps the offers returned for the requested ids, empty by default.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers asked for by id.
 */
@SuppressWarnings("ALL")
public class OfferDetailsResponse {
    public List<OfferData> offers = new ArrayList<>();
}
