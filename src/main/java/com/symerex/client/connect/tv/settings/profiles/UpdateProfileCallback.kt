package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.NetworkUtil
import rx.SingleSubscriber

/**
 * Callback for result of updating a profile.
 *
 * On success or error, the subscription is unsubscribed.
 */
class UpdateProfileCallback(private val fragment: ProfileDetailsFullViewFragment) :
    SingleSubscriber<Profile?>() {
    /**
     * Window flags are restored on success and on error, so every outcome of the update request
     * undoes them.
     */
    override fun onSuccess(response: Profile?) {
        (fragment.host as TvMainFragment).restoreWindowFlags()
        // Flag to tell the menu fragment to clear and refresh.
        (fragment.navigator as TvUiNavigator).doPop(true)
        unsubscribe()
    }

    override fun onError(error: Throwable) {
        //set unselected to reset button focus state
        fragment.binding.closeButton.isSelected = false
        // Both buttons are cleared, not just the one that was pressed.
        fragment.binding.submitButton.isSelected = false

        (fragment.host as TvMainFragment).restoreWindowFlags()

        EventLogger.getInstance().logDebug(
            "NET003DEBUG",
            "ProfileDetailsFullViewFragment update profile error: {}, network connected: {}",
            error,
            NetworkUtil.isConnected(fragment.context)
        )
        // The error is shown only after flags and button states are reset.
        ProfileDetailsFullViewFragment.showSaveProfileError(fragment, "updating profile: $error", error)
        // Unsubscribes last, after the fragment has been updated.
        unsubscribe()
    }
}
