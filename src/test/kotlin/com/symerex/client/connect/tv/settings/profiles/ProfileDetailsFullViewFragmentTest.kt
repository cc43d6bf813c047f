/*
 * Covers the TV profile screens reached from settings: adding a profile with an avatar, the
 * scrolling list of profile cards, and the removal question. Each test pushes the settings menu on
 * a signed-in TV. press focuses a given view and sends a center key straight to a screen's
 * handleKeyEvent. screen waits until the UI controller's top fragment is the expected type and
 * resumed. Results are checked against the profiles in the test backend's store, or against the
 * texts and alerts shown.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.connectTo
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.closeTvShells
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.SettingsMenuFragment
import com.symerex.client.connect.tv.startTvSignedIn
import com.symerex.client.connect.tv.viewsOf
import app.parentalcontrol.alertTitle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class ProfileDetailsFullViewFragmentTest {

    @After fun close() = closeTvShells()

    /** The screen on top once it is [T] and resumed. */
    private inline fun <reified T : BaseMenuFragment> TvMainFragment.screen(): T =
        awaitIdling("the ${T::class.simpleName}") { (uiController.uiFragment as? T)?.takeIf { it.isResumed } }

    /** The remote's center key on the view [id] of [screen], which holds the focus. */
    private fun press(screen: BaseMenuFragment, id: Int) {
        // The view is waited for, since the screen may not have it in its tree yet. It is focused
        // both in the view tree and in the activity shadow before the key goes in.
        val focused = awaitIdling("the view to press") { screen.view?.findViewById<View>(id) }.apply { requestFocus() }
        shadowOf(screen.requireActivity()).setCurrentFocus(focused)
        // Only the down event is sent, and it goes to the screen's own key handling rather than
        // through the activity.
        screen.handleKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
    }

    /**
     * Profiles add with an avatar (TV settings): the avatar picker offers the operator's avatars but those the account's
     * profiles use (Alex avatar-1, Kids avatar-2); the one chosen is saved on the new profile as its id.format key.
     */
    @Test fun addedProfileTakesAnAvatarNoOtherProfileUses() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val tv = app.startTvSignedIn()
        tv.uiController.pushUIFragment(SettingsMenuFragment(), false)
        // Center on the Profiles option opens the profile setup screen, which is awaited next.
        press(tv.screen<SettingsMenuFragment>(), R.id.tv_settings_menu_option_profiles)
        val setup = tv.screen<ProfileSetupFragment>()
        // The tile is clicked only once it has a click listener, not merely once it appears.
        awaitIdling("the add profile tile") { setup.view?.findViewById<View>(R.id.add_profile)?.takeIf { it.hasOnClickListeners() } }.performClick()

        val details = tv.screen<ProfileDetailsFullViewFragment>()
        // Center on the profile image opens the avatar picker.
        press(details, R.id.profile_image)
        val picker = tv.screen<SelectProfileImageFragment>()
        val grid = awaitIdling("the avatar grid") {
            (picker.childFragmentManager.findFragmentByTag(SelectProfileImageFragment.TAG_GRID_FRAGMENT) as? ProfileImagesPageFragment)
                ?.adapter?.takeIf { it.size() > 0 } }
        // Every adapter item is read as ContentData. The expected ids leave out the two avatars
        // the existing profiles already use.
        val offered = (0 until grid.size()).map { grid.get(it) as ContentData }
        // Given that order, offered[1] is avatar-4, the avatar the new profile must end up with.
        assertEquals(listOf("avatar-3", "avatar-4", "avatar-5", "avatar-6"), offered.map { it.id })
        (picker.childFragmentManager.findFragmentByTag(SelectProfileImageFragment.TAG_GRID_FRAGMENT) as ProfileImagesPageFragment)
            .onItemClicked(null, offered[1], null, null)

        // The details screen is looked up again after the picker was on top in between.
        val back = tv.screen<ProfileDetailsFullViewFragment>()
        // single() also proves the details screen has one edit box, the nickname.
        viewsOf(back.requireView()).filterIsInstance<EditText>().single().setText("Grandma")
        press(back, R.id.save_button)
        val saved = awaitIdling("the new profile") {
            // The test account's stored profiles are polled until one with the new nickname
            // exists, which shows the save reached the backend.
            app.backend.store.profiles(app.backend.store.userNamed("viewer@tvplatform.test")!!).firstOrNull { it["user_nick_name"].asString == "Grandma" } }
        // The stored key is the chosen id with its format appended: avatar-4 plus .PNG.
        assertEquals("avatar-4.PNG", saved["avatar_url"].asString)
    }

    /**
     * Profile cards (TV settings): with the account's five profiles the list scrolls; down to the last one (Finn), each card
     * shown names its own profile, a card the list reuses as well.
     */
    @Test fun eachProfileCardNamesItsProfile() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        val profiles = app.backend.store.profiles(app.backend.store.userNamed("viewer@tvplatform.test")!!)
        // Three copies of the second stored profile are added before the start, so the start loads
        // five profiles. Their ids are PRF-103, PRF-104 and PRF-105, from i + 3 for i = 0, 1 and
        // 2, and each gets a new nickname. deepCopy keeps these edits off the original profile.
        listOf("Dana", "Eli", "Finn").forEachIndexed { i, name ->
            profiles += profiles[1].deepCopy().apply { addProperty("profile_id", "PRF-10${i + 3}"); addProperty("user_nick_name", name) } }
        val tv = app.startTvSignedIn()
        tv.uiController.pushUIFragment(SettingsMenuFragment(), false)
        press(tv.screen<SettingsMenuFragment>(), R.id.tv_settings_menu_option_profiles)
        val list = awaitIdling("the profile list") {
            // The list is the child fragment tagged manageProfilesFragment inside the setup
            // screen.
            tv.screen<ProfileSetupFragment>().childFragmentManager.findFragmentByTag("manageProfilesFragment") as? ManageProfilesFragment }
        // A profile_name view being present means the cards are bound before the selection starts
        // to move.
        awaitIdling("the profile cards") { list.view?.let { viewsOf(it) }?.firstOrNull { it.id == R.id.profile_name } }
        val grid = list.requireView().findViewById<VerticalGridView>(R.id.container_list)
        // Down, card by card, as the remote's Down key moves the selection.
        for (position in 1..4) {
            // Positions 1 to 4 walk from the second card to the fifth and last, one step at a
            // time. This way the list scrolls, and reuses cards, along the way.
            list.setSelectedPosition(position, true)
            // Each step waits until a view holder exists for that position, so the next step
            // starts from a laid-out list.
            awaitIdling("card $position") { grid.findViewHolderForAdapterPosition(position) }
        }
        // Children are read only while no layout is pending. The wait ends when one of them holds
        // the last added profile.
        val cards = awaitIdling("Finn's card") {
            (0 until grid.childCount).takeIf { !grid.isLayoutRequested }?.map { grid.getChildViewHolder(grid.getChildAt(it)) as ItemBridgeAdapter.ViewHolder }
                ?.takeIf { shown -> shown.any { (it.item as EditRemoveProfilesPresenter.ProfileItem).profile.user_nick_name == "Finn" } } }
        // Each card's item and its shown name are compared in pairs, so a reused card still
        // showing an earlier profile's name fails.
        assertEquals(cards.map { (it.item as EditRemoveProfilesPresenter.ProfileItem).profile.user_nick_name },
            cards.map { it.viewHolder.view.findViewById<TextView>(R.id.profile_name).text.toString() })
    }

    /** Profile removal (TV settings): the remove button and its question name the profile, the nickname filled into their texts. */
    @Test fun removalAsksByTheProfilesName() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // On the home's wired network the channel the start plays behind plays: a refused play's error would take the question down.
        app.connectTo(ConnectivityManager.TYPE_ETHERNET)
        val tv = app.startTvSignedIn()
        tv.uiController.pushUIFragment(SettingsMenuFragment(), false)
        press(tv.screen<SettingsMenuFragment>(), R.id.tv_settings_menu_option_profiles)
        val setup = tv.screen<ProfileSetupFragment>()
        // The accessibility string has a {PROFILE_NAME} slot. Filling it with the nickname gives
        // the content description the remove button should carry.
        val remove = app.getString(R.string.accessibility_remove_profile).replace("{PROFILE_NAME}", "Kids")
        // Finding the button by that description proves the nickname was filled in; the button is
        // then clicked.
        awaitIdling("Kids' remove button") { setup.view?.let { viewsOf(it) }?.firstOrNull { it.contentDescription == remove } }.performClick()
        // alertTitle reads the title of the alert that is showing. It is compared with the title
        // string whose {PROFILE_NICKNAME} slot is filled the same way.
        assertEquals(app.getString(R.string.remove_profile_alert_title).replace("{PROFILE_NICKNAME}", "Kids"), alertTitle())
    }
}
