/*
 * Hosts one legal or privacy screen inside a single fragment container, choosing the screen by
 * matching the launching intent's data URI path against path string resources. onCreate reads an
 * optional action-bar flag from the extras and then calls showFragmentForPath, and refreshUI calls
 * it again to rebuild the same screen. The chosen fragment is kept in currentFragment, which then
 * drives both the screen name and whether back navigation is allowed. Web-backed entries are built
 * by createWebFragment, which passes only a screen key as an argument.
 */
package com.symerex.client.connect.mobile.settings

import alert.ErrorAlert
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.BaseTabFragment
import app.di.DependencyComponent

class LegalOptionActivity : BaseActivity() {
    /**
     * Set only when a path matched; it stays null if the intent carried no data or an unknown
     * path.
     */
    var currentFragment: BaseTabFragment? = null
    var showActionBar = true

    override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback? {
        return null
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_with_fragment_container)
        intent?.let {
            // A missing key or missing extras both fall back to true, so only an explicit false
            // hides the toolbar.
            showActionBar = it.extras?.getBoolean("show_action_bar", true) ?: true
        }
        showFragmentForPath()
    }

    public override fun refreshUI(state: String) {
        showFragmentForPath()
    }

    @Suppress("DEPRECATION")
    fun showFragmentForPath() {
        // Only encodedPath is compared, so query strings such as "?isDeepLink=false" do not affect
        // matching; no data or an unmatched path yields null and the container is left unchanged.
        val fragmentDetails: Pair<Int, Fragment>? = when (intent?.data?.encodedPath) {
            getString(R.string.path_about_nielsen_measurement) -> Pair(
                R.string.about_nielsen, AboutNielsenFragment())
            getString(R.string.path_terms_of_service) -> {
                // A null or empty config value selects the built-in TermsFragment; any other value
                // selects a web fragment keyed "screen_terms_and_condition".
                val termsUrl = (AppManager.dependencies as DependencyComponent).stringProvider.getConfigString("terms_of_service_url")
                if (termsUrl.isNullOrEmpty()) {
                    Pair(R.string.terms_of_service, TermsFragment())
                } else {
                    Pair(R.string.terms_of_service, createWebFragment("screen_terms_and_condition"))
                }
            }
            getString(R.string.path_terms_agreement) -> Pair(
                R.string.terms_of_service, TermsOfServiceAgreementFragment())
            getString(R.string.path_privacy_policy) -> Pair(
                R.string.privacy_policy, createWebFragment("screen_privacy_policy"))
            getString(R.string.path_dns_text) -> Pair(
                R.string.dns_personal_text, DnsFragment())
            getString(R.string.path_dns_link) -> Pair(
                R.string.dns_personal_text, DnsWebFragment())
            getString(R.string.path_privacy_center) -> Pair(
                R.string.privacy_center, createWebFragment("screen_privacy_center"))
            getString(R.string.path_accessibility_statement) -> {
                val fragment = GenericTitleDescriptionFragment()
                // Uses the same argument key that createWebFragment writes, so both fragment kinds
                // read their screen name from one key.
                fragment.setArguments(Bundle().apply {
                    putString("screen_name_argument_key", "screen_accessibility_statement")
                })
                Pair(
                    R.string.accessibility_statement, fragment)
            }
            getString(R.string.path_viewership_data_agreement) -> Pair(
                R.string.viewership_data_sharing, ViewershipDataAgreementFragment())
            getString(R.string.path_personalized_ads_agreement) -> Pair(
                R.string.personalized_ads, PersonalizedAdsAgreementFragment())
            getString(R.string.path_privacy_settings) -> Pair(
                R.string.privacy_text, PrivacyMenuFragment())
            else -> null
        }
        fragmentDetails?.let { details ->
            if (showActionBar) {
                val headerId = details.first
                // setupActionBar runs before supportActionBar is touched so the title applies to
                // the bar it installs.
                setupActionBar()
                supportActionBar?.apply {
                    setDisplayShowTitleEnabled(true)
                    setTitle((AppManager.dependencies as DependencyComponent).stringProvider.getResourceString(headerId))
                }
            } else {
                supportActionBar?.hide()
                // Hiding the action bar alone can leave the toolbar view taking space, so the view
                // itself is set to GONE.
                findViewById<Toolbar>(R.id.toolbar)?.visibility = View.GONE
            }
            // Every fragment in the when above must extend BaseTabFragment, or this cast throws.
            val detailsFragment = (details.second as BaseTabFragment)
            currentFragment = detailsFragment
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, detailsFragment, null)
            // Runs the replace synchronously and does not throw if the state is already saved, so
            // a refreshUI that arrives late still swaps the fragment.
            transaction.commitNowAllowingStateLoss()
        }
    }

    override fun getScreenName(): String {
        // Falls back to the class name when no fragment is shown or its title is null.
        return currentFragment?.title ?: "LegalOptionActivity"
    }

    companion object {
        @JvmStatic
        fun createWebFragment(screenName: String): GenericWebFragment {
            return GenericWebFragment().apply {
                arguments = Bundle().apply {
                    putString("screen_name_argument_key", screenName)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back is swallowed while the shown fragment reports canRefresh as false; with no
        // fragment, normal back handling applies.
        if (currentFragment != null && !currentFragment!!.canRefresh) {
            return
        }
        super.onBackPressed()
    }

}
