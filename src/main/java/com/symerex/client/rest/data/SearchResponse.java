/*
 * The lighter form of a search answer: hits carry only kind, id and name with no item attached,
 * unlike SearchDetailsResponse.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of search (or recommendation) hits, with the facet counts asked for.
 */
@SuppressWarnings("ALL")
public class SearchResponse {
    public List<SearchHit> hits = new ArrayList<>();
    public int total;
    public List<Navigator> navigators = new ArrayList<>();
}
