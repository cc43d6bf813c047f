/*
 * Wraps every call to report reachability to the network manager and passes the outcome through
 * unchanged.
 */
package app.interceptor

import com.symerex.client.connect.core.util.NetworkManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells [networkManager] whether the backend is reachable: connected when a response comes back,
 * disconnected when the call fails on the network (not when the app cancelled it, as a stopped stream's keep-alive).
 */
class NetworkManagerInterceptor(private val networkManager: NetworkManager) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (e: IOException) {
            if (!chain.call().isCanceled()) networkManager.notifyConnectivity(false)
            // Rethrown so the caller still sees the failure; exceptions that are not an
            // IOException pass through without any notification.
            throw e
        }
        // Any response counts as connected, even a 4xx or 5xx, because the server answered.
        networkManager.notifyConnectivity(true)
        return response
    }
}
