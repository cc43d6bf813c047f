package app.ralravan

import android.content.Context
import app.tiles3.TileRepository
import com.symerex.client.connect.core.networks.FeaturedNetworkModel
import app.pages.PageModel

/**
 * PageModel wrapper for [FeaturedNetworkModel].
 */
class NetworkPageModel(
    aggregatorModel: TileRepository, context: Context, id: String?,
    private val title: String?,
    config: String?
) : FeaturedNetworkModel(aggregatorModel, context, id ?: "", config), PageModel {
    /**
     * A null title becomes an empty string, just as a null id is passed to the parent as empty.
     */
    override fun pageTitle() = title ?: ""

    override fun pageKind() = "Network Page"

}
