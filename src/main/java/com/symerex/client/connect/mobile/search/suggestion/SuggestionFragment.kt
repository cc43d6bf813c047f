/*
 * The host passes typed text to updateSuggestions, and a non-empty text goes to the SearchModel.
 * The model answers through showSuggestions or onSearchError, and the list is refilled in place
 * and redrawn. The first text is the keyword argument, applied when the view is created. A tap
 * hands its term to the activity only when that activity implements SuggestionListener. Once the
 * view is destroyed the model is dropped, so later updateSuggestions calls do nothing.
 */
package com.symerex.client.connect.mobile.search.suggestion

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.DependencyComponent
import app.helpers.ConfigDecryptor
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.search.SearchModel

/**
 * Search terms the service suggests for what has been typed so far; a tap searches for the term.
 */
class SuggestionFragment : Fragment(), SearchModel.SearchListener {

    /**
     * The host that shows the results of a chosen term.
     */
    interface SuggestionListener {
        fun showSearchResults(keyword: String?)
    }

    /**
     * Backing list of the adapter. Only its contents change, so the adapter always reads the
     * current terms.
     */
    private val suggestions = ArrayList<String>()
    private var model: SearchModel? = null
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_suggestions, container, false)
        list = view.findViewById<RecyclerView>(R.id.suggestion_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SuggestionAdapter()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = SearchModel(this, (AppManager.dependencies as DependencyComponent).profileManager, ConfigDecryptor())
        // A missing argument gives an empty text, which clears the list instead of asking the
        // service.
        updateSuggestions(arguments?.getString("com.symerex.client.connect.core.SELECTED_KEYWORD").orEmpty())
    }

    override fun onDestroyView() {
        // Clearing the listener keeps late answers from reaching this fragment after its view is
        // gone.
        model?.listener = null
        model = null
        list = null
        super.onDestroyView()
    }

    /**
     * An empty text clears the list; any other asks the service.
     */
    fun updateSuggestions(text: String) {
        if (text.isEmpty()) {
            showSuggestions(emptyList())
        } else {
            // With a null model, before onViewCreated or after onDestroyView, this does nothing.
            model?.fetchSuggestions(text)
        }
    }

    override fun showSuggestions(suggestions: List<String>) {
        this.suggestions.clear()
        this.suggestions.addAll(suggestions)
        list?.adapter?.notifyDataSetChanged()
    }

    override fun onSearchResults(sections: List<SearchModel.SearchSection>) {}

    override fun onSearchError(throwable: Throwable) {
        // A failed fetch shows no suggestions rather than stale ones.
        showSuggestions(emptyList())
    }

    override fun refreshSearchOnResume() {}

    override fun showSearchView() {}

    override fun onSearchKeyEvent(keyEvent: KeyEvent): Boolean = false

    private class SuggestionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.suggestion_text)
    }

    private inner class SuggestionAdapter : RecyclerView.Adapter<SuggestionHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionHolder =
            SuggestionHolder(LayoutInflater.from(parent.context).inflate(R.layout.suggestion_item, parent, false))

        override fun onBindViewHolder(holder: SuggestionHolder, position: Int) {
            val term = suggestions[position]
            holder.text.text = term
            // The term is captured at each bind. If the activity isn't a SuggestionListener, the
            // tap does nothing.
            holder.itemView.setOnClickListener { (activity as? SuggestionListener)?.showSearchResults(term) }
        }

        override fun getItemCount(): Int = suggestions.size
    }
}
