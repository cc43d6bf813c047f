/*
 * Renders a section header row. createViewHolder inflates the section layout into a
 * SectionViewHolder holding its title view, and bindItem writes the item, which must be a non-null
 * String, into that view. shouldRestoreState returns false.
 */
package db

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R
import app.details.modules.ModulePresenter
import filters.ContentFilter

class SectionDelegate : ModulePresenter<Any, RecyclerView.ViewHolder>
{
    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder
    {
        val inflater = LayoutInflater.from(parent?.getContext())
        val view = inflater.inflate(R.layout.item_epg_filter_section, parent, false)
        val holder = SectionViewHolder(view)

        return holder
    }

    override fun shouldRestoreState(): Boolean
    {
        return false
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?)
    {
        val contentHolder = holder as SectionViewHolder?
    }

    override fun onViewAttached(holder: RecyclerView.ViewHolder?)
    {
        val contentHolder = holder as SectionViewHolder?
    }

    override fun bindItem(item: Any?, holder: RecyclerView.ViewHolder?, activity: Activity?, filter: ContentFilter?)
    {
        // A non-String item fails this cast, and a null one fails the !! below.
        val title = item as String?
        val sectionHolder = holder as SectionViewHolder

        sectionHolder.titleText.text = title!!
    }

    override fun getLayoutResource(): Int
    {
        throw NullPointerException()
    }

    /**
     * Nested rather than inner, so it holds no reference to the delegate; the view lookup runs
     * once per holder.
     */
    class SectionViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)
    {
        val titleText: TextView = itemView.findViewById(R.id.sectionTitle)
    }

}
