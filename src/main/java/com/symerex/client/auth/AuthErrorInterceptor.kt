/*
 * Attaches the current access token to calls bound for the core secure host that already carry an
 * authorization header, and recovers when those calls are refused. A protected call goes through
 * handleAuthResponse, which refreshes first when the token is expired. Otherwise it sends the call
 * and, on a 400 to 403 answer, logs out, gives up, or refreshes and retries, depending on how the
 * parsed error is classified. Refreshes run through AuthController, whose shared lock lets
 * concurrent refused calls wait on one refresh; retryAfterRefresh resends the call or turns a
 * failed refresh into an exception or a built response. Each intercepted call is sent at most
 * twice.
 */
package com.symerex.client.auth

import com.symerex.client.util.ExceptionFormatter
import com.symerex.client.util.isNotNullOrEmpty
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.io.InterruptedIOException

class AuthErrorInterceptor(val authController: AuthController) : Interceptor {

    /**
     * Forces a refresh whose failure drops the stored tokens (when this call holds the refresh
     * lock), then lets retryAfterRefresh resend or fail.
     */
    fun refreshAndRetry(request: Request, next: (Request) -> Response): Response {
        AuthController.logProvider.getLog().i(TAG, "trying to refresh mobi access token")
        return retryAfterRefresh(authController.refreshAccessToken(force = true, keepCurrentTokenOnFailure = false), request, next)
    }

    /**
     * Sends a protected request with at most one refresh. Example: a 401 whose error is not
     * unrecoverable, not retriable and not IDM4015 goes to refreshAndRetry, and the second
     * response is returned without being checked again.
     */
    @Throws(InterruptedException::class)
    fun handleAuthResponse(request: Request, next: (Request) -> Response): Response {
        // An already expired token is refreshed before anything is sent, and the response that
        // follows is returned unchecked.
        if (authController.isAccessTokenExpired()) {
            AuthController.logProvider.getLog().i(TAG, "access token detected as expired - we will have to refresh first")
            return refreshAndRetry(request, next)
        }

        var response = next(request)
        // Only 400 to 403 count as auth failures; any other status, error or not, goes back to the
        // caller as it is.
        if (response.code in 400..403) {
            AuthController.logProvider.getLog().e(TAG, "not authorized: got error code ${response.code} for request ${response.request}")

            val errorWrapper = AuthErrorParser.parseFromSource(response)
            AuthController.logProvider.getLog().i(TAG, "auth error response: $errorWrapper")
            // Order matters: an error the configuration calls unrecoverable logs out even if it is
            // also retriable or IDM4015, and a retriable one is never refreshed even if it is
            // IDM4015; in both cases the original error response is returned.
            if (authController.config.isErrorUnrecoverable(errorWrapper)) {
                AuthController.logProvider.getLog().e(TAG, "unrecoverable auth error code ${errorWrapper.errorCode}, logging out")
                authController.logout()
            } else if (AuthErrorParser.isRetriableError(errorWrapper)) {
                AuthController.logProvider.getLog().e(TAG, "general auth error code ${errorWrapper.errorCode}, not performing token refresh")
            } else if (errorWrapper.errorCode == "IDM4015") {
                AuthController.logProvider.getLog().i(TAG, "IP Address changed, performing IP Verification")
                // verifyIpAddress forces a refresh that keeps the current tokens if it fails,
                // unlike refreshAndRetry, which drops them.
                response = retryAfterRefresh((authController.verifyIpAddress()), request, next)
            } else {
                response = refreshAndRetry(request, next)
            }
        }
        return response
    }

