/*
 * Shows one of three legal pages in the base web fragment, picked by the screen_name_argument_key
 * argument. The key sets both the tracked screen name and the URL placed in webArguments, and it
 * is read from the arguments in onCreateView before the base view is created.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import app.di.DependencyComponent

class GenericWebFragment : BaseWebFragment() {

    var screenNameKey: String? = null

    override val screenName: String
        get() {
            // Before the key is read, or for an unrecognized key, the name falls back to
            // GenericWebFragment.
            return when (screenNameKey) {
                "screen_terms_and_condition" -> "Terms of Service"
                "screen_privacy_policy" -> "Settings/Legal/Privacy Policy"
                "screen_privacy_center" -> "Settings/Legal/Privacy Center"
                else -> "GenericWebFragment"
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The key is read before delegating to the base class, so any later read of screenName or
        // webArguments sees it.
        screenNameKey = arguments?.getString("screen_name_argument_key")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override val webArguments: Bundle?
        get() {

            val bundle = Bundle()

            // Each known key puts its own string resource in as webViewUrl; for example,
            // screen_privacy_policy gives privacy_policy_link_url. Any other key returns an empty
            // bundle with no URL.
            when (screenNameKey) {
                "screen_privacy_center" ->
                    bundle.putString(
                            "webViewUrl",
                            (AppManager.dependencies as DependencyComponent).stringProvider
                                    .get(R.string.privacy_center_url)
                    )
                "screen_privacy_policy" ->
                    bundle.putString(
                            "webViewUrl",
                            (AppManager.dependencies as DependencyComponent).stringProvider
                                    .get(R.string.privacy_policy_link_url)
                    )
                "screen_terms_and_condition" ->
                    bundle.putString(
                            "webViewUrl",
                            (AppManager.dependencies as DependencyComponent).stringProvider
                                    .get(R.string.terms_of_service_url)
                    )
            }
            return bundle
        }

    override fun onUpdate(eventName: String?) {
    }
}
