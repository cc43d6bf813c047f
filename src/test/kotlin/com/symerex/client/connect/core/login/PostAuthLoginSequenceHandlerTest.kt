/*
 * Checks how PostAuthLoginSequenceHandler turns a token refresh result, plus an optional prompt
 * for new tokens, into either running the login sequence or ending the login. The sequence is a
 * Completable counted by runs, so each test can tell how often it was subscribed. The
 * AuthController around it is built from throwing or fixed providers, so any path that reached the
 * identity plugin or the REST connector would throw UnsupportedOperationException.
 */
package com.symerex.client.connect.core.login

import com.symerex.client.auth.AuthConfiguration
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthModeChangedException
import com.symerex.client.auth.ProfileInfoProvider
import com.symerex.client.auth.RefreshResult
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.sequencer.tasks.VendingUpdateException
import com.symerex.platform.identity.dto.Token
import io.reactivex.rxjava3.core.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PostAuthLoginSequenceHandlerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A standalone controller with no current profile, no external IP and a non-admin profile. No
     * error counts as unrecoverable.
     */
    private val authController = AuthController(AuthConfiguration(
            context = context,
            idmPluginProvider = { throw UnsupportedOperationException() },
            coreRestConnectorProvider = { throw UnsupportedOperationException() },
            coreSecureHostNameProvider = { "" },
            isErrorUnrecoverable = { false },
            profileInfoProvider = object : ProfileInfoProvider {
                override val currentProfileId: String? = null
                override val currentExternalIp: String? = null
                override val isAdminProfile = false
            },
            useRefactoredRefreshLogic = true))
    /**
     * Counts subscriptions to the sequence across a test. JUnit builds a new instance per test, so
     * each test starts at 0.
     */
    private val runs = AtomicInteger()

    /**
     * Tokens valid for an hour, built the way an identity response is turned into
     * AuthenticationInfo.
     */
    private fun tokens() = AuthenticationInfo.from(Token().apply { accessToken = "abc"; refreshToken = "r"; expiresIn = 3600 }, null)

    /** A changed auth mode, expired tokens with an unanswered prompt, or no prompt at all end the login without the sequence. */
    @Test fun noUsableTokensMeansNoLoginSequence() {
        // This sequence only counts its runs and completes.
        val handler = PostAuthLoginSequenceHandler(context, authController, Completable.fromAction { runs.incrementAndGet() })
        // Tokens are in hand and the prompt would give more, yet a changed auth mode still ends
        // the login.
        assertFalse(handler.handlePostAuthResult(RefreshResult(AuthModeChangedException(), tokens(), 0), { tokens() }))
        // Expired refresh tokens, and the prompt returns null: the user gave no tokens.
        assertFalse(handler.handlePostAuthResult(RefreshResult(RefreshTokensExpiredException(), null, null), { null }))
        // No token to refresh and no prompt, so there is nothing to ask.
        assertFalse(handler.handlePostAuthResult(RefreshResult.noTokenToRefresh(), null))
        // None of the three cases subscribed to the sequence.
        assertEquals(0, runs.get())
    }

    /** After the user signs in, a failed vending update runs the sequence again; any other failure ends the login. */
    @Test fun vendingFailureRerunsTheSequenceOtherFailuresEndTheLogin() {
        // Deferred, so each subscription counts again. The first run fails with the vending error,
        // and later runs fail with a different error.
        val sequence = Completable.defer {
            Completable.error(if (runs.incrementAndGet() == 1) VendingUpdateException() else IllegalStateException("device limit"))
        }
        val handler = PostAuthLoginSequenceHandler(context, authController, sequence)
        // There are no stored tokens, but the prompt gives some, so the sequence runs. Its vending
        // failure triggers one more run, and that second failure ends the login with false.
        assertFalse(handler.handlePostAuthResult(RefreshResult.noTokenToRefresh(), { tokens() }))
        // Exactly two runs: the rerun happens once, and the other failure is not retried.
        assertEquals(2, runs.get())
    }
}
