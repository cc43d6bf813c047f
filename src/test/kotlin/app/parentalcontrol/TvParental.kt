/*
 * Shared TV-face test steps built on the app's UI controller: sign in and launch the shell, wait
 * for screen changes, open parental controls with a remote key, type PINs, and read or close
 * alerts. Each step ends by waiting through awaitIdling for the state it produced, so callers can
 * chain steps without waits of their own. nextScreen needs the screen that was on top before, so
 * it can tell a new one apart.
 */
package app.parentalcontrol

import android.view.KeyEvent
import android.view.View
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.signIn
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.SettingsMenuFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The TV face once [user] has signed in: the launcher hosts TvMainFragment with its first screen. */
fun BackendApp.tvFace(user: String, password: String): TvMainFragment {
    signIn(user, password)
    // setup takes the activity through create, start and resume, so the shell adds its fragments.
    val shell = Robolectric.buildActivity(MainShellActivity::class.java).setup().get()
    // Also waits for the fragment's first screen, so callers can read uiController.uiFragment at
    // once.
    return awaitIdling("the TV face") {
        (shell.supportFragmentManager.findFragmentById(R.id.main_shell_container) as? TvMainFragment)?.takeIf { it.uiController.uiFragment != null }
    }
}

/** The screen on top of the TV face once it differs from [than] and has started. */
fun TvMainFragment.nextScreen(than: BaseMenuFragment?): BaseMenuFragment =
    awaitIdling("the next screen") { uiController.uiFragment?.takeIf { it !== than && it.isResumed } }

/** The settings menu's parental controls row pressed (the remote's center key on the focused row). */
fun TvMainFragment.openParentalControls(): BaseMenuFragment {
    uiController.pushUIFragment(SettingsMenuFragment(), false)
    val settings = awaitIdling("the settings menu") { (uiController.uiFragment as? SettingsMenuFragment)?.takeIf { it.isResumed } }
    // The remote's focus is on the row (the window reports it as its focused view, as a device's does).
    val focused = settings.requireView().findViewById<View>(R.id.tv_settings_menu_option_parental_text).apply { requestFocus() }
    shadowOf(settings.requireActivity()).setCurrentFocus(focused)
    // The center key press opens the focused row's screen, which is returned once it has resumed.
    settings.handleKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
    return nextScreen(settings)
}

/** Types [pin] on the PIN screen on top. */
fun TvMainFragment.typePin(pin: String) {
    // CreatePinFragment exposes its field through its binding. Every other screen is cast to
    // PinBaseFragment, so calling this on a screen that is neither throws ClassCastException.
    when (val screen = uiController.uiFragment) {
        is CreatePinFragment -> screen.binding.pin.editText.append(pin)
        else -> (screen as PinBaseFragment).pinEntryView.editText.append(pin)
    }
}

/** Closes the alert showing now; the PIN screen under it is then cleared for the next try. */
fun TvMainFragment.closeAlert() {
    ShadowAlertDialog.getLatestAlertDialog().dismiss()
    // Taken after the dismiss; the cast throws if the screen on top is not a PinBaseFragment.
    val screen = uiController.uiFragment as PinBaseFragment
    awaitIdling("the PIN entry cleared") { screen.pinEntryView.text.isEmpty().takeIf { it } }
}

/** The title of the alert showing now. */
fun alertTitle(): String = awaitIdling("an alert") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
    .let { org.robolectric.Shadows.shadowOf(it).title.toString() }
