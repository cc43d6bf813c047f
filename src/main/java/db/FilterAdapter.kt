package db

import android.view.ViewGroup

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.epg.LiveFilter
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.ui.TextViewEx
import com.symerex.client.connect.core.util.ContentUtils

/**
 * Lists the manager's available filters and shows the selected one in bold white text.
 */
class FilterAdapter(
        /**
         * The class that manages the list of [LiveFilters][LiveFilter] that are available
         * and the one that is currently selected.
         */
        private val filterSettings: LiveFilterManager,
        /**
         * Used to notify you that a filter has been clicked.
         */
        private val onEpgFilterClickListener: OnFilterClickListener
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>()
{
    private var boldTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null
    override fun getItemCount(): Int
    {
        return filterSettings.getFilters().size
    }

    /**
     * Binds one row; the list is read from the manager each time, so position must still be valid
     * for it.
     */
    override fun onBindViewHolder(filterViewHolder: FilterViewHolder, position: Int)
    {
        val filter = filterSettings.getFilters().get(position)!!
        filterViewHolder.label.setText(filter.display_name)

        val selectedFilter = filterSettings.selectedFilter
        // With no selection, the typeface is left as it was, which a recycled row may carry from
        // an earlier bind.
        if (selectedFilter != null)
        {
            //Update the display for the filter that is currently selected
            if (selectedFilter == filter)
            {
                filterViewHolder.label.setTypeface(boldTypeface)
                // Only the colour of the selected row is set here; other rows keep the colour they
                // already have.
                filterViewHolder.label.setTextColor(ContentUtils.getColorCompat(filterViewHolder.label.getContext(), R.color.white))
            } else
            {
                filterViewHolder.label.setTypeface(regularTypeface)
            }
        }
        // The click reports the position captured at bind time rather than the filter itself.
        filterViewHolder.label.setOnClickListener { onEpgFilterClickListener.onFilterClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder
    {
        // The typefaces are built lazily on the first view holder and shared by every row after
        // that.
        if (boldTypeface == null || regularTypeface == null)
        {
            //only create the typefaces once
            boldTypeface = Typeface.create("sans-serif-light", Typeface.BOLD)
            regularTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        }
        val inflater = LayoutInflater.from(parent.getContext())
        val view = inflater.inflate(R.layout.filter_item, parent, false)

        return FilterViewHolder(view)
    }

    /**
     * A listener used to specify the [LiveFilter] has been clicked.
     */
    interface OnFilterClickListener
    {
        fun onFilterClick(position: Int)
    }

    /**
     * RecyclerView ViewHolder that holds a TextView with the name of the
     * [LiveFilter] associated with it.
     */
    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val label: TextViewEx = itemView.findViewById(R.id.filter)
    }
}
