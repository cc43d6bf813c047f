/*
 * Shows recent search strings as rows of a list. Each row's text view reports its own text to the
 * listener when clicked.
 */
package com.symerex.client.connect.tv.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.arvigwifi.tv.platform.R

class RecentSearchAdapter internal constructor(val listener: RecentSearchController.RecentSearchListener, recents: List<String>) : BaseAdapter() {

    /**
     * This is the adapter's own copy of the initial list; RecentSearchController clears and
     * refills it, then calls notifyDataSetChanged.
     */
    val recentSearches: ArrayList<String> = ArrayList(recents)

    override fun getCount() = recentSearches.size
    override fun getItem(position: Int) = recentSearches[position]
    override fun getItemId(position: Int) = DEFAULT_VALUE.toLong()
    /**
     * Rows are disabled as list items, so selection goes only through the text view's click
     * listener.
     */
    override fun isEnabled(position: Int) = false
    override fun areAllItemsEnabled()= false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.tv_search_recent_row, parent, false)

        val textView = v.findViewById<TextView>(R.id.recent_search_row_text)
        textView.text = recentSearches[position]
        textView.setOnClickListener({ view -> listener.onRecentSearchSelected((view as TextView).text.toString()) })

        return v
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
