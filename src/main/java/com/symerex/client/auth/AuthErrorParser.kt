/*
 * Turns failed OkHttp and Retrofit responses into ErrorWrapper values by parsing their JSON error
 * body with Gson, and classifies a wrapper as retriable by its error code. Every path yields a
 * wrapper rather than null: a successful response, a missing body, an empty body or malformed JSON
 * each give a fresh empty ErrorWrapper. The AuthErrorParser object exposes the same functions as
 * static methods that take the value as an argument.
 */
package com.symerex.client.auth

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.symerex.platform.core.dto.ErrorWrapper
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * True only for the three codes listed, compared ignoring case.
 */
fun isRetriableError(errorWrapper: ErrorWrapper): Boolean = when {
    errorWrapper.errorCode.equals("STRMGR409", ignoreCase = true) -> true
    errorWrapper.errorCode.equals("AM-110", ignoreCase = true) -> true
    errorWrapper.errorCode.equals("STRMGR412", ignoreCase = true) -> true
    else -> false
}

fun ErrorWrapper.toCoreErrorWrapper() = com.symerex.platform.core.dto.ErrorWrapper().apply {
    errorCode = this@toCoreErrorWrapper.errorCode
    errorMessage = this@toCoreErrorWrapper.errorMessage
    errorDetail = this@toCoreErrorWrapper.errorDetail
}

/**
 * peekBody copies at most 4096 bytes without consuming the response, so the body stays readable
 * for later callers.
 */
fun okhttp3.Response.parseFromSource() = if (!isSuccessful) parseBody(peekBody(4096L)) else ErrorWrapper()

/**
 * An empty body makes Gson return null, which the elvis turns into an empty wrapper.
 */
fun parseBody(body: ResponseBody) = try {
    body.charStream().use { GsonBuilder().create().fromJson(it, ErrorWrapper::class.java) }
} catch (ex: JsonParseException) {
    AuthController.log.e("Auth", "exception while parsing response body : $body : $ex")
    ErrorWrapper()
} ?: ErrorWrapper().apply { AuthController.log.d("Auth", "empty response body") }

fun HttpException.fromHttpException() = response()?.fromRetrofitResponse() ?: ErrorWrapper()

fun Response<*>.fromRetrofitResponse(): ErrorWrapper = errorBody()
        .takeIf { !isSuccessful }
        ?.let(::parseBody) ?: ErrorWrapper()

/** The parser's functions under the name its callers give them, with the value as argument. */
object AuthErrorParser {
    @JvmStatic fun isRetriableError(errorWrapper: ErrorWrapper): Boolean = com.symerex.client.auth.isRetriableError(errorWrapper)
    @JvmStatic fun parseFromSource(response: okhttp3.Response): ErrorWrapper = response.parseFromSource()
    @JvmStatic fun fromRetrofitResponse(response: Response<*>): ErrorWrapper = response.fromRetrofitResponse()
    @JvmStatic fun fromHttpException(exception: HttpException): ErrorWrapper = exception.fromHttpException()
    @JvmStatic fun toCoreErrorWrapper(errorWrapper: ErrorWrapper): ErrorWrapper = errorWrapper.toCoreErrorWrapper()
}
