package app.tiles

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arvigwifi.tv.platform.R

/**
 * ViewHolder for a DeviceInfo RecyclerView and its header
 */
data class DeviceInfoViewHolder(val view: View) {
    /**
     * Both views are looked up once, when the holder is created, from the given root view.
     */
    val deviceInfoList: RecyclerView = view.findViewById(R.id.device_info_list)
    val systemHeader: TextView = view.findViewById(R.id.system_header)
}
