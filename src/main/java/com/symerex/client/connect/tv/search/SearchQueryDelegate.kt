package com.symerex.client.connect.tv.search

import androidx.leanback.app.l_2
import androidx.leanback.widget.ObjectAdapter

/**
 * Wraps the given result provider: query changes are pushed to the subject holder,
 * submissions and the results adapter are taken from the wrapped provider
 */
internal class SearchQueryDelegate(
        val delegate: l_2.i_2,
        val subjectHolder: SearchSubjectHolder) : l_2.i_2 {

    /**
     * Text changes go only to the subject, which can be null; nothing is forwarded to the wrapped
     * provider, so its onQueryTextChange never runs.
     */
    override fun onQueryTextChange(newQuery: String) {
        subjectHolder.querySubject?.onNext(newQuery)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return delegate.onQueryTextSubmit(query)
    }

    override fun n0(): ObjectAdapter {
        return delegate.n0()
    }
}
