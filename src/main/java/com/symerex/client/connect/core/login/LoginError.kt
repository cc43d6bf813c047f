package com.symerex.client.connect.core.login

import com.symerex.client.auth.AuthErrorParser
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.rest.MobiErrorException
import com.symerex.platform.core.dto.ErrorWrapper

/**
 * LoginError data bean to transmit an error back to the UI.
 * It holds the error details extracted from the exception
 * and the final UI level error message to be displayed to the user.
 */
data class LoginError(
        val message: String,
        val errorMessage: String,
        val code: String,
        val httpCode: Int,

        var shouldShowDiagnosticCode: Boolean = false,

        /** any exception associated with the error */
        var exception: Exception? = null) {

    /**
     * Used when only an exception is known: error text and code are empty and httpCode is -1.
     */
    constructor (message: String, exception: Exception) : this(message, "", "", -1, false, exception)

    /**
     * Mutates this instance and returns it so it can be chained after construction.
     */
    fun showDiagnosticCode(): LoginError {
        shouldShowDiagnosticCode = true
        return this
    }

    companion object {
        @JvmStatic
        fun create(message: String, exception: AuthenticationException): LoginError {
            // Null error message or code from the exception become empty strings, so the non-null
            // fields always hold a value.
            return LoginError(message, exception.errorMessage ?: "", exception.errorCode ?:"", exception.httpCode, exception = exception)
        }

        @JvmStatic
        fun LoginError.toMobiErrorException(): MobiErrorException {
            val errorWrapper = ErrorWrapper().apply {
                setErrorCode(this@toMobiErrorException.code)
                setErrorMessage(this@toMobiErrorException.errorMessage)
            }
            val mobiErrorWrapper = AuthErrorParser.toCoreErrorWrapper(errorWrapper)
            // The HTTP code is copied as is, including -1 for errors built from the two-argument
            // constructor.
            return MobiErrorException(mobiErrorWrapper, null).httpErrorCode(httpCode)

        }
    }


}