    fun retryAfterRefresh(refreshResult: RefreshResult, request: Request, next: (Request) -> Response): Response {
        // When shouldRefresh() holds, next runs again; in intercept it reads the access token
        // afresh, so the resend carries whatever the store now holds.
        if (refreshResult.shouldRefresh()) {
            AuthController.logProvider.getLog().i(TAG, "refresh success")
            return next(request)
        }

        val refreshError = refreshResult.error
        // When the user must log in again, IDM logout and token clearing run first, so listeners
        // get onTokenCleared before the caller sees the IOException.
        if (authController.handleAuthError(refreshResult)) {
            authController.logout()
            throw IOException("unrecoverable error attempting to refresh access token: $refreshError\nfor request: $request")
        } else if (refreshError != null) {
            AuthController.logProvider.getLog().e(TAG, "Could not refresh access token for request: $request")
            // I/O errors and interruptions propagate unchanged (intercept turns an
            // InterruptedException into InterruptedIOException), an HttpException from the refresh
            // becomes the caller's response, and anything else is wrapped in an IOException.
            when (refreshError) {
                is IOException, is InterruptedException -> throw refreshError
                is HttpException -> return with(refreshError) {
                    // A built response pairs the refresh call's status, message and error body
                    // with the original request; Response.Builder refuses to build without a
                    // protocol, hence HTTP/1.1.
                    Response.Builder()
                        .code(code())
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .message(message())
                        .body(response()?.errorBody())
                        .build()
                }
                else -> throw IOException("could not refresh access token: $refreshError\n for request: $request")
            }
        } else {
            // Reached when the refresh reported no error, yet shouldRefresh() was false.
            throw IOException("invalid refresh result trying to refresh access token: $refreshResult\nrequest: $request")
        }
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The authorization header only marks a call; OkHttp matches its name regardless of case,
        // and its value is replaced below. The host must equal the provider's value exactly.
        val isProtected = request.headers["authorization"] != null && (authController.config.coreSecureHostNameProvider() == request.url.host)

        AuthController.logProvider.getLog().v(TAG, "Got ${if (isProtected) "PROTECTED" else "UNPROTECTED"} call ${request.method} ${request.url}")
        return try {
            when {
                isProtected -> {
                    AuthController.logProvider.getLog().v(TAG, "handling with token refresh scheme")
                    // This lambda is next for handleAuthResponse: it runs once per send and reads
                    // the access token each time.
                    handleAuthResponse(chain.request()) { requestToSend ->
                        val accessToken = authController.getAccessToken()

                        // getAccessToken gives null for a missing or empty token, for example
                        // after a failed refresh cleared the store; the call then fails instead of
                        // going out without a token.
                        if (accessToken.isNullOrEmpty()) {
                            throw IOException("user logged out")
                        }

                        AuthController.logProvider.getLog().v(TAG, "making protected request for ${requestToSend.url} with latest access token")

                        // Requests flagged with this option carry the refresh token in their JSON body
                        val allValuesOfHeaderOption = requestToSend.headers.values("x-app-options")
                        var response: Response

                        // contains compares whole header values, so the option only matches when
                        // it stands alone in one x-app-options value.
                        if (allValuesOfHeaderOption.isNotNullOrEmpty() && allValuesOfHeaderOption.contains("retry_with_updated_auth_in_body")) {
                            val refreshToken = authController.getRefreshToken()
                            if (refreshToken.isNullOrEmpty()) {
                                throw IOException("user logged out")
                            }
                            // The body is read into memory and must hold a JSON object; with no
                            // body the text is empty, which JSONObject rejects with a
                            // JSONException. put adds or overwrites refresh_token, and the rebuilt
                            // body keeps the method but is typed application/json.
                            val buffer = Buffer()
                            requestToSend.body?.writeTo(buffer)
                            val json = JSONObject(buffer.readUtf8())
                            json.put("refresh_token", refreshToken)
                            val requestBody = json.toString()
                            val newRequestWithToken = with(requestToSend.newBuilder()) {
                                // header replaces rather than appends, so the new token value
                                // takes the place of any authorization value already present.
                                header("authorization", accessToken)
                                val body = requestBody.toRequestBody("application/json".toMediaTypeOrNull())
                                method(requestToSend.method, body)
                                build()
                            }
                            response = chain.proceed(newRequestWithToken)
                        } else {
                            val newRequestWithToken = with(requestToSend.newBuilder()) {
                                header("authorization", accessToken)
                                build()
                            }
                            response = chain.proceed(newRequestWithToken)

                            AuthController.logProvider.getLog().v(TAG, "got back response for ${requestToSend.url} with code ${response.code}")


                            if (!response.isSuccessful) {
                                AuthController.logProvider.getLog().e(TAG, "response not successful, code returned : ${response.code}")

                            } else if (response.code in 400..403) {
                                AuthController.logProvider.getLog().e(TAG, "not authorized: got error code ${response.code} for request ${response.request}")
                            }
                        }

                        // handleAuthResponse checks this response for 400 to 403 on the first send
                        // only.
                        response
                    }
                }
                else -> {
                    AuthController.logProvider.getLog().v(TAG, "proceeding with request")
                    chain.proceed(chain.request())
                }
            }
        } catch (e: InterruptedException) {
            // Rethrown as InterruptedIOException, so the caller sees an IOException type as OkHttp
            // interceptors expect.
            AuthController.logProvider.getLog().e(TAG, "AuthErrorInterceptor: got InterruptedException!\nRequest: $request ${ExceptionFormatter.getStackTraceString(e)}")
            throw InterruptedIOException("InterruptedException handling protected call: $e")
        } catch (e: IOException) {
            // IOExceptions, including those raised above for logout or a failed refresh, are
            // logged with their stack trace and rethrown unchanged; other exceptions pass through
            // without this log.
            AuthController.logProvider.getLog().e(TAG, "AuthErrorInterceptor: got IOException: $e\nRequest: $request \n${ExceptionFormatter.getStackTraceString(e)}")
            throw e
        }
    }

    private companion object {
        const val TAG = "AuthErrorInterceptor"
    }
}
