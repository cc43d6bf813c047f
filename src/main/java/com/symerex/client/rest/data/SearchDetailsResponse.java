/*
 * Unlike SearchResponse, each hit here carries its item, and paging goes by the numeric next_index
 * rather than a cursor.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of search hits with their items, the facet counts asked for, and the index of the next page.
 */
@SuppressWarnings("ALL")
public class SearchDetailsResponse {
    public List<SearchHitDetails> hits = new ArrayList<>();
    public int total;
    public long next_index;
    public List<Navigator> navigators = new ArrayList<>();
}
