package app.tiles3

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.util.ConfigParamBuilder
import rx.Observable

/**
 * Abstraction for the tile fetching layer. Implemented by AggregatorTileRepository.
 */
interface TileRepository {

    /**
     * Fetches a single tile by its identifier.
     *
     * @param tileId Unique identifier for the tile
     * @return Observable emitting the tile data
     */
    fun getTile(tileId: String): Observable<AggregatorTileListResponse.Tiles>

    /**
     * Fetches a tile list by its identifier, with a new, empty parameter builder.
     *
     * @param tileListId Unique identifier for the tile list
     * @return Observable emitting the tile list data
     */
    fun getTileList(tileListId: String): Observable<AggregatorTileListResponse.Tiles>

    /**
     * Fetches a tile list by its identifier, with optional query parameters.
     *
     * @param tileListId Unique identifier for the tile list
     * @param queryParams Optional query parameters to include in the request
     * @return Observable emitting the tile list data
     */
    fun getTileListWithParams(tileListId: String, queryParams: ConfigParamBuilder?): Observable<AggregatorTileListResponse.Tiles>

    /**
     * Fetches the featured tile list with the default query parameters.
     *
     * @return Observable emitting the featured tile list data
     */
    fun getFeaturedTileList(): Observable<*>
}
