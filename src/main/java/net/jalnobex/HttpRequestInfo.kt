/*
 * Read-only view of a sent request: URL, method and attributes, headers through HttpMessage, and a
 * coroutine context that makes it a CoroutineScope.
 */
package net.jalnobex

import io.ktor.http.HttpMessage
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.util.Attributes
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

interface HttpRequestInfo : HttpMessage, CoroutineScope {
    val url: Url
    val method: HttpMethod
    override val coroutineContext: CoroutineContext
    val attributes: Attributes
}
