/*
 * Abstract presenter that binds ContentData into a LogoViewHolder. The holder's root first gets
 * the first metadata line as its accessibility description, and then the shared binder fills the
 * views.
 */
package app.module

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.BasePresenter
import com.symerex.client.connect.core.datasources.ContentData
import binding.BindingHelper
import filters.ContentFilter

abstract class AccessibleModule : BasePresenter<Any?, RecyclerView.ViewHolder>() {
    private val binder = BindingHelper<LogoViewHolder>()

    /**
     * Final, so subclasses keep this order. A non-ContentData item or another holder type throws
     * ClassCastException.
     */
    final override fun bindItem(item: Any?, viewHolder: RecyclerView.ViewHolder, activity: Activity?, loggingDecorator: ContentFilter?) {
        val itemData = item as ContentData
        val holder = viewHolder as LogoViewHolder

        if (holder.root != null) {
            holder.root!!.contentDescription = itemData.getMetadataLines().get(0)
        }

        binder.bind(itemData, holder, activity, loggingDecorator)
    }
}
