/*
 * Sends each OkHttp logging-interceptor line to the event logger at debug level under the "OkHttp"
 * tag.
 */
package com.symerex.client.connect.core

import com.symerex.client.connect.core.log.EventLogger
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpLogger(private val logger: EventLogger) : HttpLoggingInterceptor.Logger {
    override fun log(msg: String) {
        logger.logDebug("OkHttp", msg)
    }
}
