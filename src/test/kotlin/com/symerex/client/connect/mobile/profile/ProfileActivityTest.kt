/*
 * Drives the profile chooser through Robolectric after a real sign-in, then checks what picking a
 * profile does. The setup runs the shell and follows each activity it starts by consuming the
 * shadow's next started intent. It keeps three things for the tests: the chooser, the Kids row and
 * the main screen's side menu. One test lets the switch succeed, then reads the active profile id
 * and the menu title. The other stops the test backend first, so the same click must fail and
 * leave the chooser as it was.
 */
package com.symerex.client.connect.mobile.profile

import alert.AlertPresenterState
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.menu.MenuLayout
import com.symerex.client.connect.mobile.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ProfileActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as BackendApp
    private lateinit var profiles: ProfileActivity
    private lateinit var kids: View
    private lateinit var menu: MenuLayout

    /**
     * Searches depth-first in child index order and returns the first TextView whose whole text
     * equals [text], or null when nothing under this view matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Once the viewer is signed in, the main screen the start opens asks which profile watches. */
    @Before fun openTheProfileChoice() {
        // Sign-in has to come first, because the test relies on the shell reaching the main
        // screen, and that screen the profile chooser, only for a logged-in user.
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val open = awaitIdling("the main screen") { shadowOf(launcher.get()).nextStartedActivity }
        // The shell has already handed over its intent, so it is torn down. The main screen is
        // only paused and stopped below, never destroyed, because the first test still waits for
        // its side menu title to change.
        launcher.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup()
        menu = main.get().menuLayout!!
        val pick = awaitIdling("the profile choice") { shadowOf(main.get()).nextStartedActivity }
        // The main screen's next started intent must name the chooser's class; any other screen
        // fails here, before the chooser is built.
        assertEquals(ProfileActivity::class.java.name, pick.component!!.className)
        main.pause().stop()

        profiles = Robolectric.buildActivity(ProfileActivity::class.java, pick).setup().get()
        val list = profiles.findViewById<View>(R.id.profile_selection_recycler_view)
        var row = awaitIdling("the profiles") { list.withText("Kids") }
        // Climbs from the matching text view to the list's direct child, which is the row the list
        // laid out, so the click goes to the row itself. The loop always ends because the text was
        // found under the list.
        while (row.parent !== list) row = row.parent as View
        kids = row
    }

    /** Profiles: the profile picked becomes the active one, the screen closes and the main screen's side menu names it. */
    @Test fun theViewerPicksTheKidsProfile() {
        kids.performClick()
        // takeIf turns false into null, so the wait lasts until the chooser starts finishing.
        awaitIdling("the switch") { profiles.isFinishing.takeIf { it } }
        // The active id must now be the Kids profile's id from the test backend's data.
        assertEquals("PRF-1002", (AppManager.dependencies as DependencyComponent).profileManager.activeProfileId)
        awaitIdling("the side menu naming Kids") { menu.titleView!!.title?.takeIf { it == "Kids" } }
    }

    /**
     * A switch that fails (the backend can't be reached) keeps the screen, shows the error and gives the rows back; the
     * profile active before (Alex) stays the active one.
     */
    @Test fun aFailedSwitchKeepsTheScreenWithItsError() {
        val manager = (AppManager.dependencies as DependencyComponent).profileManager
        val before = manager.activeProfileId
        // The backend is stopped before the click, so the switch request cannot reach it. The
        // active id was read before this, so the later comparison uses the value from before the
        // switch.
        app.backend.stop()
        kids.performClick()
        awaitIdling("the switch error") { AlertPresenterState.current?.dialog?.takeIf { it.isShowing } }
        assertFalse(profiles.isFinishing)
        // An invisible spinner means the failed switch ended its loading state instead of leaving
        // it running.
        assertEquals(View.INVISIBLE, profiles.progressSpinnerView!!.visibility)
        assertTrue(kids.isClickable)
        assertEquals(before, manager.activeProfileId)
    }
}
