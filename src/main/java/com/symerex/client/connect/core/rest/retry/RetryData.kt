package com.symerex.client.connect.core.rest.retry

/**
 * Describes one retryable endpoint: the URL suffix, the registry group it belongs to and its
 * options.
 */
data class RetryData (
    val api: String,
    val retrySource: String,
    val retryOption: RetryOption
) {
    // Hashes by retry source only.
    override fun hashCode(): Int = retrySource.hashCode()
}
