/*
 * Presents ContentData as horizontal buttons. createViewHolder inflates the button layout into a
 * ButtonViewHolder, whose ButtonEx is its focus target. bindItem records the holder's position
 * once, then lets the shared binder bind the item.
 */
package app.module

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.BasePresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.ButtonEx
import binding.BindingHelper as ButtonBinder
import holders.BaseViewHolder
import filters.ContentFilter

class HorizontalButtonModule : BasePresenter<Any?, RecyclerView.ViewHolder>() {
    private val binder = ButtonBinder<ButtonViewHolder>()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.module_button_horizontal_item, parent, false)
        return ButtonViewHolder(view)
    }

    override fun bindItem(item: Any?, viewHolder: RecyclerView.ViewHolder, activity: Activity?, loggingDecorator: ContentFilter?) {
        val itemData = item as ContentData
        val holder = viewHolder as ButtonViewHolder
        // -1 marks a position not yet recorded. The value from resolvePosition is stored on the
        // first bind only, so later binds of the same recycled holder keep it.
        if (holder.cachedPosition == -1) {
            holder.cachedPosition = holder.resolvePosition()
        }
        binder.bind(itemData, holder, activity, loggingDecorator)
    }

    class ButtonViewHolder(view: View) : BaseViewHolder(view) {
        val button: ButtonEx = view.findViewById(R.id.button_horizontal_item_button)

        override fun getFocusTarget(): View = button
    }
}
