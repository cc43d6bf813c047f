/*
 * Shows the help screen, filling its title and message from the shared string provider when the
 * view is created; navigation routes are ignored.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseTabFragment
import app.di.DependencyComponent

class HelpFragment : BaseTabFragment() {

    override fun navigateTo(route: String) {
    }

    override fun getTitle(): String = "Help"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_help, container, false)

        // The text comes from the string provider rather than the layout, so both fields are set
        // again on every onCreateView.
        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

        val title = view.findViewById<TextView>(R.id.help_title)
        title.text = stringProvider.get(R.string.help_title)

        val message = view.findViewById<TextView>(R.id.help_message)
        message.text = stringProvider.get(R.string.help_message)

        return view
    }
}
