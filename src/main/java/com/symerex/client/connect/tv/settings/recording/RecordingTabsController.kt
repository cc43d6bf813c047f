/*
 * Tracks the selected recording tab, which starts at 1. It tells the owner only when the selection
 * really changes. The active profile is read from the profile manager once, at construction.
 */
package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.mobile.recordings.RecordingMeterModel
import com.symerex.client.rest.data.Profile

class RecordingTabsController(profileManager: ProfileManager, tabListener: RecordingMeterModel, owner: ManageRecordingsFragment2.TabChangeListener) {
    @JvmField
    var tabListener: RecordingMeterModel
    val owner: TabActionCallback
    @JvmField
    var selectedTab: Int

    @JvmField
    val activeProfile: Profile? = profileManager.activeProfile

    fun selectTab(tab: Int) {
        // Selecting the current tab again does nothing, so selectTab(1) right after construction
        // fires no callback.
        if (selectedTab != tab) {
            selectedTab = tab
            owner.onTabSelected(tab)
        }
    }

    interface TabActionCallback {
        fun onTabSelected(tab: Int)
    }

    init {
        selectedTab = 1
        this.tabListener = tabListener
        this.owner = owner
    }
}
