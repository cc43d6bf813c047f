/*
 * Shows the opt-out page in the base web fragment, using the opt-out URL fetched when the fragment
 * is constructed. When the page becomes visible and that URL is not valid, it shows a warning
 * alert instead.
 */
package com.symerex.client.connect.mobile.settings

import alert.AlertBuilder
import alert.SimpleAlert
import android.os.Bundle
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import com.symerex.client.util.StringUtils
import app.nielsen.NielsenManager

class AboutNielsenFragment : BaseWebFragment() {

    override val screenName: String
        get() {
            return "Settings/Legal/About Nielsen"
        }

    /**
     * Builds a new bundle on every read and puts the URL in as it is, even when it is null.
     */
    override val webArguments: Bundle?
        get() {
            val bundle = Bundle()
            bundle.putString("webViewUrl", webViewUrl)
            return bundle
        }

    val webViewUrl: String? = NielsenManager.getOptOutUrl()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The check runs each time the page becomes visible, so an invalid URL raises the alert
        // again whenever the user returns here.
        if (isVisibleToUser) {
            if (!StringUtils.isValidUrl(webViewUrl)) {
                val builder: AlertBuilder = SimpleAlert.SimpleAlertBuilder()
                builder.titleId = R.string.about_nielsen
                builder.message = "Invalid URL"
                builder.centered = true
                builder.show()
            }
        }
    }

    override fun onUpdate(eventName: String?) {
    }
}
