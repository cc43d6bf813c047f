/*
 * Reacts to profile emissions: when the id differs from the last seen profile, records it and
 * reloads that profile's unselected providers setting through LoadUnselectedOttAppsIdsCallback,
 * ignoring errors.
 */
package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.device.CallbackSwitch
import com.symerex.client.rest.data.Profile
import io.reactivex.rxjava3.functions.Consumer

class ProfileChangeListener(val provider: OttAppProvider) : Consumer<Profile> {
  var currentProfile: Profile? = provider.profileManager.activeProfile

  override fun accept(profile: Profile) {
    if (profile.profile_id != currentProfile?.profile_id) {
      currentProfile = profile

      provider.profileManager.getStringProfileSetting("unselected_ott_providers")
        .subscribe(CallbackSwitch(LoadUnselectedOttAppsIdsCallback(provider), 7)) { _: Throwable -> }
    }
  }
}
