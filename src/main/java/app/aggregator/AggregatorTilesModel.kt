/*
 * Adapts ProviderTilesModel to ModuleLoader. One delegate is built from the constructor arguments,
 * and every loadModules call is forwarded to it with its sections unchanged.
 */
package app.aggregator

import android.content.Context
import app.tiles2.NamedTileList
import app.tiles3.TileRepository
import com.symerex.client.connect.core.modules.models.ModuleLoader
import rx.Observable

open class AggregatorTilesModel(aggregatorModel: TileRepository, context: Context, providerIds: String, providerNetworks: String, sectionName: String) : ModuleLoader {
    private val delegate = ProviderTilesModel(aggregatorModel, context, providerIds, providerNetworks, sectionName)
    /**
     * Final, so subclasses of this open class cannot change the forwarding.
     */
    public final override fun loadModules(vararg sections: String): Observable<NamedTileList> = delegate.loadModules(*sections)
}
