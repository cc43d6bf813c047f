/*
 * Runs the REST connector against an in-process backend under Robolectric, and restarts the
 * backend around every test. Both tests share one connector with fixed settings. signIn posts a
 * password grant and returns the raw response. The first test passes the granted token to a core
 * call, and the second turns a refused sign-in into the app's exception.
 */
package com.symerex.client.rest

import com.symerex.client.auth.AuthenticationException
import com.symerex.client.connect.core.login.mobiidm.IdmAuthAPI
import com.symerex.client.connect.core.login.mobiidm.TokenRequestPostData
import com.symerex.client.rest.data.Profile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MobiRestConnectorTest {
    private lateinit var backend: Backend
    private val connector = MobiRestConnector(MobiRestSettings("https", "secure.tvplatform.test", 443, "arvig", "tvplatform", "1.0"))

    @Before fun start() { backend = Backend.start() }
    @After fun stop() = backend.stop()

    /**
     * The response comes back even when the sign-in is refused, since the second test wraps such a
     * response in AuthenticationException. Each caller therefore decides whether to read body() or
     * treat the response as an error.
     */
    private fun signIn(password: String) = connector.getNewService(IdmAuthAPI::class.java).getOAuthToken(TokenRequestPostData().apply {
        grant_type = "password"; username = "viewer@tvplatform.test"; this.password = password
    }).execute()

    /** The connector fills the operator's path segment, signs in and reads the signed-in profile. */
    @Test fun signsInAndReadsTheProfile() {
        val token = signIn("watch-tv-42").body()!!
        val profile = connector.getCoreServices().getCurrentProfile("Bearer " + token.accessToken).toBlocking().value()
        assertEquals("PRF-1001", profile.profile_id)
    }

    /** A refused call becomes the app's error with the backend's code: a wrong password IDAM4013, a bad token on a core call IDAM4001. */
    @Test fun mapsBackendErrorsToTheAppsErrors() {
        val wrong = AuthenticationException(signIn("nope"))
        assertEquals("IDAM4013", wrong.errorCode)
        assertEquals(401, wrong.httpCode)

        // The refused core call arrives as an Rx error, not a response.
        // handleHttpExceptionAsSingle maps it to a failing Single of the app's exception.
        // materialize() then turns that failure into a notification, so first().throwable can read
        // it without the blocking call throwing.
        val refused = connector.getCoreServices().getCurrentProfile("Bearer nope")
            .onErrorResumeNext { @Suppress("UNCHECKED_CAST") (MobiErrorException.handleHttpExceptionAsSingle(it) as rx.Single<Profile>) }
            .toObservable().materialize().toBlocking().first().throwable
        assertTrue(refused is MobiErrorException)
        assertEquals("IDAM4001", (refused as MobiErrorException).errorCode)
        assertEquals(401, refused.httpErrorCode)
    }
}
