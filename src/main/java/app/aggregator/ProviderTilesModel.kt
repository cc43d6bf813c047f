/*
 * Builds the parameters for one aggregator tile-list request and sends it through the repository.
 * Provider networks are always passed. Offer ids are the configured providers, either all of them
 * or only the subscribed ones. The section id is the given name or a default featured screen.
 */
package app.aggregator

import android.content.Context
import app.helpers.AirDateCalculator
import app.tiles3.TileRepository
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.modules.models.TilesAggregatorModuleModel
import com.symerex.client.connect.core.util.ConfigParamBuilder
import com.symerex.client.connect.core.util.ContentUtils
import rx.Observable

class ProviderTilesModel(aggregatorModel: TileRepository, context: Context, val providerIds: String, val providerNetworks: String, val sectionName: String) : TilesAggregatorModuleModel(aggregatorModel, context) {
    override fun fetchAggregatorTiles(context: Context, aggregatorModel: TileRepository): Observable<AggregatorTileListResponse.Tiles> {
        // Nothing is requested when no provider ids are configured, and the returned observable
        // just completes.
        if (providerIds.length == 0) {
            return Observable.empty()
        }
        val sectionId: String
        val params = ConfigParamBuilder()
        params.setParam("provider_networks", providerNetworks)

        if (ContentUtils.showUnsubscribedContent()) {
            params.setParam("offer_ids", providerIds)
        } else {
            // Ids are split on commas without trimming, so they must match subscribed ids exactly.
            // For example, "a,b,c" with subscriptions b, c and d sends "b,c", in providerIds
            // order.
            val providerList = providerIds.split(",")
            val subscribedProviders = AirDateCalculator.getSubscribedProviderIds()
            val list = providerList.toMutableList()
            list.retainAll(subscribedProviders)
            val filteredProviders = list.joinToString(",")
            params.setParam("offer_ids", filteredProviders)
        }

        if (sectionName.isEmpty()) {
            // An empty section name picks the default screen, using the v2 id when enhanced
            // recommendations are supported.
            if (ContentUtils.supportsEnhancedRecommendations()) {
                sectionId = "featured-service-screen-v2"
            } else {
                sectionId = "featured-service-screen"
            }
        } else {
            sectionId = sectionName
        }

        return aggregatorModel.getTileListWithParams(sectionId, params)
    }
}
