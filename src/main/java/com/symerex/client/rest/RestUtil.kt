package com.symerex.client.rest

import com.symerex.client.rest.diagcodes.DiagnosticCodeProvider
import java.io.IOException
import retrofit2.HttpException

/**
 * Common utilities needed for REST.
 */
object RestUtil {
    const val BAD_REQUEST = 400

    /**
     * Get the diagnostic code of the given throwable or of its cause.
     *
     * @param e throwable, may be null.
     * @return the diagnostic code if the throwable or its cause is a [DiagnosticCodeProvider],
     * null otherwise.
     */
    @JvmStatic
    fun diagnosticCode(e: Throwable?): Int? = when(e) {
        is DiagnosticCodeProvider -> e.diagnosticCode
        else -> e?.cause.let {
            // Only one level of cause is checked, so a code nested deeper is not found. A null
            // throwable gives null.
            when (it) {
                is DiagnosticCodeProvider -> it.diagnosticCode
                else -> null
            }
        }
    }

    /**
     * Checks to see if the given throwable is an IOException or HttpException caused by a network
     * or server error.  The method looks for status codes >= 400.
     * @return true if it is a network or server error, otherwise return false.
     */
    @JvmStatic
    fun Throwable.isNetworkOrServerError():Boolean {
        // Any IOException counts, even without a status code. HttpException counts only for status
        // 400 and above, so 4xx client errors are included too.
        return when(this) {
            is HttpException -> code() >= BAD_REQUEST
            is IOException -> true
            else -> {
                // As with diagnosticCode, only the direct cause is looked at.
                when(cause) {
                    is HttpException -> (this.cause as HttpException).code() >= BAD_REQUEST
                    is IOException -> true
                    else -> false
                }
            }
        }
    }
}
