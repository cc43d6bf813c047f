package com.symerex.client.rest

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.symerex.platform.core.dto.ErrorWrapper
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Provides ways to match response body if it satisfies some patterns.
 *
 * @property matcherList A list of matcher that will be use to match content of the response body.
 */
class ResponseBodyMatcher(private val matcherList: List<JSONObject>, private val logger: Logger) {

    /**
     * Provides means to log.
     */
    interface Logger {
        /**
         * Only used here to report a response body that is not a JSON object.
         */
        fun e(category: String, message: String)
    }

    // JSON parser.
    private val gson = Gson()

    /**
     * Match the error's content against provided pattern(s).
     *
     * @param errorWrapper The error that we are interested in.
     * @return A JSON object of the `matcherList` that the match() method uses to find
     *  suitable match. Return null if the match is unsuccessful.
     */
    fun match(errorWrapper: ErrorWrapper): JSONObject? =
        (gson.toJsonTree(errorWrapper) as JsonObject).toString().let { matchAgainstMatcherList(JSONObject(it), matcherList) }

    /**
     * Match response's body content against provided pattern(s).
     *
     * @param response The response that we are interested in.
     * @return A JSON object of the `matcherList` that the match() method uses to find
     *  suitable match. Return null if the match is unsuccessful or the body cannot be parsed
     *  as JSON.
     */
    fun match(response: Response): JSONObject? =
        response
                .peekBody(response.header("Content-Length")?.let { it.toLong() }
                        ?: DEFAULT_BUFFER_SIZE_BYTES)
                .let {
                    // The non-local return leaves match as soon as the body parses, whether or not
                    // a matcher fits.
                    parse(it)?.also {
                        return matchAgainstMatcherList(it, matcherList)
                    } ?: run {
                        logger.e(TAG, "cannot parse response body to a JSON object (${response.request.url})")
                    }

                    return null
                }

    /**
     * Compare the JSON object representing the response against a matcher.
     * Each key in the matcher represents the key that we need to check in the response's body,
     * and the value of that key represents a regular expression that the pattern must satisfied.
     */
    private fun matchAgainst(obj: JSONObject, matcher: JSONObject): Boolean {
        // A matcher with no keys never matches, because found stays at zero.
        var found = 0

        for (key in matcher.keys()) {
            // A missing key gives an empty string here, and an empty value counts as a failed
            // match.
            val value = obj.optString(key)
            val pattern = matcher.optString(key)

            // An empty pattern makes the whole matcher fail instead of matching anything.
            val regPattern = pattern.takeIf { it.isNotEmpty() }?.let { Regex(it) }

            // Every key must match for the matcher to match. containsMatchIn needs only part of
            // the value to fit, so for example "50" matches "503".
            if (value.isEmpty() ||
                regPattern == null ||
                !regPattern.containsMatchIn(value)) return false

            found++
        }
        return found > 0
    }

    /**
     * Runs the matching against a list of JSON.
     * @param obj The response body that we wish to match.
     */
    private fun matchAgainstMatcherList(obj: JSONObject, arrayList: List<JSONObject>): JSONObject? =
        arrayList.find { matchAgainst(obj, it) }

    /**
     * Creates a JSON object out of a response body.
     *
     * @return A JSON object representing the response body if it can be parsed as a JSON object.
     *  Null otherwise.
     */
    private inline fun parse(body: ResponseBody): JSONObject? = try {
        // peekBody leaves the original response body unread, so callers can still consume it.
        JSONObject(body.charStream().use { it.readText() })
    } catch (e: JSONException) {
        null
    }

    private companion object {
        @Deprecated("to remove")
        const val TAG = "ResponseBodyMatcher"
        @Deprecated("to remove")
        const val DEFAULT_BUFFER_SIZE_BYTES = 2000L
    }
}
