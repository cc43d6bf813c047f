/*
 * Turns a failed Retrofit or OkHttp auth response into a MobiErrorException, using AuthErrorParser
 * to parse the body into a core ErrorWrapper and keeping the HTTP status in httpCode.
 */
package com.symerex.client.auth

import com.symerex.client.rest.MobiErrorException
import retrofit2.Response

class AuthenticationException : MobiErrorException {
    val httpCode: Int

    constructor(response: Response<*>) : super(AuthErrorParser.toCoreErrorWrapper(AuthErrorParser.fromRetrofitResponse(response)), null) {
        httpCode = response.code()
    }

    constructor(response: okhttp3.Response) : super(AuthErrorParser.toCoreErrorWrapper(AuthErrorParser.parseFromSource(response)), null) {
        httpCode = response.code
    }


    /**
     * Prints the wrapped error in place of the class name and message.
     */
    override fun toString(): String {
        return mErrorWrapper.toString()
    }
}
