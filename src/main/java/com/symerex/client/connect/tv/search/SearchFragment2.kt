/*
 * Sets up a search screen whose speech input does nothing. It swaps in a Leanback search fragment
 * whose startRecognition is empty, installs an empty speech callback, hides the speech orb and
 * turns off startSearch. suppressNextQuery links onStart, refreshSearchOnResume and
 * onQueryTextChange: onStart sets it when resultsQuery is non-empty. While it is set, the resume
 * refresh is skipped and exactly one query change is swallowed before the flag clears.
 * createSearchView fills searchController, and onStart dereferences it, so it must run first.
 */
package com.symerex.client.connect.tv.search

import android.os.Bundle
import android.view.View
import com.symerex.client.util.StringUtils
import androidx.leanback.widget.SpeechRecognitionCallback

class SearchFragment2 : SearchFragment() {
    var searchController: SpeechSearchScreenController? = null
    // Set when the next query change should be ignored.
    var suppressNextQuery = false
    /**
     * Where speech recognition starts when the screen opens; none here, as onActivityCreated replaces
     * the search bar's recognizer with this screen's callback, so the query is cleared instead.
     */
    var speechRecognizer: androidx.leanback.app.SearchSupportFragment? = null

    override fun createLeanbackFragment(): androidx.leanback.app.SearchSupportFragment {
        return ResultsFragment()
    }

    override fun createSearchView(view: View, host: RecentSearchController): SearchScreenController {
        searchController = SpeechSearchScreenController(view, host)
        return searchController!!
    }

    /**
     * Disabled for this screen.
     */
    override fun startSearch() {}

    override fun refreshSearchOnResume() {
        if (!suppressNextQuery) {
            super.refreshSearchOnResume()
        }
    }

    override fun getTitle(): String {
            return "Search"
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val leanbackSearchFragment = searchSupportFragment
        if (leanbackSearchFragment != null) {
            // Install our own speech recognition callback and release the built-in recognizer.
            val recognitionCallback = SpeechRecognitionCallback { }
            // Leanback calls this callback instead of its built-in recognizer, and the empty
            // lambda makes voice input a no-op.
            leanbackSearchFragment.setSpeechRecognitionCallback(recognitionCallback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchResultProvider.debounceMillis = 1000
    }

    override fun onQueryTextChange(newQuery: String): Boolean {
        if (!suppressNextQuery) {
            super.onQueryTextChange(newQuery)
        } else {
            // Only the first change after the flag is set is dropped. Later changes reach the base
            // handler again, and true is returned either way.
            suppressNextQuery = false
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // Returns before touching views that do not exist yet, which also leaves the flag
        // untouched.
        if (view == null) return
        if (StringUtils.isNotEmpty(resultsQuery)) {
            suppressNextQuery = true
        }
        searchController!!.speechOrbView.visibility = View.GONE
        if (speechRecognizer != null) {
            handler.post { speechRecognizer!!.startRecognition() }
        } else {
            // With no recognizer, the bar text is emptied without submitting a query.
            searchSupportFragment?.setSearchQuery("", false)
        }
        searchView!!.updateOverlay()
    }

    override fun onRecentSearchSelected(query: String) {
        super.onRecentSearchSelected(query)
        searchController?.requestSearchFocus()
    }

    class ResultsFragment : androidx.leanback.app.SearchSupportFragment() {
        override fun startRecognition() {}
    }
}
