/*
 * Handles the retry and cancel choices of a network error alert on the profile images page: retry
 * shows the host's loading indicator and reloads avatars, and cancel pops back through the
 * navigator.
 */
package com.symerex.client.connect.tv.settings.profiles

import app.error.NetworkErrorAlert
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator

/**
 * Listener for retry attempts in profile images page.
 */
class ProfileImagesCallback(private val fragment: ProfileImagesPageFragment) : NetworkErrorAlert.RetryListener {

    override fun onRetry() {
        (fragment.contentHost as TvMainFragment?)?.showLoading()
        fragment.context!!.applicationContext
        ProfileAvatarManager.getInstance().reload()
    }

    override fun onCancel() {
        (fragment.menuListener as TvUiNavigator?)?.doPop(true)
    }
}
