/*
 * Hosts a FeaturedNetworkFragment for one network, taking the network id, display name and
 * optional screen configuration from the launching intent's URI. The id is the URI's last path
 * segment and becomes the fragment's "network" argument, while the name fills the header text.
 * refreshUI forwards a refId to every attached BaseTabFragment instead of redrawing this activity.
 */
package com.symerex.client.connect.mobile.details

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.BaseTabFragment
import com.symerex.client.connect.mobile.FeaturedNetworkFragment
import com.symerex.client.util.StringUtils
import app.details2.NetworkLogoCallback
import alert.ErrorAlert

class NetworkDetailsActivity : BaseActivity() {
    lateinit var networkLogo: ImageView
    lateinit var networkName: TextView

    override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback? {
        return null
    }

    override fun getScreenName(): String {
        return "DetailPage/Network"
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_featured_child_page)
        networkLogo = findViewById(R.id.network_logo)
        networkName = findViewById(R.id.item_name)

        // setup toolbar
        setupToolbar()
        val actionBar = toolbar
        actionBar!!.title = ""

        // Extract data passed with intent
        var networkId = ""
        var itemName = ""
        var screenConfig = ""
        val intent = intent
        // With no URI all three values stay empty. For example, a hierarchical URI ending in /abc
        // with no itemDisplayName yields "abc" for both networkId and itemName.
        intent.data?.let { uri ->
            val paths = StringUtils.nullToEmpty(uri.pathSegments)
            if (StringUtils.hasItems(paths)) {
                networkId = paths[paths.size - 1] as String
            }
            // Query parameters are read only from hierarchical URIs, since getQueryParameter
            // throws on opaque ones.
            if (uri.isHierarchical) {
                itemName = uri.getQueryParameter("itemDisplayName") ?: networkId
                screenConfig = uri.getQueryParameter("screenConfiguration") ?: ""
            }
        }

        // Show the network name
        networkName.text = itemName
        networkName.contentDescription = itemName
        networkName.requestFocus()

        // setup and launch fragment
        val bundle = Bundle()
        bundle.putString("network", networkId)
        // An empty config is left out of the bundle rather than stored as an empty string.
        if (screenConfig.isNotEmpty()) {
            bundle.putString("child_screen_config", screenConfig)
        }
        val fragment: FeaturedNetworkFragment = FeaturedNetworkFragment(NetworkLogoCallback(this))
        fragment.setArguments(bundle)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.featured_child_container, fragment, "")
        fragmentTransaction.commit()
    }

    public override fun onResume() {
        // The logger's current content is cleared before the parent resume runs.
        EventLogger.getInstance().contentInfo.updateContentData(null)
        super.onResume()
    }

    override fun refreshUI(refId: String?) {
        // Refresh tab fragments
        val fragments: MutableList<Fragment> =
            supportFragmentManager.fragments
        // Does not call super: every BaseTabFragment in the manager, including the featured
        // fragment if it is one, navigates to refId.
        for (fragment in fragments) {
            if (fragment is BaseTabFragment) {
                fragment.navigateTo(refId)
            }
        }
    }

}
