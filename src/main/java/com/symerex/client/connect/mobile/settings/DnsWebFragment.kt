/*
 * Opens the do-not-sell learn-more link in the base web fragment. The URL is taken from the
 * dns_learn_more_link string each time webArguments is read, and update events are ignored.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import app.di.DependencyComponent

class DnsWebFragment : BaseWebFragment() {

    override val screenName: String
        get() {
            return "Do Not Sell"
        }

    override val webArguments: Bundle
        get() {
            val bundle = Bundle()
            val resources =
                (AppManager.dependencies as DependencyComponent).stringProvider
            bundle.putString(
                    "webViewUrl",
                    resources.get(R.string.dns_learn_more_link)
            )
            return bundle
        }

    override fun onUpdate(eventName: String?) {
    }
}
