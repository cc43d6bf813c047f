/*
 * Binds action-button items into a Leanback row. onCreateViewHolder inflates the horizontal button
 * layout, and the holder caches its ButtonEx. onBindViewHolder copies the item's button text onto
 * that button and routes clicks to the ContentClickListener given at construction.
 */
package app.tv.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Action
import androidx.leanback.widget.Presenter
import app.tv.episodes.ContentClickListener
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ui.ButtonEx

/**
 * Presenter for horizontal action buttons.
 */
class ActionButtonPresenter(val actionListener: ContentClickListener) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        // Inflates with the application context from AppManager rather than the parent's context,
        // but still passes parent for layout params without attaching.
        val v = LayoutInflater.from(AppManager.getAppContext())
                .inflate(R.layout.tv_module_button_horizontal_item, parent, false)
        return ActionButtonViewHolder(v!!)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Anything other than ContentData of type ACTION_BUTTON is only logged and the view is
        // left untouched, so a recycled holder keeps its earlier text and click listener.
        if (item is ContentData && item.type == ContentData.Type.ACTION_BUTTON) {
            val actionButtonViewHolder = viewHolder as ActionButtonViewHolder
            val actionButton = item.actionButton

            actionButtonViewHolder.button.text = actionButton?.text
            actionButtonViewHolder.button.contentDescription = actionButton?.text

            // Every click reports the same fixed Action id together with the bound item.
            actionButtonViewHolder.button.setOnClickListener { actionListener.onContentClicked(Action(2L), item) }
        } else {
            EventLogger.getInstance().logWarn("e0", "Item is not of ContentData or Action Button type!")
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
    }

    class ActionButtonViewHolder(root: View) : Presenter.ViewHolder(root) {
        val button = root.findViewById<ButtonEx>(R.id.button_horizontal_item_button)
    }

    companion object {
        @JvmField
        val DEFAULT_VIEW_TYPE = 0
    }
}
