/*
 * An OkHttp interceptor that always lets the request reach the network first, so the cache only
 * stores or substitutes and never short-circuits a call; non-GET methods pass through untouched.
 */
package app.interceptor

import com.symerex.client.cache.HttpCache
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the body of every successful GET in [cache], and answers a failed GET with the cached
 * response while a fresh one is held.
 */
class HttpCacheInterceptor(private val cache: HttpCache) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (request.method != "GET") return response
        if (response.isSuccessful) {
            // peekBody copies the whole body without consuming it, so the caller can still read
            // the response it gets back.
            cache.storeResponse(response.peekBody(Long.MAX_VALUE).string(), response)
            return response
        }
        // The failed response is closed only when a cached one replaces it, which releases its
        // connection.
        return cache.getCachedResponse(response)?.also { response.close() } ?: response
    }
}
