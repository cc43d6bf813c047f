/*
 * Tests the authentication controller and its token data: credential expiry, refresh results,
 * which refresh failures force a login, and token renewal against a local backend. Unit tests
 * build their values directly. The backend tests go through onBackend, which starts the Backend,
 * builds an AuthController whose IDM plugin renews tokens with the backend's refresh grant, and
 * stops the backend even if the test fails. signIn gets real tokens with a password grant, so it
 * only works while the backend runs.
 */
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
import com.symerex.client.connect.core.login.mobiidm.IdmAuthAPI
import com.symerex.client.connect.core.login.mobiidm.TokenRequestPostData
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import okhttp3.OkHttpClient
import org.junit.Assert.assertNull
import retrofit2.Response
import server.Backend
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthControllerTest {

    /**
     * Only the lifetime and the issue time vary; every other field is fixed.
     */
    private fun idm(expiresIn: Int, issuedAt: Long) =
            IdmCredentialInfo("src", "assertion", expiresIn, issuedAt, "cred", "refresh")

    /** The IDM credential counts as expired 60 s early, and never when its expiry is unknown. */
    @Test fun idmCredentialExpiresAMinuteEarly() {
        val now = TimeUtils.currentTimeSecs()
        // Issued 3000 s ago with a 3600 s life, 600 s remain, well outside the 60 s margin.
        assertFalse(idm(3600, now - 3000).isExpired2())
        // Issued 3550 s ago, only 50 s remain, which falls inside the 60 s margin.
        assertTrue(idm(3600, now - 3550).isExpired2())
        // A lifetime of -1 is not expired, even when the token was issued long ago.
        assertFalse(idm(-1, now - 100_000).isExpired2())
        // An issue time of 0 doesn't count as expired either, even though its 3600 s ran out long
        // ago.
        assertFalse(idm(3600, 0).isExpired2())
    }

    /** A refresh that yields no access token is reported as "nothing to refresh", not as new tokens. */
    @Test fun tokensWithoutAccessTokenAreNoTokens() {
        // An empty access token with a normal lifetime.
        val empty = AuthenticationInfo.from(Token().apply { accessToken = ""; expiresIn = 3600 }, null)
        val result = RefreshResult.ofValidAuthInfo(empty, TimeUtils.currentTimeSecs())
        assertTrue(result.error is NoTokenToRefresh)
        val fresh = AuthenticationInfo.from(Token().apply { accessToken = "abc"; expiresIn = 3600 }, null)
        // A non-empty token passes through unchanged as the result's authInfo.
        assertEquals(fresh, RefreshResult.ofValidAuthInfo(fresh, TimeUtils.currentTimeSecs()).authInfo)
    }

    /** Expired refresh tokens and errors the config calls unrecoverable send the user back to login; others don't. */
    @Test fun onlyUnrecoverableRefreshFailuresForceLogin() {
        // The plugin and connector providers throw, so handleAuthError must reach its answer
        // without them.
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
        // handleAuthError returns true when the user must log in again.
        fun failure(e: Throwable?) = controller.handleAuthError(RefreshResult(e, null, null))
        // A 401 response whose JSON body carries the error code that the controller reads.
        fun backendError(code: String) = AuthenticationException(Response.error<Any>(401,
                """{"error_code":"$code","error_message":"m"}""".toResponseBody()))

        assertTrue(failure(RefreshTokensExpiredException()))
        assertTrue(failure(backendError("AM-401")))
        // Another backend code, a network error and no error at all don't force a login.
        assertFalse(failure(backendError("AM-110")))
        assertFalse(failure(IOException("offline")))
        assertFalse(failure(null))
    }

    /**
     * Shared by the grant calls and by the controllers built in onBackend.
     */
    private val connector = MobiRestConnector(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0"))
    /**
     * Calls the token endpoint synchronously with the request fields set by body.
     */
    private fun grant(body: TokenRequestPostData.() -> Unit) =
            connector.getNewService(IdmAuthAPI::class.java).getOAuthToken(TokenRequestPostData().apply(body)).execute()
    /**
     * A password grant; the test fails on the non-null assertion if the backend refuses it.
     */
    private fun signIn() = AuthenticationInfo.from(grant { grant_type = "password"; username = "viewer@tvplatform.test"; password = "watch-tv-42" }.body()!!, null)

    /** An IDM plugin that renews the tokens with the backend's refresh grant. */
    private val plugin = object : AuthService2 {
        override val isExternalIdm = false
        override fun resetAuthAPI() {}
        override fun login(clock: OkHttpClient, username: String, pwd: String) = throw UnsupportedOperationException()
        // Sends the stored refresh token; on success the new tokens are wrapped, otherwise the
        // failed response becomes an AuthenticationException.
        override fun fetchAuthInfo(clock: OkHttpClient, mobiToken: AuthenticationInfo): RefreshResult {
            val renewed = grant { grant_type = "refresh_token"; refresh_token = mobiToken.authTokenResponse.refreshToken }
            return if (renewed.isSuccessful) RefreshResult.ofValidAuthInfo(AuthenticationInfo.from(renewed.body()!!, null), TimeUtils.now())
            else RefreshResult(AuthenticationException(renewed), null, null)
        }
        override fun renewMobiTokensUsingIDAMInfo(clock: OkHttpClient, idamInfo: IdmCredentialInfo, streamMgrServer: String) = throw UnsupportedOperationException()
        override fun logout(clock: OkHttpClient, mobiToken: AuthenticationInfo) {}
        override fun autoLogin(clock: OkHttpClient) = throw UnsupportedOperationException()
        override fun refreshAutoLoginToken(clock: OkHttpClient, authInfo: AuthenticationInfo, streamMgrServer: String?) = throw UnsupportedOperationException()
    }

    private fun onBackend(test: (Backend, AuthController) -> Unit) {
        val backend = Backend.start()
        try {
            // isErrorUnrecoverable is always false here, so no backend error forces a login.
            test(backend, AuthController(AuthConfiguration(context = RuntimeEnvironment.getApplication(), idmPluginProvider = { plugin },
                    coreRestConnectorProvider = { connector }, coreSecureHostNameProvider = { "secure.tvplatform.test" }, isErrorUnrecoverable = { false },
                    profileInfoProvider = object : ProfileInfoProvider {
                        override val currentProfileId: String? = null
                        override val currentExternalIp: String? = null
                        override val isAdminProfile = false
                    }, useRefactoredRefreshLogic = true)))
        } finally {
            // Stopped in finally, so a failing test doesn't leave the backend running.
            backend.stop()
        }
    }

    /**
     * Expired tokens are renewed by the refresh timer with the backend's refresh grant; a failed
     * forced refresh keeps the tokens when asked to and drops them otherwise.
     */
    @Test fun expiredTokensAreRenewedAndFailedRefreshesKeepOrDropThem() = onBackend { _, controller ->
        val first = signIn()
        val firstToken = first.authTokenResponse.accessToken

        // The issue time is backdated by the lifetime plus one second, so the tokens are already
        // expired when they are applied.
        controller.applyAuthInfo(first, TimeUtils.currentTimeSecs() - first.authTokenResponse.expiresIn - 1)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 s until the access token has changed and the refresh lock
        // is released.
        while ((controller.accessToken == firstToken || AuthController.refreshLock.isLocked) && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(controller.accessToken != firstToken && controller.hasValidAccessToken())

        // The first tokens are applied again, and the backend refuses their refresh with IDAM4012.
        controller.applyAuthInfo(first, TimeUtils.currentTimeSecs())
        assertEquals("IDAM4012", (controller.refreshTokens(true, false).error as AuthenticationException).errorCode)
        // With these arguments, refreshTokens keeps the old access token after the failure.
        assertEquals(firstToken, controller.accessToken)
        assertTrue(controller.refreshAccessToken(true, false).error is AuthenticationException)
        // refreshAccessToken drops the access token after the same failure.
        assertNull(controller.accessToken)
    }

    /** A protected call the backend refuses for its token is sent once more with renewed tokens. */
    @Test fun aRefusedProtectedCallIsRetriedWithRenewedTokens() = onBackend { backend, controller ->
        val first = signIn()
        controller.applyAuthInfo(first, TimeUtils.currentTimeSecs())
        // Makes the backend refuse the access tokens it has issued so far.
        backend.store.expireAccessTokens()
        // The controller's interceptor is added to a new connector, so every call through it gets
        // the controller's retry.
        val api = MobiRestConnector.Builder().addAppInterceptor(controller.authInterceptor.value)
                .build(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0")).getCoreServices()
        // Called with the refused token; getting the profile back shows the interceptor renewed
        // the tokens and sent the call again.
        assertEquals("PRF-1001", api.getCurrentProfile("Bearer " + first.authTokenResponse.accessToken).toBlocking().value().profile_id)
        assertTrue(controller.accessToken != first.authTokenResponse.accessToken)
    }
}
