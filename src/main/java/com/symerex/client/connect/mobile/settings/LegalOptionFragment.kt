/*
 * Shows the legal menu, hides rows whose feature is off, and turns each tap into a URL opened
 * through CommonUtils.launchActivity. onCreateView inflates the layout into legalView, and
 * onViewCreated then toggles visibility and attaches this fragment as the single click listener
 * for every row. Each optional row and its separator read the same flag, so a hidden row takes its
 * divider with it. Most rows open the base URL plus a path that LegalOptionActivity maps to a
 * screen, while the terms row opens AppConfig.termsUrl() instead.
 */
package com.symerex.client.connect.mobile.settings

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.mobile.BaseTabFragment
import app.config.AppConfig
import app.helpers.CommonUtils

class LegalOptionFragment : BaseTabFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView, which the framework calls before onViewCreated, so every lookup
     * below sees it initialised.
     */
    lateinit var legalView: View
    override fun getTitle(): String? = "Legal"

    override fun navigateTo(action: String) {}

    fun setViewVisible(field: View, show: Boolean) {
        field.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        legalView = inflater.inflate(R.layout.fragment_legal_options, container, false)
        return legalView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup uses ?.let, so a layout without that id is skipped instead of failing.
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_dns)?.let {
            setViewVisible(it, FeatureFlags.enableDoNotSellPersonalInformation)
        }
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_dns_separator)?.let {
            setViewVisible(it, FeatureFlags.enableDoNotSellPersonalInformation)
        }
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_privacy_center)?.let {
            setViewVisible(it, FeatureFlags.enablePrivacyCenter)
        }
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_privacy_center_separator)?.let {
            setViewVisible(it, FeatureFlags.enablePrivacyCenter)
        }
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_accessibility_statement)?.let {
            setViewVisible(it, FeatureFlags.enableAccessibilityStatement)
        }
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_accessibility_statement_separator)?.let {
            setViewVisible(it, FeatureFlags.enableAccessibilityStatement)
        }
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_about_nielsen)?.let {
            // The row and its separator each read the client config flag separately and can only
            // differ if the config changes between the two reads.
            setViewVisible(it, CoreServices.getClientConfig().getBoolean("enable_nielsen_logging"))
        }
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_about_nielsen_separator)?.let {
            setViewVisible(it, CoreServices.getClientConfig().getBoolean("enable_nielsen_logging"))
        }
        // Assigning replaces the whole paint flag set with the dither flag alone, clearing any
        // flags the layout had applied.
        legalView.findViewById<LocalizedTextView>(R.id.mobile_legal_menu_option_privacy_policy_text)?.paintFlags = Paint.DITHER_FLAG
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_privacy_policy_text)?.let {
            setViewVisible(it, FeatureFlags.enablePrivacyPolicy)
        }
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_privacy_policy_separator)?.let {
            setViewVisible(it, FeatureFlags.enablePrivacyPolicy)
        }
        // The terms row gets a listener but no visibility toggle, so it is always shown.
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_privacy_policy_text)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_terms_condition)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_about_nielsen)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_dns)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_privacy_center)?.setOnClickListener(this)
        legalView.findViewById<View>(R.id.mobile_legal_menu_option_accessibility_statement)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view or an unlisted id falls through to the empty else branch.
        when (view?.id) {
            R.id.mobile_legal_menu_option_privacy_policy_text -> {
                CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_privacy_policy) + "?isDeepLink=false")
            }
            R.id.mobile_legal_menu_option_accessibility_statement -> {
                CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_accessibility_statement) + "?isDeepLink=false")
            }
            R.id.mobile_legal_menu_option_privacy_center -> {
                CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_privacy_center) + "?isDeepLink=false")
            }
            R.id.mobile_legal_menu_option_about_nielsen -> {
                CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_about_nielsen_measurement) + "?isDeepLink=false")
            }
            R.id.mobile_legal_menu_option_terms_condition -> {
                CommonUtils.launchActivity(activity, AppConfig.termsUrl())
            }
            R.id.mobile_legal_menu_option_dns -> {
                CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_dns_text) + "?isDeepLink=false")
            }
            else -> {
            }
        }
    }
}
