/*
 * Builds, once per instance, the table RetryOptionInterceptor uses to pick retry settings: a map
 * from retry source to an ordered list of RetryData. The interceptor picks the list by the
 * x-app-options header value. It then takes the first entry whose api is a suffix of the request
 * URL, so insertion order settles overlaps. A URL with no matching entry gets no retry, and the
 * interceptor throws instead.
 */
package com.symerex.client.connect.core.rest.retry

import com.symerex.client.connect.core.util.ContentUtils

class RetryOptionRegistry {
    /**
     * Lists keep insertion order. The same api may appear under several sources with different
     * options, as devices.json does.
     */
    val options = HashMap<String, ArrayList<RetryData>>()

    /**
     * ContentUtils.isAutologinEnabled() is read only here, so the token entries reflect its value
     * when this registry is constructed.
     */
    init {
        // Page Content
        add(RetryData("usage_summary.json", RETRY_SOURCE_LAUNCH_SEQUENCE, RetryOption(1, true)))
        add(RetryData("url_template.json", RETRY_SOURCE_LAUNCH_SEQUENCE, RetryOption(1, true)))
        add(RetryData("client_config.json", RETRY_SOURCE_LAUNCH_SEQUENCE, RetryOption(1, true)))
        add(RetryData("subscription.json", RETRY_SOURCE_LAUNCH_SEQUENCE, RetryOption(1, true)))
        add(RetryData("free.json", RETRY_SOURCE_LAUNCH_SEQUENCE, RetryOption(1, true)))
        add(RetryData("offers.json", RETRY_SOURCE_LAUNCH_SEQUENCE, RetryOption(1, true)))
        add(RetryData("dma.json", RETRY_SOURCE_ACCOUNT, RetryOption(2, true)))

        // Video Details
        add(RetryData("details.json", RETRY_SOURCE_EPG_DATA, RetryOption(1, true)))

        // Marketing Tiles
        add(RetryData("outofhome-marketing-tiles.json", RETRY_SOURCE_EPG_DATA, RetryOption(1, false)))

        // Authentication
        if(!ContentUtils.isAutologinEnabled()){
            // As a plain suffix, tokens.json also matches URLs ending in /autologin/tokens.json or
            // /autologin/refresh/tokens.json.
            add(RetryData(
                "tokens.json",
                RETRY_SOURCE_AUTHENTICATION,
                RetryOption(RETRY_TWICE, true, true)
            ))
        } else {
            // autologin tokens.json is retries for all error
            add(RetryData(
                "/autologin/tokens.json",
                RETRY_SOURCE_AUTHENTICATION,
                RetryOption(RETRY_TWICE, false, false)))

            // retries for all error except IDM4013
            add(RetryData(
                "/autologin/refresh/tokens.json",
                RETRY_SOURCE_AUTHENTICATION,
                RetryOption(RETRY_TWICE, false, true)))
        }

        add(RetryData("renew.json", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_TWICE, true, true)))
        add(RetryData("validate.json", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_TWICE, true, true)))
        add(RetryData("tokeninfo/user", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_TWICE, true, true)))
        // The suffix "token" also matches URLs ending in access_token, so this entry is found
        // before the access_token one; both carry the same options.
        add(RetryData("token", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_TWICE, true, true)))
        add(RetryData("/api/mobi_id", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_TWICE, true, true)))
        add(RetryData("auth", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_TWICE, true, true)))
        add(RetryData("billingId", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_TWICE, true, true)))
        add(RetryData("access_token", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_TWICE, true, true)))

        // Devices
        add(RetryData("devices.json", RETRY_SOURCE_LAUNCH_SEQUENCE, RetryOption(RETRY_ONCE, true, true)))
        // Same api as the launch-sequence entry, but polling callers get no toast.
        add(RetryData("devices.json", RETRY_SOURCE_POLLING, RetryOption(RETRY_ONCE, false, true)))

        add(RetryData("verify.json", RETRY_SOURCE_AUTHENTICATION, RetryOption(RETRY_ONCE, false, true)))
    }

    /**
     * Creates the list for a new source on first use and appends without checking for duplicates.
     */
    fun add(retryData: RetryData) {
        if (options[retryData.retrySource] == null) {
            val retryDataList = ArrayList<RetryData>()
            options[retryData.retrySource] = retryDataList
        }
        options[retryData.retrySource]?.add(retryData)
    }

    companion object {
        private const val RETRY_SOURCE_LAUNCH_SEQUENCE = "launch_sequence"
        private const val RETRY_SOURCE_ACCOUNT = "account"
        private const val RETRY_SOURCE_EPG_DATA = "epg_data"
        private const val RETRY_SOURCE_AUTHENTICATION = "authentication"
        private const val RETRY_SOURCE_POLLING = "polling"
        /**
         * These are maxRetries values. With 1, the interceptor waits a fixed 30 seconds before its
         * single retry. With 2, each wait adds a random number of seconds below 30 to the previous
         * total.
         */
        private const val RETRY_ONCE = 1
        private const val RETRY_TWICE = 2
    }
}
