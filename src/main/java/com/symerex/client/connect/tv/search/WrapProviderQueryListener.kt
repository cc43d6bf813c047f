package com.symerex.client.connect.tv.search

import androidx.leanback.app.l_2

// Forwards query text changes to the wrapped provider
internal class WrapProviderQueryListener(private val provider: l_2.i_2) : (String) -> Unit {
    /**
     * Passes every text change straight through, with no debounce or filtering.
     */
    override fun invoke(query: String) {
        provider.onQueryTextChange(query)
    }
}
