/*
 * Called once per tab with a freshly inflated view. The view's id becomes the tab's position, the
 * title and content description are looked up by key, and the icon is shown or hidden.
 */
package com.symerex.client.connect.mobile.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.login.ProfileManager
import strings.StringProvider

/**
 * Fills a tab's custom view from its [TabFragmentFactory.TabInfo]: the title and its spoken label
 * come from the dictionary by key, and the icon shows only for tabs flagged to show one.
 */
class TabItemStyler(private val dictionary: StringProvider, private val profileManager: ProfileManager) {

    fun styleTab(info: TabFragmentFactory.TabInfo, view: View, tabLayout: TabLayout) {
        view.id = info.position
        val title: TextView? = view.findViewById(R.id.tab_title)
        title?.text = dictionary.getStringByKey(info.name)
        view.contentDescription = dictionary.getStringByKey(info.iconName)
        val icon: ImageView? = view.findViewById(R.id.tab_icon)
        if (icon != null) {
            // info.visibility is used as the drawable resource. The icon shows only when the tab
            // is flagged and that value is above 0, and a layout without tab_icon skips this step.
            if (info.flagged && info.visibility > 0) {
                icon.setImageResource(info.visibility)
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
        }
    }
}
