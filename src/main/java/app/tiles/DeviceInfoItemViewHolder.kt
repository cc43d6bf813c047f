/*
 * Holds one device info row's title, value and root views, each looked up by ID once when the
 * holder is created.
 */
package app.tiles

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R

class DeviceInfoItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.device_info_title)
    val valueView: TextView = view.findViewById(R.id.device_info_value)
    val itemRoot: View = view.findViewById(R.id.device_info_item_root)
}
