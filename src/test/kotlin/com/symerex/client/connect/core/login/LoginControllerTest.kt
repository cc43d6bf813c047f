package com.symerex.client.connect.core.login

import com.symerex.client.connect.mobile.BackendApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class LoginControllerTest {
    private val screen = LoginScreen()
    private val deps = screen.deps

    /** Log in / log out: the viewer reaches LoggedIn with the account's profile; logging out drops the tokens. */
    @Test fun viewerLogsInAndOut() {
        assertEquals(LoginStatus.LoggedIn to null, screen.logIn("viewer@tvplatform.test", "watch-tv-42"))
        assertEquals("PRF-1001", deps.profileManager.activeProfileId)
        assertTrue(deps.authController.isLoggedIn())

        screen.logOut()
        assertEquals(LoginStatus.LoggedOut, deps.loginController.loginStatus)
        assertFalse(deps.authController.isLoggedIn())
        assertNull(deps.authController.accessToken)
    }

    /** A wrong password is refused with IDAM4013, a suspended account with its own refusal; neither logs in. */
    @Test fun refusedCredentialsStayLoggedOut() {
        assertEquals(LoginStatus.LoggedOut to "IDAM4013", screen.logIn("viewer@tvplatform.test", "popcorn-night"))
        assertEquals(LoginStatus.LoggedOut to "IDM4010", screen.logIn("suspended@tvplatform.test", "no-more-tv"))
        assertFalse(deps.authController.isLoggedIn())
    }
}
