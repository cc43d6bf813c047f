/*
 * Drives the TV app under Robolectric from sign-in to a playing profile and an open main menu, and
 * shuts it down afterwards. startTvAskingWhoIsWatching prepares the backend store, signs in,
 * builds a MainShellActivity and waits for the profile chooser. startTvWatching clicks the first
 * clickable tile, and startTvSignedIn then brings up the main menu. Every shell that is built goes
 * into the shared shells list: lastTvFace reads its last entry and closeTvShells empties it, so
 * each test must call closeTvShells when it ends. viewsOf flattens a view tree depth first, parent
 * before children, and the other helpers search its result.
 */
package com.symerex.client.connect.tv

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.signIn
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.settings.profiles.DefaultProfileFragment
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** The views under [view], itself first. */
fun viewsOf(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { viewsOf(g.getChildAt(it)) } } ?: emptyList())

/** The text views shown under [view], a shown card's placeholder text among them (its title, which its picture covers). */
fun shownTextViews(view: View): List<android.widget.TextView> = viewsOf(view).filterIsInstance<android.widget.TextView>()
    .filter { it.isShown || it.id == R.id.image_placeholder_info && (it.parent as View).isShown }

/**
 * The TV start of a signed-in viewer who holds the base channels, as the viewer goes through it: the shell hosts TvMainFragment, which asks who is
 * watching; the active profile's tile is chosen (its content then plays). Unless [inEasArea], the viewer's profiles carry no EAS area
 * (FIPS code): the TV face then polls no emergency alerts (the viewer's area has one in force, which would come up over the screens).
 */
fun BackendApp.startTvWatching(inEasArea: Boolean = false): TvMainFragment {
    // The view of the profile tiles. viewsOf lists it depth first, so the first view with a click
    // listener is taken as the active profile's tile.
    val tiles = startTvAskingWhoIsWatching(inEasArea)
    viewsOf(tiles).first { it.hasOnClickListeners() }.performClick()
    // The container fragment after the click. The !! fails the test if the container holds
    // anything other than a TvMainFragment.
    return lastTvFace()!!
}

/** [startTvWatching] up to its question who is watching: the view of the profile tiles. */
fun BackendApp.startTvAskingWhoIsWatching(inEasArea: Boolean = false): View {
    // The viewer's package of base channels (the stand-in sells it; only a test grants it).
    backend.store.grantPurchase("ACC-1001", "off-basic-LIVESERVICE")
    // Only the fips_code entries are removed from each profile's extended_property array, and
    // other properties stay. The store's JSON is edited in place before sign-in, so the app then
    // reads profiles that have no area.
    if (!inEasArea) backend.store.profiles(backend.store.userNamed("viewer@tvplatform.test")!!).forEach { profile ->
        profile["extended_property"].asJsonArray.run { removeAll { it.asJsonObject["name"].asString == "fips_code" } }
    }
    signIn()
    // setup() takes the activity through create, start and resume. The controller is kept in
    // shells so that lastTvFace can find it and closeTvShells can end it.
    Robolectric.buildActivity(MainShellActivity::class.java).setup().also { shells += it }
    // Each awaitIdling block is retried until it yields non-null. Here the wait lasts until the TV
    // face's current UI fragment is the profile chooser.
    val who = awaitIdling("who is watching") { lastTvFace()?.uiController?.uiFragment as? DefaultProfileFragment }
    // The tiles live in a child fragment tagged DefaultProfileMenuFragment. Its view is null until
    // the fragment is created, and that is what is waited on.
    return awaitIdling("the profile tiles") { who.childFragmentManager.findFragmentByTag("DefaultProfileMenuFragment")?.view }
}

/** The TV face of the last shell opened. */
fun lastTvFace() = shells.last().get().supportFragmentManager.findFragmentById(R.id.main_shell_container) as? TvMainFragment

/** [startTvWatching], then the main menu brought up as a remote key brings it up. */
fun BackendApp.startTvSignedIn(): TvMainFragment {
    val tv = startTvWatching()
    // Waits until the UI fragment is the menu and the back stack has no entries. The block's
    // non-null result is the controller itself, on which showUI is then called.
    awaitIdling("the main menu") { tv.uiController.takeIf { it.uiFragment is MainMenuFragment && it.fragmentManager.backStackEntryCount == 0 } }
        .showUI()
    // More than one Button means the menu items are laid out, which openFromMenu relies on.
    awaitIdling("the menu items") { viewsOf(tv.uiController.uiFragment!!.requireView()).filterIsInstance<Button>().takeIf { it.size > 1 } }
    return tv
}

/**
 * Shared by every test in the process. Entries pile up until closeTvShells clears them.
 */
internal val shells = mutableListOf<ActivityController<MainShellActivity>>()

/**
 * Closes the TV shells the test opened, as leaving the app does: the guide, for one, stops listening to the
 * process-wide filter settings, which the next test's sign-in changes from an io thread.
 */
fun closeTvShells() {
    // Each controller goes through pause, stop and destroy, in lifecycle order.
    shells.forEach { it.pause().stop().destroy() }
    // Cleared so that lastTvFace in the next test sees only that test's own shell.
    shells.clear()
}

/** Clicks the main menu's item named [text]. */
fun TvMainFragment.openFromMenu(text: String) =
    viewsOf((uiController.uiFragment as MainMenuFragment).requireView()).filterIsInstance<Button>().first { it.text == text }.performClick()
