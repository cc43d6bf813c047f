/*
 * Relays search bar events to SearchScreenController. Keyboard dismiss and text changes need its
 * searchBarListener to be set, or the non-null assertions throw.
 */
package com.symerex.client.connect.tv.search

import androidx.leanback.widget.SearchBar

/**
 * Forwards search bar callbacks to the search screen controller.
 */
internal class SearchBarListenerAdapter(val searchHost: SearchScreenController) : SearchBar.SearchBarListener {

    override fun onKeyboardDismiss(query: String) {
        searchHost.searchBarListener!!.onKeyboardDismiss(query)
    }

    override fun onSearchQueryChange(query: String) {
        searchHost.searchBarListener!!.onSearchQueryChange(query)
    }

    override fun onSearchQuerySubmit(query: String) {
        // A submit records the query on the host before updating the controller's query.
        searchHost.host.submitQuery(query)
        searchHost.updateQuery(query)
    }
}
