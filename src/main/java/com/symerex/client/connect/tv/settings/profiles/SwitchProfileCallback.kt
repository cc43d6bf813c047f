/*
 * Finishes a profile switch started by ProfileMenuFragment.onItemClicked, acting on the fragment
 * it was built with. On success it restores the window flags, records the screen and may toast the
 * new profile's nickname. It then pops the menu or marks it for popping in onResume, and notifies
 * switchListener. On error it restores the flags and shows the fragment's error alert. Both paths
 * unsubscribe when done.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.content.Context
import app.di.DependencyComponent
import app.helpers.AppLogger
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.rest.data.Profile
import rx.SingleSubscriber
import strings.StringProvider

/**
 * A Callback for switching profiles that will show a toast, if needed, and pop the Default Profile
 * Menu Fragment.
 */
class SwitchProfileCallback(val mOwner: ProfileMenuFragment) : SingleSubscriber<Profile>() {
    override fun onSuccess(profile: Profile) {
        (mOwner.tvListener as TvMainFragment?)?.restoreWindowFlags()
        AppLogger.trackScreen("Switch Profile")
        EventLogger.getInstance().postEvent(ViewedScreenEvent("Switch Profile"))
        val context: Context? = AppManager.getAppContext()
        // The toast appears only when showSwitchToast is on and an app context exists;
        // {PROFILE_NAME} is replaced with the profile's nickname.
        if (mOwner.showSwitchToast && context != null) {
            val switchedProfileText: String
            val clientDictionary: StringProvider =
                (AppManager.dependencies as DependencyComponent).stringProvider
            switchedProfileText =
                clientDictionary.getStringReplaced(
                    R.string.profile_switched,
                    ImmutableMap.singletonMap(
                        "{PROFILE_NAME}",
                        profile.user_nick_name,
                    ),
                )
            ToastHelper.show(context, switchedProfileText, ToastHelper.Duration.LONG, 24)
        }
        // When the fragment is not resumed, pendingRefresh leaves the pop to
        // ProfileMenuFragment.onResume.
        if (mOwner.isResumed) {
            (mOwner.menuListener as TvUiNavigator?)?.popAndShowUI()
        } else {
            mOwner.pendingRefresh = true
        }

        if (mOwner.switchListener != null) {
            mOwner.switchListener!!.onSwitchComplete()
        }
        unsubscribe()
    }

    override fun onError(error: Throwable) {
        (mOwner.tvListener as TvMainFragment?)?.restoreWindowFlags()

        mOwner.showSwitchError(error)
        unsubscribe()
    }
}
