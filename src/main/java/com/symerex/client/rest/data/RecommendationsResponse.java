/*
 * Gson fills this page by field name; both lists start empty, so a missing key gives an empty list
 * rather than null.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of recommendations; next_index is 0 on the last page.
 */
@SuppressWarnings("ALL")
public class RecommendationsResponse {
    public List<Recommendation> recommendation = new ArrayList<>();
    public List<SearchHitDetails> hits = new ArrayList<>();
    public int total;
    public long next_index;
}
