/*
 * A bare reference: ref_type and ref_id name the item, and name labels it.
 */
package com.symerex.client.rest.data;

/**
 * One search hit: the kind and id of the item found.
 */
@SuppressWarnings("ALL")
public class SearchHit {
    public String ref_type = "";
    public String ref_id = "";
    public String name = "";
}
