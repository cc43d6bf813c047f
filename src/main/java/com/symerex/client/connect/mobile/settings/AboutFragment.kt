/*
 * Shows the device information screen by wrapping the inflated layout in a DeviceInfoViewHolder
 * and having a new DeviceInfoPresenter fill it.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.presenters.DeviceInfoPresenter
import com.symerex.client.connect.mobile.BaseTabFragment
import app.tiles.DeviceInfoViewHolder

class AboutFragment : BaseTabFragment() {

    override fun getTitle(): String = "Device Info"

    override fun navigateTo(route: String) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about, container, false)

        val presenter = DeviceInfoPresenter()
        val holder = DeviceInfoViewHolder(view)
        // The presenter needs the host activity, so the fields are filled only while the fragment
        // is attached; otherwise the layout is returned unfilled.
        activity?.also {
            presenter.showDeviceInfo(holder, it)
        }

        return view
    }
}
