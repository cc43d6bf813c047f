/*
 * Retry settings per endpoint; defaults allow one retry, no toast, any login state.
 */
package com.symerex.client.connect.core.rest.retry

data class RetryOption(
    val maxRetries: Int = 1,
    val shouldShowToast: Boolean = false,
    val retryOnlyIfLoggedIn: Boolean = false
)
