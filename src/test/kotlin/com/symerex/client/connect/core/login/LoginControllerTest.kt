/*
 * Drives login and logout through the whole app against the backend that BackendApp serves, using
 * LoginScreen to answer the login prompt. Each test gets a fresh LoginScreen, which resets the
 * alert queue and brings an activity to the front. The dependencies it exposes are then checked
 * for tokens, profiles, recordings and login status.
 */
package com.symerex.client.connect.core.login

import android.content.Context
import android.net.ConnectivityManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class LoginControllerTest {
    /**
     * Built per test instance, so each test starts with its own front activity and a cleared alert
     * queue.
     */
    private val screen = LoginScreen()
    private val deps = screen.deps

    /**
     * Log in / log out: the viewer reaches LoggedIn with the account's profile; the menu's sign-out deregisters the
     * device at the backend (this operator's sign-in has no logout call), drops the tokens, the profiles and the
     * recordings, and tells the listeners.
     */
    @Test fun viewerLogsInAndOut() {
        // A null refusal means the backend accepted the credentials.
        assertEquals(LoginStatus.LoggedIn to null, screen.logIn("viewer@tvplatform.test", "watch-tv-42"))
        assertEquals("PRF-1001", deps.profileManager.activeProfileId)
        assertTrue(deps.authController.isLoggedIn())
        var toldLoggedOut = false
        // Registered after login, so only the logout's callback can set the flag.
        deps.loginController.registerListener(object : LoginListener { override fun onLoggedOut() { toldLoggedOut = true } })

        screen.logOut()
        assertTrue(toldLoggedOut)
        assertEquals(LoginStatus.LoggedOut, deps.loginController.loginStatus)
        assertFalse(deps.authController.isLoggedIn())
        assertNull(deps.authController.accessToken)
        assertTrue(deps.profileManager.loadedProfiles.isEmpty())
        // Logout also tears down the recording manager.
        assertFalse(RecordingManager.initialized)
        // The backend records each call as text. The regex asks for a DELETE to a devices.json
        // path answered with a 2xx status.
        val calls = screen.app.backend.calls
        assertTrue(calls.toString(), calls.any { Regex("DELETE .*/devices.json.* -> 2..").matches(it) })
    }

    /** A token refresh cut off by the network keeps the viewer signed in: a network error is no lost session. */
    @Test fun aRefreshCutOffByTheNetworkKeepsTheViewerSignedIn() {
        assertEquals(LoginStatus.LoggedIn to null, screen.logIn("viewer@tvplatform.test", "watch-tv-42"))
        // Stopping the backend and removing the active network together make the refresh fail with
        // an IOException.
        screen.app.backend.stop()
        shadowOf(screen.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // The result carries the failure as its error rather than throwing.
        val result = deps.authController.refreshTokens(true, false)
        assertTrue(result.error.toString(), result.error is IOException)
        // Handling a network error gives false and leaves the session in place.
        assertFalse(deps.authController.handleAuthError(result))
        assertTrue(deps.authController.isLoggedIn())
    }

    /** A wrong password is refused with IDAM4013, a suspended account with its own refusal; neither logs in. */
    @Test fun refusedCredentialsStayLoggedOut() {
        // Each pair is the final status and the refusal code that LoginScreen caught from the
        // identity plugin.
        assertEquals(LoginStatus.LoggedOut to "IDAM4013", screen.logIn("viewer@tvplatform.test", "popcorn-night"))
        assertEquals(LoginStatus.LoggedOut to "IDM4010", screen.logIn("suspended@tvplatform.test", "no-more-tv"))
        assertFalse(deps.authController.isLoggedIn())
    }
}
