/*
 * Wraps the list of SuggestionData, which starts empty, so "no suggestions" reads as an empty
 * list.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a partly typed search.
 */
@SuppressWarnings("ALL")
public class SearchSuggestionResponse {
    public List<SuggestionData> search_suggestions = new ArrayList<>();
}
