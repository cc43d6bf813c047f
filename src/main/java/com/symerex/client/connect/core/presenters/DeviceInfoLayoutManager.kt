/*
 * Keeps one device-info row styled as selected while focus moves through a RecyclerView. When a
 * row gains focus, the previously focused row is restyled as unselected and the new one as
 * selected. The new row is then remembered in focusedView and the list scrolls to it. styleItem is
 * the shared routine that switches a row's title and value between normal and enlarged text size
 * and color.
 */
package com.symerex.client.connect.core.presenters

import android.util.TypedValue
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.tiles.DeviceInfoItemViewHolder
import com.arvigwifi.tv.platform.R

class DeviceInfoLayoutManager(baseFragment: FragmentActivity) : LinearLayoutManager(baseFragment) {
    var focusedView: View? = null
    override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        // Focus may land on a descendant, so the row root is searched from the row child that
        // contains it.
        val focusedItemView =
            child.findViewById<View>(R.id.device_info_item_root)
        // Returning true tells RecyclerView the request was handled, so its own focus scrolling is
        // skipped. Rows without the root id fall through to the base three-argument overload.
        if (focusedItemView != null) {
            val previous = focusedView
            if (previous != null) {
                styleItem(previous, false)
            }
            styleItem(focusedItemView, true)
            focusedView = focusedItemView
            scrollToPosition(getPosition(focusedItemView))
            return true
        }
        return onRequestChildFocus(parent, child, focused)
    }

    companion object {
        @JvmStatic
        fun styleItem(view: View, selected: Boolean) {
            val typeContainer = DeviceInfoItemViewHolder(view)
            val res = view.context.resources
            val fontColor = if (selected) ContextCompat.getColor(
                view.context,
                R.color.non_selected_text_color_focused_state
            ) else ContextCompat.getColor(view.context, R.color.settings_text_color)
            val subFontColor = if (selected) ContextCompat.getColor(
                view.context,
                R.color.non_selected_text_color_focused_state
            ) else ContextCompat.getColor(view.context, R.color.settings_text_color)
            val fontSize = if (selected) {
                res.getDimension(R.dimen.device_info_zoom_title_text_size)
            } else {
                res.getDimension(R.dimen.device_info_title_text_size)
            }
            val subFontSize = if (selected) {
                res.getDimension(R.dimen.device_info_zoom_sub_title_text_size)
            } else {
                res.getDimension(R.dimen.device_info_sub_title_text_size)
            }
            typeContainer.titleView.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                it.setTextColor(fontColor)
            }
            typeContainer.valueView.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, subFontSize)
                it.setTextColor(subFontColor)
            }
        }
    }
}
