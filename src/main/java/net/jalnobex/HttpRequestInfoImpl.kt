/*
 * Implements HttpRequestInfo by taking URL, method, headers and attributes from the request data
 * when it is constructed.
 */
package net.jalnobex

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequestData
import kotlin.coroutines.CoroutineContext

class HttpRequestInfoImpl(
    val call: HttpClientCall,
    data: HttpRequestData
) : HttpRequestInfo {
    override val url = data.url
    override val method = data.method
    override val headers = data.headers
    /**
     * Read from the call on each access, so the scope follows the call's context.
     */
    override val coroutineContext: CoroutineContext
        get() = call.coroutineContext
    override val attributes = data.attributes
}
