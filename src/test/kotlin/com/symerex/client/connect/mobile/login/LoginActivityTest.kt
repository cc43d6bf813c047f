package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.content.Intent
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
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.vidselection.VidSelectionActivity
import com.symerex.client.connect.mobile.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class LoginActivityTest {
    private val dependencies get() = AppManager.dependencies as DependencyComponent
    private lateinit var screen: LoginActivity

    private fun started(from: Activity): Intent = waitFor { shadowOf(from).nextStartedActivity }!!

    /**
     * The start asks a logged-out user to sign in; the user first chooses their provider, whose sign-in client the login
     * then uses.
     */
    @Before fun chooseOperatorAndOpenLoginScreen() {
        val login = started(Robolectric.buildActivity(MainShellActivity::class.java).setup().get())
        assertEquals(LoginActivity::class.java.name, login.component!!.className)

        val providers = Robolectric.buildActivity(VidSelectionActivity::class.java).setup().get()
        waitFor { providers.recyclerView.withText("Arvig TV") }!!.performClick()
        assertEquals("tvplatform-android", ClientConfigValues.oauthClientId)

        screen = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun LoginActivity.signIn(user: String, password: String) {
        findViewById<EditText>(R.id.login_username).setText(user)
        findViewById<EditText>(R.id.login_password).setText(password)
        findViewById<View>(R.id.login_button).performClick()
    }

    /** Log in, the form's own checks: after the provider choice, empty fields are refused on the screen; a wrong password shows the incorrect-credentials text and keeps the screen. */
    @Test fun refusesEmptyFieldsAndAWrongPassword() {
        val strings = dependencies.stringProvider
        screen.signIn("", "")
        assertEquals(strings.getString(R.string.error_empty_username), screen.findViewById<EditText>(R.id.login_username).error?.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.login_progress).visibility)

        screen.signIn("viewer@tvplatform.test", "wrong-password")
        val password = screen.findViewById<EditText>(R.id.login_password)
        val incorrect = strings.getString(R.string.error_incorrect_credentials)
        assertEquals(incorrect, waitFor { password.error?.toString()?.takeIf { it == incorrect } })
        assertFalse(screen.isFinishing)
        assertEquals(LoginStatus.LoggingIn, dependencies.loginController.loginStatus)
    }
}
