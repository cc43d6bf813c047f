/*
 * Holds query parameters in a single string map, filled by parsing query strings or URLs, by the
 * put helpers and by putValue. Every write goes through putValue, which stores only a non-empty
 * key and value. Subclasses can override isKeyAllowed to reject keys on writes made with overwrite
 * set to false.
 */
package com.symerex.client.connect.core.util

import com.symerex.client.util.StringUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

open class QueryParams {
    @JvmField val params = HashMap<String, String>()

    /** The same map for the Java callers that read it through a getter. */
    fun getParams(): HashMap<String, String> = params

    fun parseQuery(query: String, overwrite: Boolean) {
        parseParams(query, true, overwrite)
    }

    fun parseParams(queryStr: String?, decode: Boolean, overwrite: Boolean) {
        if (StringUtils.isNotEmpty(queryStr)) {
            // The text after the first '?' is used, or the whole string when there is none. Pieces
            // that do not split into exactly one key and one value, such as "flag" or "a=b=c", are
            // dropped.
            val keyValues: List<List<String>> =
                queryStr!!
                    .substringAfter("?")
                    .split("&")
                    .map { it.split("=") }
                    .filter { it.size == 2 }

            for (keyval in keyValues) {
                if (decode) {
                    val key = try { URLDecoder.decode(keyval[0], "UTF-8") } catch (exc: UnsupportedEncodingException) { keyval[0] }
                    val value = try { URLDecoder.decode(keyval[1], "UTF-8") } catch (exc: UnsupportedEncodingException) { keyval[1] }
                    putValue(key, value, overwrite)
                } else {
                    putValue(keyval[0], keyval[1], overwrite)
                }
            }
        }
    }

    fun putIfAbsent(key: String, value: String?) {
        if (!params.containsKey(key)) {
            putValue(key, value, false)
        }
    }

    fun putValue(key: String, value: String?, overwrite: Boolean) {
        // A false overwrite does not protect an existing value; it only makes the write depend on
        // isKeyAllowed, which accepts every key unless overridden. putIfAbsent is the method that
        // skips keys already present.
        if (value?.length ?: 0 > 0 && StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value) && (overwrite || isKeyAllowed(key))) {
            params.put(key, value!!)
        }
    }

    fun parseUrl(url: String?) {
        if (url!!.length <= 1)
            return

        val queryStartIdx = url.indexOf('?')
        if (queryStartIdx <= -1 || queryStartIdx + 1 >= url.length)
            return

        val query = url.substring(queryStartIdx+1)
        parseParams(query, true, false)
    }

    fun getValue(key: String): String? {
        return params.get(key)
    }

    open fun isKeyAllowed(key: String): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun putInt(queryParams: QueryParams, key: String, value: Int) {
            // Numbers go through putValue with overwrite set to false, so they are still subject
            // to isKeyAllowed.
            queryParams.putValue(key, value.toString(), false)
        }

        @JvmStatic
        fun putLong(queryParams: QueryParams, key: String, value: Long) {
            queryParams.putValue(key, value.toString(), false)
        }
    }
}
