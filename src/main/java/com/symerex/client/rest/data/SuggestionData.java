/*
 * A suggestion's display name with the kind and id it points to.
 */
package com.symerex.client.rest.data;

/**
 * A search suggestion.
 */
@SuppressWarnings("ALL")
public class SuggestionData {
    public String name = "";
    public String ref_type = "";
    public String ref_id = "";
}
