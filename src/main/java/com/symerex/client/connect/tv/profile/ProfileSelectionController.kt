/*
 * Decides whether a profile must be picked before going on and, if one must, pushes a
 * DefaultProfileFragment through the menu host. SelectionModel asks profileManager afresh on each
 * call, so the controller keeps no selection state of its own. The fragment's listener marks the
 * profile as selected on the manager before passing completion on to callback.
 */
package com.symerex.client.connect.tv.profile

import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.settings.profiles.DefaultProfileFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileMenuFragment

/**
 * Asks who is watching when the account has profiles and none is chosen yet: it shows the full
 * view profile picker and tells [callback] once a profile is chosen.
 */
class ProfileSelectionController(
    val profileManager: ProfileManager,
    val menuHost: MenuHost,
    val contentHost: ContentHost,
    val callback: ProfileMenuFragment.ProfileSwitchListener
) {
    val selectionModel = SelectionModel()

    inner class SelectionModel {
        fun isProfileSelected(): Boolean = !profileManager.isProfileSelectionNeeded()
    }

    /**
     * Shows the picker when a profile has to be chosen; returns false when none has to be.
     */
    fun selectIfNeeded(): Boolean {
        // Nothing is pushed and the caller goes on at once.
        if (selectionModel.isProfileSelected()) {
            return false
        }
        // menuHost must be a TvUiNavigator, or the cast below throws ClassCastException.
        val fragment = DefaultProfileFragment()
        fragment.listener = ProfileMenuFragment.ProfileSwitchListener {
            // Set before the callback, so a selectIfNeeded call made from the callback returns
            // false.
            profileManager.setProfileSelected(true)
            callback.onSwitchComplete()
        }
        (menuHost as TvUiNavigator).pushUIFragment(fragment, true)
        return true
    }
}
