package com.symerex.client.auth

import org.robolectric.RuntimeEnvironment
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.util.TimeUtils
import com.symerex.platform.identity.dto.Token
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthControllerTest {

    private fun idm(expiresIn: Int, issuedAt: Long) =
            IdmCredentialInfo("src", "assertion", expiresIn, issuedAt, "cred", "refresh")

    /** The IDM credential counts as expired 60 s early, and never when its expiry is unknown. */
    @Test fun idmCredentialExpiresAMinuteEarly() {
        val now = TimeUtils.currentTimeSecs()
        assertFalse(idm(3600, now - 3000).isExpired2())
        assertTrue(idm(3600, now - 3550).isExpired2())
        assertFalse(idm(-1, now - 100_000).isExpired2())
        assertFalse(idm(3600, 0).isExpired2())
    }

    /** A refresh that yields no access token is reported as "nothing to refresh", not as new tokens. */
    @Test fun tokensWithoutAccessTokenAreNoTokens() {
        val empty = AuthenticationInfo.from(Token().apply { accessToken = ""; expiresIn = 3600 }, null)
        val result = RefreshResult.ofValidAuthInfo(empty, TimeUtils.currentTimeSecs())
        assertTrue(result.error is NoTokenToRefresh)
        val fresh = AuthenticationInfo.from(Token().apply { accessToken = "abc"; expiresIn = 3600 }, null)
        assertEquals(fresh, RefreshResult.ofValidAuthInfo(fresh, TimeUtils.currentTimeSecs()).authInfo)
    }

    /** Expired refresh tokens and errors the config calls unrecoverable send the user back to login; others don't. */
    @Test fun onlyUnrecoverableRefreshFailuresForceLogin() {
        val controller = AuthController(AuthConfiguration(
                context = RuntimeEnvironment.getApplication(),
                idmPluginProvider = { throw UnsupportedOperationException() },
                coreRestConnectorProvider = { throw UnsupportedOperationException() },
                coreSecureHostNameProvider = { "" },
                isErrorUnrecoverable = { it.errorCode == "AM-401" },
                profileInfoProvider = object : ProfileInfoProvider {
                    override val currentProfileId: String? = null
                    override val currentExternalIp: String? = null
                    override val isAdminProfile = false
                },
                useRefactoredRefreshLogic = true))
        fun failure(e: Throwable?) = controller.handleAuthError(RefreshResult(e, null, null))
        fun backendError(code: String) = AuthenticationException(Response.error<Any>(401,
                """{"error_code":"$code","error_message":"m"}""".toResponseBody()))

        assertTrue(failure(RefreshTokensExpiredException()))
        assertTrue(failure(backendError("AM-401")))
        assertFalse(failure(backendError("AM-110")))
        assertFalse(failure(IOException("offline")))
        assertFalse(failure(null))
    }
}
