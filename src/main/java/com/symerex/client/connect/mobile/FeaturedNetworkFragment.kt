/*
 * Shows the featured screen for one network. onCreate builds a FeaturedNetworkModel from the
 * fragment arguments, and createDataModel returns that model. When a callback was passed to the
 * constructor, it is subscribed on the main thread to the model's single result, so the caller
 * receives the network's ContentData. createDataModel reads a lateinit field, so calling it before
 * onCreate throws.
 */
package com.symerex.client.connect.mobile

import android.os.Bundle
import rx.android.schedulers.AndroidSchedulers
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.modules.models.TilesModuleBase as DataModel
import com.symerex.client.connect.core.networks.FeaturedNetworkModel
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import app.details2.NetworkLogoCallback
import app.di.DependencyComponent
import rx.SingleSubscriber

/**
 * Fragment used to get and display information, components, and content of the featured networks
 */
internal class FeaturedNetworkFragment(observer: NetworkLogoCallback?) : FeaturedFragment() {

    /**
     * The constructor's callback, typed as a SingleSubscriber of ContentData; when it is null
     * nothing subscribes to the model.
     */
    private val contentObserver: SingleSubscriber<ContentData?>? = observer
    private val tag = FeaturedNetworkFragment::class.java.simpleName
    private lateinit var networkID: String
    private lateinit var networkFeaturedNetworkModel: FeaturedNetworkModel

    public override fun createDataModel(): DataModel {
        return networkFeaturedNetworkModel
    }

    override fun getScreenNameForLogging(): String {
        return "DetailPage/Network/"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing network or child_screen_config arguments become empty strings instead of null
        // before they reach the model.
        networkID = arguments?.getString("network") ?: ""
        var configUrl = ""
        val childScreenConfig = arguments?.getString("child_screen_config")
        if (childScreenConfig != null) {
            configUrl = childScreenConfig
        }
        EventLogger.getInstance().logInfo(tag, "Screen arguments: " + arguments)
        networkFeaturedNetworkModel = FeaturedNetworkModel(
            (AppManager.dependencies as DependencyComponent).tileRepository,
            requireContext().applicationContext,
            networkID, configUrl
        )
        contentObserver?.let {
            networkFeaturedNetworkModel.observable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it)
        }
    }
}
