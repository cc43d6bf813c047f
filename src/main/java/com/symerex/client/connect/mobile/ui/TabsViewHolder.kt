/*
 * Both views are found once, at construction, inside the root that the caller inflated.
 */
package com.symerex.client.connect.mobile.ui

import android.view.View
import androidx.fragment.app.FragmentManager
import com.arvigwifi.tv.platform.R
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.ui.CustomSwipeViewPager

/**
 * The tab strip and pager of a tabbed screen, with the factory that describes its tabs.
 */
class TabsViewHolder(root: View, val fragmentManager: FragmentManager, val pagerAdapter: TabFragmentFactory<*>) {
    /**
     * These are declared non-null, so a root missing either id throws NullPointerException here.
     */
    val tabLayout: TabLayout = root.findViewById(R.id.manage_recordings_tabs)
    val viewPager: CustomSwipeViewPager = root.findViewById(R.id.manage_recordings_pager)
}
