/*
 * Hosts one settings section (device info, parental controls, legal or help) in a fragment
 * container, chosen by the intent data's encoded path. onCreate and refreshUI both call
 * showMenuFragment, which records the screen name, sets the toolbar title and its accessibility
 * text, and swaps in the fragment. The screen name assigned there is what getScreenName returns
 * afterwards.
 */
package com.symerex.client.connect.mobile.settings

import alert.ErrorAlert
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.parental.ParentalControlOptionFragment
import app.di.DependencyComponent

class MenuOptionActivity : BaseActivity() {
    override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback? {
        return null
    }

    override fun getScreenName(): String {
        // Returns whatever showMenuFragment last assigned; with an unmatched path it is never
        // assigned here.
        return screenName
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_with_fragment_container)
        showMenuFragment()
    }

    public override fun refreshUI(state: String) {
        showMenuFragment()
    }

    @Suppress("DEPRECATION")
    fun showMenuFragment() {
        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
        // Paths are resolved through the string provider, not getString, so matching follows
        // whatever that provider returns for each path resource.
        val fragmentDetails = when (intent?.data?.encodedPath) {
            stringProvider.getResourceString(R.string.path_device_info) -> {
                screenName = "Device Info"
                Pair(R.string.device_info, AboutFragment() as Fragment)
            }
            stringProvider.getResourceString(R.string.path_parental_control) -> {
                screenName = "Parental Controls"
                Pair(R.string.parental_controls_text, ParentalControlOptionFragment() as Fragment)
            }
            stringProvider.getResourceString(R.string.path_legal) -> {
                screenName = "Legal"
                Pair(R.string.legal_text, LegalOptionFragment() as Fragment)
            }
            stringProvider.getResourceString(R.string.path_help) -> {
                screenName = "Help"
                Pair(R.string.help_text, HelpFragment() as Fragment)
            }
            else -> null
        }
        fragmentDetails?.let {
            val headerId = fragmentDetails.first
            setupActionBar()
            val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
            val heading = stringProvider.getResourceString(headerId)
            // For example, with a heading of "Legal" and an accessibility suffix of "heading", the
            // announced text is "Legal heading".
            val headingAccessibility = "$heading ${stringProvider.getResourceString(R.string.accessibility_heading)}"
            supportActionBar?.apply {
                setDisplayShowTitleEnabled(true)
                setTitle(heading)
                // The guard skips setting the description when the toolbar has no children yet;
                // only the first child receives it.
                if (toolbar.childCount > 0) {
                    val childView = toolbar.getChildAt(0)
                    childView.contentDescription = headingAccessibility
                }
            }
            val helpFragment = fragmentDetails.second
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, helpFragment, null)
            // Synchronous commit that does not throw after state is saved, so a refreshUI late in
            // the lifecycle still replaces the fragment.
            transaction.commitNowAllowingStateLoss()
        }
    }
}
