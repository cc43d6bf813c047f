/*
 * Times the rest of the chain around proceed and writes one debug line for each call that
 * completes.
 */
package app.interceptor

import android.util.Log
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call with its response code and how long it took.
 */
class RequestLogInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Dividing nanoseconds by 1,000,000 truncates to whole ms, so 2,750,000 ns logs as 2 ms; a
        // call that throws is not logged.
        Log.d(TAG, "${request.method} ${request.url} -> ${response.code} (${(System.nanoTime() - start) / 1000000} ms)")
        return response
    }

    companion object {
        private const val TAG = "RequestLog"
    }
}
