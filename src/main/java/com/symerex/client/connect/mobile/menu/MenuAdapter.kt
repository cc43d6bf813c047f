/*
 * Adapts a fixed list of menu items to rows. Each title is looked up from the string provider when
 * the row is bound, and each row gets a click listener holding the adapter and its item.
 */
package com.symerex.client.connect.mobile.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.DependencyComponent
import app.movieinfo.ActionClickListener
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager

/**
 * Rows of the side menu; a tap selects the item in the menu that owns [listener].
 */
class MenuAdapter(val items: List<MenuItem>) : RecyclerView.Adapter<MenuAdapter.MenuItemHolder>() {
    /**
     * Set by the menu that shows this adapter.
     */
    @JvmField
    var listener: Listener? = null

    /**
     * An empty marker interface; the adapter only stores whatever implements it.
     */
    interface Listener

    class MenuItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.menu_item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemHolder =
        MenuItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.menu_item, parent, false))

    override fun onBindViewHolder(holder: MenuItemHolder, position: Int) {
        val item = items[position]
        holder.title.text = (AppManager.dependencies as DependencyComponent).stringProvider.getString(item.titleId)
        // The listener is set again on every bind, so a recycled row always points at its current
        // item.
        holder.itemView.setOnClickListener(ActionClickListener(2, this, item))
    }

    override fun getItemCount(): Int = items.size
}
