/*
 * Bridges the profile menu's switch-complete event to TvMainFragment.onProfileUpdated, holding the
 * fragment for as long as this callback lives.
 */
package com.symerex.client.connect.tv

import com.symerex.client.connect.tv.settings.profiles.ProfileMenuFragment

/**
 * Tells the TV face that the watching profile was chosen.
 */
class ProfileSelectionCallback(val fragment: TvMainFragment) : ProfileMenuFragment.ProfileSwitchListener {
    override fun onSwitchComplete() {
        fragment.onProfileUpdated()
    }
}
