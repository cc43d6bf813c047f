/*
 * Injects failures before the request is sent: the call throws an IOException instead of
 * proceeding, so the network is never reached.
 */
package app.interceptor

import java.io.IOException
import java.util.Random
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Debug aid: fails about one call in ten with a network error.
 */
class RandomNetworkErrorInterceptor : Interceptor {
    private val random = Random()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // nextInt(10) gives 0 to 9, so 0 comes up about one time in ten.
        if (random.nextInt(10) == 0) {
            throw IOException("Random network error for " + chain.request().url)
        }
        return chain.proceed(chain.request())
    }
}
