/*
 * Rewrites request URLs before they go out, reading the settings' carrierProductVersion anew on
 * every matching request.
 */
package com.symerex.client.rest.interceptors

import com.symerex.client.rest.MobiRestSettings
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fills the {carrierproductversion} segment that the Retrofit paths leave in the URL with the
 * carrier, product and version of the settings (three path segments).
 */
class CarrierProductInterceptor(private val settings: MobiRestSettings) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        // Requests without the placeholder segment go through unchanged.
        if (PLACEHOLDER !in url.pathSegments) return chain.proceed(request)
        // Emptying the path first lets every segment be added again in order; the host and the
        // query are kept by newBuilder.
        val builder = url.newBuilder().encodedPath("/")
        // The placeholder expands to one segment per slash-separated part, so
        // /v1/{carrierproductversion}/lineup with "c/p/3" becomes /v1/c/p/3/lineup.
        url.pathSegments
            .flatMap { if (it == PLACEHOLDER) settings.carrierProductVersion.split("/") else listOf(it) }
            .forEach { builder.addPathSegment(it) }
        return chain.proceed(request.newBuilder().url(builder.build()).build())
    }

    private companion object {
        const val PLACEHOLDER = "{carrierproductversion}"
    }
}
