/*
 * Shows the privacy menu with a row each for viewership data sharing and personalized ads, each
 * showing its current consent state. onViewCreated shows or hides each row by its feature switch
 * and makes each row open its agreement screen through a deep-link URL. onResume rewrites both
 * status labels from stored settings, so returning from an agreement screen shows the new choice.
 * onResume builds fresh manager instances rather than using the fields set in onViewCreated.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.mobile.BaseTabFragment
import app.config.AppConfig
import app.di.DependencyComponent
import app.helpers.CommonUtils
import app.legal.PersonalizedAdsManager
import app.legal.ViewershipDataManager
import strings.StringProvider

class PrivacyMenuFragment : BaseTabFragment() {
    /**
     * Read when the fragment instance is constructed, so AppManager.dependencies must already be a
     * DependencyComponent by then.
     */
    val strings: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
    var viewershipConsent: ViewershipDataManager? = null
    var personalizedAdsConsent: PersonalizedAdsManager? = null

    override fun getTitle(): String? = "Privacy Menu"

    override fun navigateTo(action: String) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.privacy_menu_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // view is null before onCreateView or after the view is destroyed, and then no label is
        // touched.
        view?.let {
            val viewershipStatus = it.findViewById<TextView>(R.id.viewership_sharing_status)
            val personalizedAdsStatus = it.findViewById<TextView>(R.id.personalized_ads_status)
            val viewershipConsent = ViewershipDataManager()
            val personalizedAdsConsent = PersonalizedAdsManager()
            // The agreement screen stores the inverse of consent: Allow leaves false stored.
            if (viewershipConsent.loadSetting(viewershipConsent.accountId)?.accepted == false) {
                // A missing stored setting makes the comparison false and falls to the else
                // branch, so no record reads as "do not allow".
                viewershipStatus.text = strings.getResourceString(R.string.allow)
            } else {
                viewershipStatus.text = strings.getResourceString(R.string.do_not_allow)
            }
            // Unlike the viewership row, this label follows isAccepted directly with no inversion.
            if (personalizedAdsConsent.isAccepted()) {
                personalizedAdsStatus.text = strings.getResourceString(R.string.allow)
            } else {
                personalizedAdsStatus.text = strings.getResourceString(R.string.do_not_allow)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewershipConsent = ViewershipDataManager()
        personalizedAdsConsent = PersonalizedAdsManager()

        val personalizedAdsLayout = view.findViewById<View>(R.id.personalized_ads_section)
        // The nullable managers compare against true, so a null manager hides the row.
        if (personalizedAdsConsent?.isFeatureEnabled() == true) {
            personalizedAdsLayout.visibility = View.VISIBLE
        } else {
            personalizedAdsLayout.visibility = View.GONE
        }
        val viewershipSharingLayout = view.findViewById<View>(R.id.viewership_data_sharing_section)
        if (viewershipConsent?.isFeatureEnabled == true) {
            viewershipSharingLayout.visibility = View.VISIBLE
        } else {
            viewershipSharingLayout.visibility = View.GONE
        }

        // Looks up the same section view used for visibility above, so a hidden section also has
        // no reachable click target.
        val viewershipSettings = view.findViewById<View>(R.id.viewership_data_sharing_section)
        val viewershipSharingTxt = view.findViewById<AnimatedTextView>(R.id.viewership_data_sharing_txt)
        // Non-selectable text does not respond to selection gestures, leaving the tap to the
        // section's click listener.
        viewershipSharingTxt.setTextIsSelectable(false)
        viewershipSettings.setOnClickListener {
            // The path matches LegalOptionActivity's viewership agreement entry; the query string
            // plays no part in that match.
            CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_viewership_data_agreement) + "?isDeepLink=false")
        }

        val personalizedAdsSettings = view.findViewById<View>(R.id.personalized_ads_section)
        val personalizedAdsSharingText = view.findViewById<AnimatedTextView>(R.id.personalized_ads_txt)
        personalizedAdsSharingText.setTextIsSelectable(false)
        personalizedAdsSettings.setOnClickListener {
            // Opens the personalized-ads agreement path, which LegalOptionActivity maps to
            // PersonalizedAdsAgreementFragment.
            CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_personalized_ads_agreement) + "?isDeepLink=false")
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
