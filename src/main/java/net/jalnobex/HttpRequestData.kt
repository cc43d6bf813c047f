package net.jalnobex

import io.ktor.client.engine.HttpClientEngineCapability
import io.ktor.client.engine.ENGINE_CAPABILITIES_KEY
import io.ktor.client.plugins.HttpTimeout
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.HeadersImpl
import io.ktor.util.Attributes
import kotlinx.coroutines.Job
import io.ktor.http.content.OutgoingContent

/**
 * Holds everything needed to send one request: target, method, headers, body, job and attributes.
 */
class HttpRequestData(
    val url: Url,
    val method: HttpMethod,
    headers: HeadersImpl,
    val body: OutgoingContent,
    val executionContext: Job,
    val attributes: Attributes
) {
    /**
     * The headers argument is exposed as Headers.
     */
    val headers: Headers = headers

    /**
     * Engine capabilities registered in [attributes], or an empty set when none are registered.
     */
    val capabilities: Set<HttpClientEngineCapability<*>> =
        attributes.getOrNull(ENGINE_CAPABILITIES_KEY)?.keys ?: emptySet()

    /**
     * Value stored for the plugin capability in the engine capability map, looked up on each access.
     */
    val pluginConfig: Any?
        get() = attributes.getOrNull(ENGINE_CAPABILITIES_KEY)?.get(HttpTimeout)

    /**
     * Shows only url and method, which keeps headers and body out of logged output.
     */
    override fun toString(): String = "HttpRequestData(url=$url, method=$method)"
}
