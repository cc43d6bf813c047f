/*
 * Holds a received response's status, protocol version, headers, body channel and call context.
 * The body is exposed only as Any.
 */
package net.jalnobex

import io.ktor.util.date.GMTDate
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.http.HeadersImpl
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

class HttpResponseData(
    val statusCode: HttpStatusCode,
    val requestTime: GMTDate,
    headers: HeadersImpl,
    val version: HttpProtocolVersion,
    body: ByteReadChannel,
    val callContext: CoroutineContext
) {
    val headers: Headers = headers
    val body: Any = body
    /**
     * GMTDate(null) takes the current time, so this records when the object was constructed, not
     * when the response arrived.
     */
    val responseTime: GMTDate = GMTDate(null)

    override fun toString(): String = "HttpResponseData=(statusCode=$statusCode)"
}
