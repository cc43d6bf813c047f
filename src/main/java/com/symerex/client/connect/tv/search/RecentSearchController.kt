/*
 * Keeps the recent searches for the current profile and mirrors them into a RecentSearchAdapter.
 * Construction builds a ProfileSearchHelper from the profile and preferences managers, with a
 * listener whose two callbacks both replace the adapter's list and notify it. The adapter is then
 * seeded from getRecentSearches. submitQuery ignores blank input, logs a SearchEvent only when the
 * query differs from the previous one, and always hands the query to the helper.
 */
package com.symerex.client.connect.tv.search

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.SearchEvent
import com.symerex.client.connect.core.search.SearchResultsListener
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.di.ProfileSearchHelper

/**
 * Controller for recent searches: stores submitted queries and keeps the list adapter in sync
 */
class RecentSearchController(recentSearchListener: RecentSearchListener) {

    var currentQuery: String? = null
    val searchManager: ProfileSearchHelper

    lateinit var listAdapter: RecentSearchAdapter

    interface RecentSearchListener {
        fun onRecentSearchSelected(query: String)
    }

    init {
        // Both callbacks use the lateinit listAdapter, which is assigned only after the helper is
        // built; a callback during construction would throw UninitializedPropertyAccessException.
        val listener = object: SearchResultsListener{
            override fun onSearchResultsUpdated(results: List<String>) {
                val newRecentSearches = ArrayList(results)
                listAdapter.recentSearches.clear()
                listAdapter.recentSearches.addAll(newRecentSearches)
                listAdapter.notifyDataSetChanged()
            }

            override fun onSearchResults(results: List<String>) {
                val newRecentSearches = ArrayList(results)
                listAdapter.recentSearches.clear()
                listAdapter.recentSearches.addAll(newRecentSearches)
                listAdapter.notifyDataSetChanged()
            }
        }

        val dependencies = AppManager.dependencies as DependencyComponent
        val profileManager = dependencies.profileManager
        val dataSource = dependencies.preferencesManager

        searchManager = ProfileSearchHelper(profileManager, dataSource, listener)
        listAdapter = RecentSearchAdapter(recentSearchListener, searchManager.getRecentSearches())
    }

    fun submitQuery(query: String) {
        if (StringUtils.isBlank(query)) {
            return
        }

        // Submitting the same query twice logs one event but still records the query again.
        if (query != currentQuery) {
            EventLogger.getInstance().postEvent(SearchEvent(query))
            currentQuery = query
        }

        searchManager.addRecentSearch(query)
    }
}
