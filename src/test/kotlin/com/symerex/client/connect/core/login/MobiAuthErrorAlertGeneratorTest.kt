/*
 * Checks which alert the login screen's error generator builds for the sign-in backend's refusals.
 * A local Backend starts for the test and stops in finally. Password-grant token requests go
 * straight to its token endpoint with OkHttp, and each response is wrapped in an
 * AuthenticationException. The generator is then fed that exception's HTTP code and error code.
 */
package com.symerex.client.connect.core.login

import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthenticationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.Backend
import strings.StringProvider
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MobiAuthErrorAlertGeneratorTest {

    /** The operator's sign-in refusing a wrong password or a suspended account, as the login screen's alert shows it. */
    @Test fun signInRefusalsPickTheirAlert() {
        val backend = Backend.start()
        try {
            // Client credentials in HTTP Basic form, encoded with the URL-safe Base64 alphabet.
            val basic = "Basic " + Base64.getUrlEncoder().encodeToString("tvplatform-android:stand-in-client-secret".toByteArray())
            // Executes synchronously on the test thread. The exception is built from the raw
            // response, which supplies the HTTP and error codes.
            fun refusal(user: String, password: String) = AuthenticationException(OkHttpClient().newCall(Request.Builder()
                    .url("https://auth.tvplatform.test/oauth/token").header("Authorization", basic)
                    .post("""{"username":"$user","password":"$password","grant_type":"password"}""".toRequestBody("application/json".toMediaType()))
                    .build()).execute())
            fun alert(e: AuthenticationException) = MobiAuthErrorAlertGenerator(StringProvider(RuntimeEnvironment.getApplication()), e.httpCode, e.errorCode)

            val wrong = alert(refusal("viewer@tvplatform.test", "nope"))
            // A wrong password picks the incorrect-credentials title and a try-again button.
            assertEquals(R.string.username_password_incorrect_label, wrong.title)
            assertEquals(R.string.sign_in_carrier_failure_dialog_btn_try_again, wrong.negativeButton)
            // The shown code joins an AUTH prefix number, the HTTP status and the backend's error
            // code in brackets: 401 and IDAM4013 here.
            assertEquals("(AUTH-010-401-[IDAM4013])", wrong.code)

            val suspendedError = refusal("suspended@tvplatform.test", "no-more-tv")
            val suspended = alert(suspendedError)
            assertEquals(R.string.user_is_suspended_title, suspended.title)
            assertEquals(R.string.user_is_suspended_message, suspended.message)
            assertEquals(R.string.ok, suspended.negativeButton)
            // A suspended account is refused with 403 and IDM4010 under its own prefix number.
            assertEquals("(AUTH-006-403-[IDM4010])", suspended.code)
            // The suspended refusal also asks for the diagnostic message.
            assertTrue(MobiAuthErrorAlertGenerator.shouldShowDiagnosticMessage(suspendedError))
        } finally {
            // Stopped even when an assertion fails, so a later test can start its own backend.
            backend.stop()
        }
    }
}
