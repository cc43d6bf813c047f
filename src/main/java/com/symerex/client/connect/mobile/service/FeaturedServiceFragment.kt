/*
 * Builds the data model for a featured service page from the arguments the service activity
 * supplies. onCreate turns the offer ids, reference id and screen configuration into a
 * FeaturedServiceModel backed by the shared tile repository, and createDataModel returns that
 * model to the FeaturedFragment base.
 */
package com.symerex.client.connect.mobile.service

import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.modules.models.TilesModuleBase as DataModel
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import app.di.DependencyComponent
import featured.FeaturedServiceModel

class FeaturedServiceFragment : FeaturedFragment() {

    override fun getTitle(): String {
            return "Service Page"
        }

    lateinit var featuredModel: FeaturedServiceModel

    lateinit var serviceOfferIds: String
    lateinit var serviceRefId: String
    lateinit var screenConfig: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        serviceOfferIds = arguments?.getString("service_offer_ids") ?: ""
        serviceRefId = arguments?.getString("service_ref_id") ?: ""
        // Absent keys become empty strings, so a page opened without a screen configuration passes
        // "" to the model.
        screenConfig = arguments?.getString("child_screen_config") ?: ""

        val session =
                (AppManager.dependencies as DependencyComponent).tileRepository
        featuredModel = FeaturedServiceModel(
                session,
                requireContext().applicationContext,
                serviceOfferIds,
                serviceRefId,
                screenConfig
        )
    }

    /**
     * This returns the lateinit model, so it may only be called after onCreate has built it; an
     * earlier call throws.
     */
    override fun createDataModel(): DataModel {
        return featuredModel
    }
}
