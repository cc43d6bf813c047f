package logging

import com.symerex.client.rest.interceptors.CurlLoggerInterceptor

/** Prints the curl form of each REST request to the verbose log. */
class CurlLogger(private val kind: Int) : CurlLoggerInterceptor.Logger {
    override fun log(message: String) {
        app.debug.log.CurlLogger.logVerbose(message)
    }
}
