/*
 * Wraps the purchase records of an account, empty by default.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases of an account.
 */
@SuppressWarnings("ALL")
public class PurchasedResponse {
    public List<PurchasedData> purchase_infos = new ArrayList<>();
}
