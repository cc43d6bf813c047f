/*
 * Shows the loaded profiles as one row of tiles and switches the active profile when one is
 * clicked. onCreate registers this fragment for clicks and selections, builds the row through
 * loadProfiles and announces the who-is-watching prompt. A click blocks input and starts
 * switchActiveProfileSingle, and the result goes to SwitchProfileCallback on the main thread. That
 * callback either pops the menu at once or sets pendingRefresh so that onResume pops it later.
 * loadProfiles reads the option fields during onCreate, so they must be set before the fragment is
 * created.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.di.DependencyComponent
import app.error.NetworkErrorAlert.ErrorAlertBuilder
import app.tv.ui.InlinePresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.NetworkUtil
import presenters.LeanbackPresenters

/** Default screen that displays the profile tiles and switches the active profile on click. */
class ProfileMenuFragment : RowsSupportFragment(), OnItemViewSelectedListener, OnItemViewClickedListener {
    var menuListener: MenuHost? = null

    // Options of the embedding screen.
    var isEmbedded = false
    var showBackButton = false
    var showHeader = false
    var tvListener: ContentHost? = null
    /**
     * showAddProfileTile, markActiveProfile and showSwitchToast are passed to
     * DefaultProfilePresenter. showSwitchToast also turns a click on the already active profile
     * into a no-op and enables the toast in SwitchProfileCallback.
     */
    var showAddProfileTile: Boolean = false
    var markActiveProfile: Boolean = false
    /**
     * SwitchProfileCallback calls this after every successful switch, whether or not the menu was
     * popped.
     */
    var switchListener: ProfileSwitchListener? = null
    var showSwitchToast: Boolean = false

    // flag to track if the ProfileMenuFragment has failed to pop after switching a profile
    var pendingRefresh: Boolean = false

    /**
     * Callback for listeners for profile switching. Those who wish to be notified that the profile
     * switch has occurred can implement this interface.
     */
    fun interface ProfileSwitchListener {
        /** Called when the profile has been switched. */
        fun onSwitchComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnItemViewClickedListener(this)
        setOnItemViewSelectedListener(this)
        loadProfiles()
        AppManager.sessionHelper
            .getVoiceOver()
            .announce(
                AppManager.getAppContext()
                    .getString(R.string.accessibility_who_is_watching_with_hint)
            )
    }

    fun loadProfiles() {
        val profileManager: ProfileManager =
            (AppManager.dependencies as DependencyComponent).profileManager
        val profiles: List<Profile> = profileManager.loadedProfiles
        val adminProfile: Profile? = profileManager.adminProfile
        val activeProfile: Profile? = profileManager.activeProfile
        var lastActiveProfileId: String = profileManager.lastActiveProfileId
        // fall back to the active profile, then the admin profile
        if (lastActiveProfileId.length == 0) {
            // Example: with no stored last active id, an active profile id P1 and an admin id P0,
            // P1 is used. With no active profile, P0 is used, and an empty id is used if neither
            // profile exists.
            lastActiveProfileId = activeProfile?.profile_id ?: adminProfile?.profile_id ?: ""
        }
        val profilePresenter: DefaultProfilePresenter =
            DefaultProfilePresenter(
                showAddProfileTile,
                profiles.size,
                markActiveProfile,
                showSwitchToast,
            )
        val singleProfileRow: ArrayObjectAdapter = ArrayObjectAdapter(profilePresenter)
        // Stays -1 unless markActiveProfile is true and an id matches, ignoring case. If several
        // ids match, the last index wins. Example: ids [a, B, c] with stored id b give 1.
        var profileIndex: Int = -1
        for (i in 0..<profiles.size) {
            val profile = profiles.get(i)
            singleProfileRow.add(profile)
            if (lastActiveProfileId.equals(profile.profile_id, true) && markActiveProfile) {
                profileIndex = i
            }
        }

        val cardRow: ListRow = ListRow(singleProfileRow)

        val defaultPadding: Int =
            getResources()
                .getDimension(R.dimen.tv_profile_default_menu_item_horizontal_padding)
                .toInt()
        val inlinePresenter = InlinePresenter(defaultPadding, profileIndex)
        LeanbackPresenters.checkNotNull(inlinePresenter)
        val rowAdapter: ArrayObjectAdapter = ArrayObjectAdapter(inlinePresenter)
        rowAdapter.add(cardRow)

        adapter = rowAdapter
    }

    /** The user pressed when selecting a profile. */
    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        // Without a menu listener, a click does nothing, not even a switch.
        if (menuListener == null) {
            return
        }

        val profile: Profile = item as Profile
        val profileManager: ProfileManager =
            (AppManager.dependencies as DependencyComponent).profileManager
        val activeProfile: Profile? =
            profileManager.activeProfile
        // A click has three outcomes. With no active profile, an error is shown. With
        // showSwitchToast on, clicking the active profile does nothing. Otherwise the switch runs,
        // even onto the active profile when showSwitchToast is off. Input is blocked first, and
        // SwitchProfileCallback restores the window flags on both success and error.
        if (activeProfile == null) {
            showSwitchError(IllegalStateException("Active profile shouldn't be null here"))
            return
        } else if (showSwitchToast && activeProfile.profile_id == profile.profile_id) { // no-op
        } else {
            (tvListener as TvMainFragment?)?.blockInput()
            (AppManager.dependencies as DependencyComponent)
                .profileManager
                .switchActiveProfileSingle(profile.profile_id)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SwitchProfileCallback(this))
        }
    }

    fun showSwitchError(e: Throwable?) {
        // Skipped when the fragment is not attached to an activity. The alert message includes the
        // throwable's string form, and the user can dismiss the alert.
        if (this.getActivity() != null) {
            EventLogger.getInstance()
                .logDebug(
                    "NET003DEBUG",
                    "DefaultProfileMenuFragment error in switchProfile: {}, network connected: {}",
                    e,
                    NetworkUtil.isConnected(this.getContext()),
                )
            val errorAlertBuilder =
                ErrorAlertBuilder("DefaultProfileMenu: Switch profile error: ".plus(e))
            errorAlertBuilder.setDismissable(true)
            errorAlertBuilder.show(this.getActivity())
        }
    }

    public override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {}

    override fun onResume() {
        super.onResume()
        // If a switch finished while the fragment was not resumed, SwitchProfileCallback set
        // pendingRefresh, and the pop it skipped happens here.
        if (pendingRefresh) {
            (menuListener as TvUiNavigator?)?.popAndShowUI()
        }
    }
}
