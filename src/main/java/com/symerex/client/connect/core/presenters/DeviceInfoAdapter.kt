/*
 * Feeds a RecyclerView with label/value rows, one for each Pair in items, using the
 * device_info_item layout; a null list shows no rows.
 */
package com.symerex.client.connect.core.presenters

import android.view.ViewGroup

import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.tiles.DeviceInfoItemViewHolder
import com.arvigwifi.tv.platform.R

class DeviceInfoAdapter(context: FragmentActivity, private val items: List<Pair<String?, String?>>?) :
    RecyclerView.Adapter<DeviceInfoItemViewHolder>() {

    /**
     * Created once from the activity and reused for every row inflation.
     */
    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: DeviceInfoItemViewHolder, position: Int) {
        val header = items?.get(position)?.first
        holder.titleView.text = header
        val value = items?.get(position)?.second
        holder.valueView.text = value
        // Built from the views' text after it is set, so accessibility services read the label and
        // value as one phrase.
        holder.itemRoot.contentDescription = "${holder.titleView.text} ${holder.valueView.text}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceInfoItemViewHolder {
        val view = inflater.inflate(R.layout.device_info_item, parent, false)
        return DeviceInfoItemViewHolder(view)
    }
}
