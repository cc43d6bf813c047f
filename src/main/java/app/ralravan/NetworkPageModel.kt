/*
 * Adapts FeaturedNetworkModel to ModuleRepository so a screen can load the network's sections,
 * turning a null id or title into an empty string.
 */
package app.ralravan

import android.content.Context
import app.repository.ModuleRepository
import app.tiles2.NamedTileList
import app.tiles3.TileRepository
import com.symerex.client.connect.core.networks.FeaturedNetworkModel
import rx.Observable

/**
 * ModuleRepository wrapper for [FeaturedNetworkModel].
 */
class NetworkPageModel(
    aggregatorModel: TileRepository, context: Context, id: String?,
    private val networkTitle: String?,
    config: String?
) : FeaturedNetworkModel(aggregatorModel, context, id ?: "", config), ModuleRepository {
    override val title get() = networkTitle ?: ""

    override val screenName get() = "Network Page"

    /**
     * The identity map only retypes each emitted item to NamedTileList?.
     */
    override fun loadSections(): Observable<NamedTileList?> = fetchModules().map { it }
}
