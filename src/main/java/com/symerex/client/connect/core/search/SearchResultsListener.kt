/*
 * Two abstract methods receive the lists; setRecentSearches and showSuggestions are defaults that
 * forward to them, so implementers override only that pair.
 */
package com.symerex.client.connect.core.search

/**
 * Receives the profile's recent searches and the suggestions for the typed query.
 */
interface SearchResultsListener {
    fun onSearchResultsUpdated(results: List<String>)

    fun onSearchResults(results: List<String>)

    fun setRecentSearches(results: List<String>) = onSearchResultsUpdated(results)

    fun showSuggestions(results: List<String>) = onSearchResults(results)
}
