/*
 * Reads both overrides on every call, so a change affects the next request; a matching call gets
 * an empty response built locally, and later interceptors and the network never see it.
 */
package app.interceptor

import app.flags.FeatureFlags2
import com.arvigwifi.tv.platform.R
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Debug aid: answers calls whose URL contains the overridden mock error URL with the overridden
 * error code, without reaching the network.
 */
class MockErrorInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = FeatureFlags2.requireResourceKey(R.string.pref_config_mock_error_url)
        val code = FeatureFlags2.requireIntResource(R.string.pref_config_mock_error_code)
        // An empty URL would match every request because contains("") is true, so it counts as
        // unset; e.g. "/epg" with code 503 fails any URL containing /epg with 503.
        if (url.isNullOrEmpty() || code == null || !request.url.toString().contains(url)) {
            return chain.proceed(request)
        }
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message("Mock error")
            .body("".toResponseBody(null))
            .build()
    }
}
