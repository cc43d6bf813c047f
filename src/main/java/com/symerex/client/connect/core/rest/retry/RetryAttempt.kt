/*
 * Runs one request through the OkHttp chain and classifies the outcome. It keeps the latest
 * response and IOException so that RetryOptionInterceptor can return or throw them. shouldRetry
 * may be called repeatedly on the same instance: each call proceeds the same request again and
 * overwrites response. Server errors on authorized requests defer to shouldRetryAfterError, which
 * consults the interceptor's AuthController configuration.
 */
package com.symerex.client.connect.core.rest.retry

import com.symerex.client.auth.AuthErrorParser
import com.symerex.client.connect.core.log.EventLogger
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class RetryAttempt(chain: RealInterceptorChain, val request: Request, val interceptor : AuthRetryOptionInterceptor) : RetryOptionInterceptor.RetryInterceptorBase() {
    val chain: Interceptor.Chain = chain
    var response: Response? = null
    /**
     * Set only on a network failure and not cleared by a later attempt.
     */
    var exception: IOException? = null

    // Runs the request once; returns true when no further retry is needed.
    fun shouldRetry(): Boolean {
        var retry = false
        try {
            response = chain.proceed(request)
            val code = response!!.code
            when {
                // 408 is the only code below 500 that triggers a retry.
                code == 408 -> {
                    retry = true
                }
                // Covers success and every other client error, so for example a 401 or 404 ends
                // retrying at once.
                code < 500 -> {
                    retry = false
                }
                else -> {
                    // 5xx
                    // authorized requests decide from the auth error in the response
                    if (request.header("Authorization") != null || request.header("authorization") != null) {
                        // With an Authorization header, the parsed auth error decides. Without
                        // one, only the two autologin URLs can retry, and any other 5xx (for
                        // example a 503) is returned as final.
                        retry = shouldRetryAfterError(response!!)
                    } else {
                        // autologin refresh retries unless the error code is IDM4013,
                        // autologin tokens.json always retries
                        if (request.url.toString().endsWith("/autologin/refresh/tokens.json")) {
                            // Retries unless the parsed error code is exactly IDM4013, compared
                            // case-sensitively.
                            retry = !AuthErrorParser.parseFromSource(response!!)
                                .errorCode.equals("IDM4013")
                        }
                        else if (request.url.toString().endsWith("/autologin/tokens.json")) {
                            retry = true
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // The response field keeps whatever an earlier attempt left, so after a first-attempt
            // failure it is null.
            exception = e
            retry = true
        }
        if (retry) {
            EventLogger.getInstance().logWarn(
                RetryOptionInterceptor.TAG,
                "need to retry call \"" + chain.request().url + "\" - due to response code: " + response?.code
            )
        }
        return !retry
    }

    /**
     * Returns true (retry) only when the AuthController configuration does not judge the error
     * unrecoverable and AuthErrorParser does not flag it retriable.
     */
    fun shouldRetryAfterError(response: Response): Boolean {
        val error = AuthErrorParser.parseFromSource(response)
        var isAuthRetry =
            interceptor.authController.configuration.isErrorUnrecoverable.invoke(error)
        // An IDM5003 with this exact message, compared ignoring case, is not treated as
        // unrecoverable.
        if(isAuthRetry && (error.errorCode.equals("IDM5003",true) && error.errorMessage.equals("Exception in getting a valid mobi profile by email from Account Management", true))){
            //make exception here
            isAuthRetry = false
        }
        return !isAuthRetry && !AuthErrorParser.isRetriableError(error)
    }
}
