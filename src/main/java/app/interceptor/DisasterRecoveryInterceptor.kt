/*
 * An OkHttp interceptor that reads the operating-mode header from each response and pushes its
 * number to the manager's resetSubject.
 */
package app.interceptor

import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Passes the operating mode the backend reports in the "x-symerex-opmode" response header (0 live,
 * 1 disaster recovery) to [manager].
 */
class DisasterRecoveryInterceptor(private val manager: DisasterRecoveryManager) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // If proceed throws, the IOException propagates and nothing is pushed.
        val response = chain.proceed(chain.request())
        // Whitespace is trimmed, so " 1 " pushes 1. A missing or non-numeric header is skipped
        // without error, and any integer passes, not only 0 and 1.
        response.header(HEADER_KEY)?.trim()?.toIntOrNull()?.let { manager.resetSubject.onNext(it) }
        // The response is returned untouched, and its body is not read.
        return response
    }

    companion object {
        private const val HEADER_KEY = "x-symerex-opmode"
    }
}
