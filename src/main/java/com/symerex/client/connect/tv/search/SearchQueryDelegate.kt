package com.symerex.client.connect.tv.search

import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ObjectAdapter

/**
 * Wraps the given result provider: query changes are pushed to the subject holder,
 * submissions and the results adapter are taken from the wrapped provider
 */
internal class SearchQueryDelegate(
        val delegate: SearchSupportFragment.SearchResultProvider,
        val subjectHolder: SearchSubjectHolder) : SearchSupportFragment.SearchResultProvider {

    /**
     * Text changes go only to the subject, which can be null; nothing is forwarded to the wrapped
     * provider, so its onQueryTextChange never runs.
     */
    override fun onQueryTextChange(newQuery: String): Boolean {
        subjectHolder.querySubject?.onNext(newQuery)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return delegate.onQueryTextSubmit(query)
    }

    override fun getResultsAdapter(): ObjectAdapter {
        return delegate.getResultsAdapter()
    }
}
