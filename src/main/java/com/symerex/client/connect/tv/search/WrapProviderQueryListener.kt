package com.symerex.client.connect.tv.search

import androidx.leanback.app.SearchSupportFragment

// Forwards query text changes to the wrapped provider
internal class WrapProviderQueryListener(private val provider: SearchSupportFragment.SearchResultProvider) : (String) -> Unit {
    /**
     * Passes every text change straight through, with no debounce or filtering.
     */
    override fun invoke(query: String) {
        provider.onQueryTextChange(query)
    }
}
