/*
 * Presents ContentData as cards in a grid. createViewHolder inflates the card layout into a
 * CardViewHolder. bindItem writes the title to both the title view and the root's accessibility
 * description, then lets the shared binder bind the rest. The holder exposes the thumbnail as its
 * focus and image view, and the title view as its title view.
 */
package app.module

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.BasePresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import binding.BindingHelper as CardBinder
import holders.BaseViewHolder
import filters.ContentFilter

/** The content's title (empty when it has none). */
private fun ContentData.getTitle(): String = title ?: ""

open class CardGridModule : BasePresenter<Any?, RecyclerView.ViewHolder>() {
    private val binder = CardBinder<CardViewHolder>()

    /**
     * Final. The item must be ContentData and the holder a CardViewHolder, or the casts throw
     * ClassCastException.
     */
    final override fun bindItem(item: Any?, viewHolder: RecyclerView.ViewHolder, activity: Activity?, loggingDecorator: ContentFilter?) {
        val itemData = item as ContentData
        val holder = viewHolder as CardViewHolder

        val title = itemData.getTitle()
        // An empty title clears the holder's previous description and title text.
        if (title.isNotEmpty()) {
            holder.root.contentDescription = itemData.getTitle()
            holder.title.text = itemData.getTitle()
        } else {
            holder.root.contentDescription = null
            holder.title.text = ""
        }

        binder.bind(itemData, holder, activity, loggingDecorator)
    }

    final override fun getLayoutResource(): Int = R.integer.module_item_card_spancount

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The parent supplies only layout parameters (attachToRoot is false), because RecyclerView
        // attaches item views itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.module_card_grid_item, parent, false)
        return CardViewHolder(view)
    }

    /**
     * Looks up its views once, at construction, so binding does no view searches.
     */
    class CardViewHolder(view: View) : BaseViewHolder(view) {
        val root: View = view.findViewById<View>(R.id.root)

        val thumb: ImageView = view.findViewById(R.id.cell_thumb)

        val title: TextView = view.findViewById(R.id.cell_txt_title)

        override fun getFocusTarget(): View = thumb

        override fun getImageView(): ImageView = thumb

        override fun getTitleView(): TextView = title
    }
}
