/*
 * Shows a title-and-description screen chosen by the screen_name_argument_key argument. Only the
 * accessibility statement key has its own title and text; any other key leaves the description
 * empty.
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

class GenericTitleDescriptionFragment : BaseTabFragment() {

    override fun navigateTo(route: String) {
    }

    /**
     * This reads the lateinit key, so it must only run after onViewCreated has assigned it.
     */
    override fun getTitle(): String =
                if ("screen_accessibility_statement" == screenNameKey) "Settings/Legal/Accessibility Statement"
                else "GenericTitleDescriptionFragment"

    lateinit var screenNameKey: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_title_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val description = view.findViewById<TextView>(R.id.description_text)

        val resources = (AppManager.dependencies as DependencyComponent).stringProvider
        // With no arguments the let block is skipped and the text becomes null. A missing key
        // becomes "" and an unknown key such as screen_privacy_policy keeps its value; in both
        // cases the when returns null, so the description shows empty.
        description.text = arguments?.let {
            screenNameKey = it.getString("screen_name_argument_key") ?: ""

            when (screenNameKey) {
                "screen_accessibility_statement" ->
                        resources.get(R.string.accessibility_statement_message)
                else -> null
            }
        }
    }

}
