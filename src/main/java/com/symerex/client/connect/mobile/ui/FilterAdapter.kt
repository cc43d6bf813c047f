/*
 * RecyclerView adapter for the options of one filter type, each row showing the string looked up
 * by the filter's dictionaryKey. A row is drawn bold and white when filterModel reports it active:
 * for Genre through isActiveGenre, for any other type by matching the active rating's key, so no
 * row is highlighted when activeRating is null. Clicks go to OptionClickListener for genres and
 * ActionClickListener otherwise.
 */
package com.symerex.client.connect.mobile.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.TextViewEx
import com.symerex.client.connect.core.util.ContentUtils
import app.detail.ActionClickListener
import app.detail.OptionClickListener
import app.di.DependencyComponent
import app.search.filter.Filter as DictionaryFilter
import app.search.filter.FilterModel
import strings.StringProvider

class FilterAdapter(val filterType: String, items: ArrayList<DictionaryFilter>, val filterModel: FilterModel) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    var regularTypeface: Typeface? = null
    var boldTypeface: Typeface? = null
    val items: List<DictionaryFilter> = items
    val clientDictionary: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val filterText: TextViewEx = itemView.findViewById(R.id.filter)
        /**
         * Captured when the holder is created, before any recoloring, so a recycled row that was
         * selected can get back the layout's own colors.
         */
        val defaultTextColors = filterText.textColors
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // position is expected within items, as RecyclerView derives it from getItemCount.
        val filterItem = items[position]
        val filterText = clientDictionary.getString(filterItem.dictionaryKey)
        var selected: Boolean
        val viewHolder = holder
        viewHolder.filterText.setText(filterText)

        val filterTypeName = filterType
        // Exact, case-sensitive match; any other filterType string is treated as rating.
        if (filterTypeName == "Genre") {
            selected = filterModel.isActiveGenre(filterItem)
            viewHolder.filterText.setOnClickListener(OptionClickListener(5, this, filterItem))
        } else {
            selected = filterItem.dictionaryKey == filterModel.activeRating?.dictionaryKey
            viewHolder.filterText.setOnClickListener(ActionClickListener(4, this, filterItem))
        }
        if (selected) {
            viewHolder.filterText.setTypeface(boldTypeface)
            // Selected rows use white text; other rows get back the layout's original color.
            viewHolder.filterText.setTextColor(ContentUtils.getColorCompat(viewHolder.filterText.getContext(), R.color.white))
        } else { //default
            viewHolder.filterText.setTypeface(regularTypeface)
            viewHolder.filterText.setTextColor(viewHolder.defaultTextColors)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // Typefaces are created on the first holder and then shared by every row this adapter
        // binds.
        if (boldTypeface == null || regularTypeface == null) {
            boldTypeface = Typeface.create("sans-serif-light", Typeface.BOLD)
            regularTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        }
        val v = LayoutInflater.from(parent.context).inflate(R.layout.filter_item, parent, false)
        return FilterViewHolder(v)
    }
}
