/*
 * Tests of the EULA overlay that the main screen shows when the enable_eula_check feature flag is
 * on. The @Before turns the flag on in FeatureFlagStore's cache, runs the start, cancels the
 * login, and opens MainActivity from the intent the shell then starts. The @After removes the
 * flag, so later tests in the same process don't see it. Each test finds the overlay among all
 * shown dialogs by its eula_message view and reads acceptance from the EULA_ACCEPTED preference.
 */
package com.symerex.client.connect.mobile

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.login.LoginActivity
import flagstore.FeatureFlagStore
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class ShowEulaTaskTest {
    private lateinit var main: MainActivity

    /**
     * Each call reads the next intent the activity started: the first call on the shell gives the
     * login, the second gives the main screen.
     */
    private fun started(from: Activity): Intent = awaitIdling("a screen to open") { shadowOf(from).nextStartedActivity }

    /**
     * This matches every shown dialog that holds the eula_message view. The tests use singleOrNull
     * on it, so they keep waiting while there is no such dialog or more than one.
     */
    private fun eulaOverlays(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.eula_message) != null }

    /**
     * Reads false while the preference has never been written.
     */
    private val accepted get() = PreferencesManager.getInstance().preferences.getBoolean("EULA_ACCEPTED", false)

    /** With the operator's EULA check on, a user who skips the sign-in at the start gets the main screen. */
    @Before fun openTheMainScreenWithTheEulaCheckOn() {
        // Set before the shell is built, so the start sees the flag.
        FeatureFlagStore.featureFlagCache["enable_eula_check"] = true
        val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val login = Robolectric.buildActivity(LoginActivity::class.java, started(shell.get())).setup()
        // Cancelling the login is how a user skips sign-in; the shell then starts MainActivity,
        // which the second started call reads.
        login.get().findViewById<View>(R.id.login_cancel_button).performClick()
        login.pause().stop().destroy()
        main = Robolectric.buildActivity(MainActivity::class.java, started(shell.get())).setup().get()
        shell.pause().stop().destroy()
    }

    @After fun eulaCheckOff() {
        FeatureFlagStore.featureFlagCache.remove("enable_eula_check")
    }

    /** Accept EULA: the overlay comes over the main screen; Accept records the acceptance and closes it; the main screen stays. */
    @Test fun acceptingClosesTheOverlayForGood() {
        val overlay = awaitIdling("the EULA overlay") { eulaOverlays().singleOrNull()?.takeIf { it.isShowing } }
        assertFalse(accepted)
        overlay.findViewById<View>(R.id.acceptBtn).performClick()
        // The acceptance may be written after the click's own work has run, so this polls until
        // the preference reads true.
        awaitIdling("the acceptance") { accepted.takeIf { it } }
        assertFalse(overlay.isShowing)
        assertFalse(main.isFinishing)
    }

    /** Declining (back on the overlay) closes the app's screens, and the EULA stays unaccepted. */
    @Test fun decliningClosesTheApp() {
        val overlay = awaitIdling("the EULA overlay") { eulaOverlays().singleOrNull()?.takeIf { it.isShowing } }
        // cancel, not dismiss, stands for the back press that declines.
        overlay.cancel()
        awaitIdling("the app to close") { main.isFinishing.takeIf { it } }
        assertFalse(accepted)
    }
}
