package com.symerex.client.rest.data;

import app.offer.RawOffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers asked for by id.
 */
@SuppressWarnings("ALL")
public class OfferDetailsResponse {
    public List<RawOffer> offers = new ArrayList<>();
}
