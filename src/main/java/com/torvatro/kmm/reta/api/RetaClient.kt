/*
 * Holds a base URL, client id and token provider, starting with a cached token that has no expiry
 * or creation time.
 */
package com.torvatro.kmm.reta.api

import app.auth.RetaJwtTokenProvider
import com.torvatro.kmm.reta.api.operations.PubSubOperation

class RetaClient constructor(
    val baseUrl: String,
    private val clientId: String,
    tokenProvider: RetaJwtTokenProvider
) {
    /**
     * The provider is kept only through its Keyed interface.
     */
    private val tokenProvider: Keyed = tokenProvider
    private var cachedToken = Token(
        token = "",
        expiresIn = null,
        createdTime = null,
        retaResponse = RetaResponse(operationCode = PubSubOperation.RENEW_TOKEN.code)
    )

}
