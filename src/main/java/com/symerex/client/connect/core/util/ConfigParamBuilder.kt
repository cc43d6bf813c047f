package com.symerex.client.connect.core.util

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Builds config params, which are Base64-encoded into a single query param,
 * next to other query params.
 */
class ConfigParamBuilder {
    /**
     * Query param key is "config_params", and the value is of the query string form.
     * @return Query params which includes "config_params".
     */
    fun buildParams(): HashMap<String, String> {

        val p = HashMap<String, String>()
        // Entries in params pass through unencoded, while configParams values are URL-encoded and
        // then folded into the single "config_params" value.
        p.putAll(params)
        val cp = StringBuilder(ContentUtils.buildQueryParams())
        if (configParams.isNotEmpty()) {
            for ((key, value) in configParams) {
                cp.append('&').append(key).append('=')
                try {
                    cp.append(URLEncoder.encode(value, "UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    cp.append(value)
                }
            }
        }
        // Uses the platform default charset, then URL_SAFE avoids '+' and '/' and NO_WRAP avoids
        // line breaks, so the result fits in a query value.
        val bytes = cp.toString().toByteArray()
        val str = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP)
        // Set after copying params, so a "config_params" entry in params is always replaced.
        p["config_params"] = str
        return p
    }

    fun setParam(key: String, value: String) {
        params[key] = value
    }

    /** Query params to add to "config_params". */
    val configParams= HashMap<String, String>()
    /** Other query params to add next to "config_params". */
    val params = HashMap<String, String>()

}
