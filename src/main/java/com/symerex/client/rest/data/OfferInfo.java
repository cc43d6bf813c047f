/*
 * Holds one offer reference: its id, its type and the SKU ids it covers.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An offer a program or channel is sold under.
 */
@SuppressWarnings("ALL")
public class OfferInfo {
    public String offer_id = "";
    public String offer_type = "";
    public List<String> sku_ids = new ArrayList<>();
}
