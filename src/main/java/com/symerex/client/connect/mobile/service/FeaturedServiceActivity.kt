/*
 * Opens a service page from a deep link. init reads the title, offer ids, reference id and
 * optional screen configuration from the intent URI's query, shows the title in the body text view
 * and passes the rest to a new FeaturedServiceFragment in its arguments bundle. onCreate must
 * inflate the layout and set up the toolbar before calling init, because init writes to
 * serviceName. A DMA update event runs init again, which rebuilds the fragment from the same
 * intent.
 */
package com.symerex.client.connect.mobile.service

import alert.ErrorAlert
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.commit
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BaseActivity

class FeaturedServiceActivity : BaseActivity() {

    override fun getScreenName(): String = "Service Page"

    override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback? = null

    lateinit var serviceName: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // UI Setup
        setContentView(R.layout.activity_featured_child_page)
        serviceName = findViewById(R.id.item_name)
        setupToolbar()

        // Clear the toolbar title
        toolbar.setTitle("")

        init()
    }

    fun init() {
        // Initialize from deep link data
        var serviceTitle = ""
        var serviceOfferIds = ""
        var serviceRefId = ""
        var childConfig = ""

        val intentData = intent.data

        // Query parameters are read only from hierarchical URIs, because Android's Uri throws on
        // getQueryParameter for opaque ones; any missing parameter stays an empty string.
        if (intentData != null && intentData.isHierarchical) {
            serviceTitle = intentData.getQueryParameter("itemDisplayName") ?: ""
            serviceOfferIds = intentData.getQueryParameter("offer_ids") ?: ""
            serviceRefId = intentData.getQueryParameter("id") ?: ""
            childConfig = intentData.getQueryParameter("screenConfiguration") ?: ""
        }

        // Show the service title in the body
        serviceName.text = serviceTitle
        serviceName.contentDescription = serviceTitle
        serviceName.requestFocus()

        supportFragmentManager.commit {
            val args = Bundle().apply {
                putString("service_offer_ids", serviceOfferIds)
                putString("service_title", serviceTitle)
                putString("service_ref_id", serviceRefId)
                // The screen configuration key is left out when it is empty: a link with only
                // itemDisplayName=News&offer_ids=1,2 gives title News, offer ids 1,2, an empty ref
                // id and no child_screen_config entry.
                if (childConfig.isNotEmpty()) putString("child_screen_config", childConfig)
            }

            // There is no back stack entry, so repeated init calls leave a single fragment in the
            // container rather than a stack of them.
            replace(R.id.featured_child_container, FeaturedServiceFragment().apply {
                arguments = args
            }, "")
        }
    }

    override fun refreshUI(eventName: String?) {
        if ("com.symerex.mobiconnect.DMA_UPDATE" == eventName) {
            this.init()
        }
    }
}
