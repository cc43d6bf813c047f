/*
 * Robolectric tests of the login screen as the start reaches it, run against BackendApp's backend.
 * The @Before runs the shell until it asks for a sign-in and keeps the shell stopped but not
 * destroyed, so it can later start the next screen. It then picks the operator on the provider
 * screen, which sets ClientConfigValues.oauthClientId, and only after that builds LoginActivity
 * from the captured intent. Each test types into the form through signIn, then polls the login
 * controller's status, the shown dialogs or the started intents. Screens that finish themselves
 * are torn down through closed, which first waits for isFinishing.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.connect.mobile.prepareSignIn
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class LoginActivityTest {
    /**
     * A getter, so each read uses AppManager's current dependency graph.
     */
    private val dependencies get() = AppManager.dependencies as DependencyComponent
    /**
     * Kept for the whole test, because the shell starts the main screen after the login closes.
     */
    private lateinit var shell: ActivityController<MainShellActivity>
    private lateinit var screen: ActivityController<LoginActivity>

    private fun started(from: Activity): Intent = awaitIdling("a screen to open") { shadowOf(from).nextStartedActivity }

    /** A screen that finished itself leaves as on a device: paused, stopped, destroyed. */
    private fun ActivityController<*>.closed() = apply { awaitIdling("the screen to finish") { get().isFinishing.takeIf { it } }; pause().stop().destroy() }

    /**
     * The start asks a logged-out user to sign in; the user first chooses their provider, whose sign-in client the login
     * then uses.
     */
    @Before fun chooseOperatorAndOpenLoginScreen() {
        shell = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val login = started(shell.get())
        // Paused and stopped but not destroyed: the shell still has to open the screen that
        // follows the login.
        shell.pause().stop()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)

        val providers = Robolectric.buildActivity(VidSelectionActivity::class.java).setup()
        // Clicks the first view in the provider list whose text matches exactly, once the list has
        // loaded.
        awaitIdling("the providers") { providers.get().recyclerView.withText("Arvig TV") }.performClick()
        providers.pause().stop().destroy()
        // The chosen operator decides which OAuth client id the login sends, so the login screen
        // is built only after this holds.
        assertEquals("tvplatform-android", ClientConfigValues.oauthClientId)

        screen = Robolectric.buildActivity(LoginActivity::class.java, login).setup()
    }

    /**
     * A depth-first search of a view tree for a TextView whose text equals text exactly. It
     * returns the first match, or null when there is none.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        // Children are searched in order, so the earliest branch that holds a match wins.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Fills both fields and taps the button, so the form's checks and the sign-in run just as they
     * do for a typed entry.
     */
    private fun LoginActivity.signIn(user: String, password: String) {
        findViewById<EditText>(R.id.login_username).setText(user)
        findViewById<EditText>(R.id.login_password).setText(password)
        findViewById<View>(R.id.login_button).performClick()
    }

    /**
     * Log in / log out: the viewer's credentials typed into the login screen end in the logged-in state, the screen closes
     * and the start goes on to the main screen; there Sign Out in the side menu, once confirmed, logs the user out and
     * sends them back to the start.
     */
    @Test fun viewerSignsInAndOut() {
        (RuntimeEnvironment.getApplication() as BackendApp).prepareSignIn("viewer@tvplatform.test")
        screen.get().signIn("viewer@tvplatform.test", "watch-tv-42")
        awaitIdling("the login") { dependencies.loginController.loginStatus.takeIf { it == LoginStatus.LoggedIn } }
        // The login screen finishes itself once the user is logged in; it is torn down before the
        // shell's next intent is read.
        screen.closed()
        // The shell, not the login screen, starts MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, started(shell.get())).setup().get()
        shell.closed()
        // The viewer's recording allowance adds the DVR tab once it has loaded, rebuilding the tabs; the sign-out waits for
        // the screen to settle, as a viewer's tap comes after the tabs are drawn.
        awaitIdling("the DVR tab") { main.pagerAdapter?.tabs?.any { it.position == R.id.dvr_tab }?.takeIf { it } }
        val menu = main.findViewById<View>(R.id.menu_list)
        // The match is the text view itself. Climbing parents until the menu list's direct child
        // is reached gives the row, and the click goes to that row.
        var row = awaitIdling("the menu") { menu.withText("Sign Out") }
        while (row.parent !== menu) row = row.parent as View
        row.performClick()
        // The positive button confirms; the logout is only checked after this.
        awaitIdling("the confirmation") { ShadowAlertDialog.getLatestAlertDialog() }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitIdling("the logout") { dependencies.loginController.loginStatus.takeIf { it == LoginStatus.LoggedOut } }
        // Once logged out, the main screen starts the shell again.
        assertEquals(MainShellActivity::class.java.name, awaitIdling("the start") { shadowOf(main).nextStartedActivity }.component!!.className)
    }

    /**
     * Stored sign-in: on a phone with Play services the credentials of a sign-in are kept in its password store; after a
     * sign-out the next start's login screen reads them back and signs the viewer in by itself.
     */
    @Test fun theNextLoginScreenSignsInWithTheStoredCredentials() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // Registers an enabled package under the Play services name, so the phone counts as having
        // Play services and the sign-in's credentials are kept.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gms"; enabled = true } })
        app.prepareSignIn("viewer@tvplatform.test")
        screen.get().signIn("viewer@tvplatform.test", "watch-tv-42")
        awaitIdling("the login") { dependencies.loginController.loginStatus.takeIf { it == LoginStatus.LoggedIn } }
        screen.closed()
        shell.closed()
        // Logs out through the controller with an empty callback; nothing is typed on the next
        // login screen.
        dependencies.loginController.logUserOut {}
        awaitIdling("the logout") { dependencies.loginController.loginStatus.takeIf { it == LoginStatus.LoggedOut } }

        val next = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        // No field is filled on this screen, so reaching LoggedIn means the screen signed in with
        // the credentials it read back.
        Robolectric.buildActivity(LoginActivity::class.java, started(next.get())).setup()
        awaitIdling("the stored sign-in") { dependencies.loginController.loginStatus.takeIf { it == LoginStatus.LoggedIn } }
    }

    /** The form's own checks: empty fields are refused on the screen; a wrong password shows the incorrect-credentials text and keeps the screen. */
    @Test fun refusesEmptyFieldsAndAWrongPassword() {
        val strings = dependencies.stringProvider
        val screen = screen.get()
        // Both fields are empty: the error lands on the username field, and the progress view
        // stays GONE because the form is refused before any sign-in starts.
        screen.signIn("", "")
        assertEquals(strings.getString(R.string.error_empty_username), screen.findViewById<EditText>(R.id.login_username).error?.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.login_progress).visibility)

        // A known user with a password that passes the form rules but is wrong, so the refusal
        // comes from the backend.
        screen.signIn("viewer@tvplatform.test", "wrong-password")
        val password = screen.findViewById<EditText>(R.id.login_password)
        val incorrect = strings.getString(R.string.error_incorrect_credentials)
        // Polled, because the error is set only once the backend's refusal has come back.
        awaitIdling("the refusal") { password.error?.toString()?.takeIf { it == incorrect } }
        assertFalse(screen.isFinishing)
        // After a refusal the controller stays in LoggingIn rather than dropping to LoggedOut.
        assertEquals(LoginStatus.LoggingIn, dependencies.loginController.loginStatus)
    }

    /** Forgot password? on the login screen opens the operator's password page, on the backend's own host. */
    @Test fun forgotPasswordOpensTheOperatorsPage() {
        screen.get().findViewById<View>(R.id.login_forgot_password).performClick()
        // The link opens as a started intent whose data string is the operator's password page on
        // the backend's host.
        assertEquals("https://secure.tvplatform.test/account/forgot-password", started(screen.get()).dataString)
    }

    /** A sign-in while the backend can't be reached shows the network error alert with Try again, and keeps the screen. */
    @Test fun aSignInOutOfReachOffersTryAgain() {
        (RuntimeEnvironment.getApplication() as BackendApp).backend.stop()
        // With the backend stopped, the sign-in request cannot connect.
        screen.get().signIn("viewer@tvplatform.test", "watch-tv-42")
        val alert = awaitIdling("the network error") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        // Compared with the app's own string resource, so the check follows any change to that
        // text.
        assertEquals(dependencies.stringProvider.getString(R.string.sign_in_carrier_failure_dialog_btn_try_again), alert.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertFalse(screen.get().isFinishing)
    }
}
