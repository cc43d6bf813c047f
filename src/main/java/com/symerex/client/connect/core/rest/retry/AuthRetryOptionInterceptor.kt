/*
 * Retry interceptor carrying the AuthController that RetryAttempt consults when judging authorized
 * server errors.
 */
package com.symerex.client.connect.core.rest.retry

import android.content.Context
import com.symerex.client.auth.AuthController

class AuthRetryOptionInterceptor(
    context: Context,
    val authController: AuthController
) : RetryOptionInterceptor(context)
