/*
 * Extracts the deeplink URI from an Intent, preferring the string extra "deep_link_url" over the
 * Intent's own data URI when that extra is present.
 */
package com.symerex.client.connect.core.deeplink

import android.content.Intent
import android.net.Uri

open class DeeplinkIntentParser {

    open val tag: String = DeeplinkIntentParser::class.java.simpleName

    companion object {

        @JvmStatic
        fun getDeeplinkUri(intent: Intent): Uri? {
            return if (intent.hasExtra("deep_link_url")) {
                Uri.parse(intent.extras?.getString("deep_link_url"))
            } else intent.data
        }
    }
}
