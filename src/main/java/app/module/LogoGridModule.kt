/*
 * Presents ContentData as a logo grid in LogoViewHolders, using the logo grid layout. Binding sets
 * the root's accessibility description to the first metadata line when the layout has a root. It
 * then records the holder position on the first bind and hands the item to the shared binder.
 */
package app.module

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.BasePresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import binding.BindingHelper
import filters.ContentFilter

class LogoGridModule : BasePresenter<Any?, RecyclerView.ViewHolder>() {
    private val binder = BindingHelper<LogoViewHolder>()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val baseView = LayoutInflater.from(parent.context)
            .inflate(R.layout.module_logo_grid_item, parent, false)
        return LogoViewHolder(baseView)
    }

    override fun bindItem(item: Any?, viewHolder: RecyclerView.ViewHolder, activity: Activity?, loggingDecorator: ContentFilter?) {
        val itemData = item as ContentData
        val holder = viewHolder as LogoViewHolder
        // The root is nullable because LogoViewHolder may find neither of its root ids in the
        // layout.
        if (holder.root != null) {
            holder.root!!.contentDescription = itemData.getMetadataLines().get(0)
        }
        if (holder.cachedPosition == -1) {
            holder.cachedPosition = holder.resolvePosition()
        }

        this.binder.bind(itemData, holder, activity, loggingDecorator)
    }

    override fun getLayoutResource(): Int {
        return R.integer.module_item_logo_grid_spancount
    }
}
