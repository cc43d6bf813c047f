/*
 * Shows device information in the about layout. onCreateView wraps the inflated view in a
 * DeviceInfoViewHolder, focuses its list, and passes the holder and the host activity to a new
 * DeviceInfoPresenter. If the fragment has no activity yet, the presenter is never called and the
 * view is returned unfilled.
 */
package com.symerex.client.connect.tv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tiles.DeviceInfoViewHolder
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.presenters.DeviceInfoPresenter
import com.symerex.client.connect.tv.menu.BaseMenuFragment

class DeviceInfoFragment : BaseMenuFragment() {

    /**
     * The title is a fixed English string, not a localized one.
     */
    override fun getTitle(): String {
            return "Device Info"
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // view
        val layout = R.layout.fragment_about
        val view = inflater.inflate(layout, container, false)

        // viewholder
        val presenter = DeviceInfoPresenter()
        val viewHolder = DeviceInfoViewHolder(view)

        // request focus
        viewHolder.deviceInfoList.requestFocus()

        // showDeviceInfo
        activity?.apply {
            presenter.showDeviceInfo(viewHolder, this)
        }

        return view
    }
}
