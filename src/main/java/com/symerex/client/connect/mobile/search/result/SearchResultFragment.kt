/*
 * onViewCreated builds a SearchModel with this fragment as its listener, shows the spinner and
 * starts the search. The model calls back with sections, an error or a clear, and every one of
 * these paths ends in onSearchResults, which rebuilds the rows and refreshes the adapter. The rows
 * list is shared with the adapter made in onCreateView, so it is cleared and refilled rather than
 * replaced. onDestroyView detaches the model so that late callbacks don't reach a destroyed view.
 */
package com.symerex.client.connect.mobile.search.result

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.PresenterItem
import app.details.modules.SimpleModuleAdapter
import app.di.DependencyComponent
import app.helpers.CommonUtils
import app.helpers.ConfigDecryptor
import app.tiles2.NamedTileList
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.search.SearchModel
import app.modules.ModuleItem

/**
 * Results of a text search for the keyword in the arguments: one row of tiles per section that
 * found something (channels, movies, shows, episodes, upcoming).
 */
class SearchResultFragment : Fragment(), SearchModel.SearchListener {
    /**
     * Owned here and read by the adapter. It is never reassigned, so the adapter's reference
     * always sees the current rows.
     */
    private val rows = ArrayList<PresenterItem<*, *>>()
    private var model: SearchModel? = null
    private var list: RecyclerView? = null
    private var spinner: ProgressBar? = null
    private var emptyView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search_result, container, false)
        spinner = view.findViewById(R.id.search_result_spinner)
        emptyView = view.findViewById(R.id.search_result_empty)
        list = view.findViewById<RecyclerView>(R.id.search_result_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SimpleModuleAdapter(rows, activity)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty keyword, which is still passed to search.
        val keyword = arguments?.getString("com.symerex.client.connect.core.SELECTED_KEYWORD").orEmpty()
        val searchModel = SearchModel(this, (AppManager.dependencies as DependencyComponent).profileManager, ConfigDecryptor())
        model = searchModel
        spinner?.visibility = View.VISIBLE
        searchModel.search(keyword)
    }

    override fun onDestroyView() {
        model?.let {
            // Unsubscribing and clearing the listener keep results that arrive after the view is
            // gone from touching rows or views.
            it.searchSubscription?.unsubscribe()
            it.listener = null
        }
        model = null
        list = null
        super.onDestroyView()
    }

    override fun onSearchResults(sections: List<SearchModel.SearchSection>) {
        spinner?.visibility = View.GONE
        rows.clear()
        for (section in sections) {
            // A section with no type or no items makes no row. For example, channels with 3 items,
            // movies with 0 and an untyped section give a single row, channels.
            val type = section.type ?: continue
            if (section.items.isEmpty()) continue
            val tiles = NamedTileList(getString(type.titleRes), type.name, null, section.items, TEMPLATE)
            tiles.heading = tiles.name
            rows.add(ModuleItem(tiles, CommonUtils.createLayoutItem(TEMPLATE)))
        }
        list?.adapter?.notifyDataSetChanged()
        // With no rows, whether from no hits, an error or a clear, the empty message shows in
        // place of the list.
        emptyView?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onSearchError(throwable: Throwable) {
        EventLogger.getInstance().logError("SearchResultFragment", "Search failed: {}", throwable)
        onSearchResults(emptyList())
    }

    override fun onSearchCleared() {
        onSearchResults(emptyList())
    }

    override fun showSuggestions(suggestions: List<String>) {}

    override fun refreshSearchOnResume() {}

    override fun showSearchView() {}

    override fun onSearchKeyEvent(keyEvent: KeyEvent): Boolean = false

    companion object {
        private const val TEMPLATE = "landscape_horizontal"
    }
}
