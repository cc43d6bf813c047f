/*
 * Reads the tile's title and its url, ref_types and aspect extended properties once, at
 * construction; any missing value becomes an empty string, never null.
 */
package tiles

import com.symerex.client.connect.core.aggregator.rest.Tile

/** An action button tile: its label and the search (url, ref types) it opens in a grid of the given aspect. */
class ActionButtonData(tile: Tile) {
    val text: String = tile.title ?: ""
    val url: String = tile.getExtendedProperty("url") ?: ""
    val refTypes: String = tile.getExtendedProperty("ref_types") ?: ""
    val aspect: String = tile.getExtendedProperty("aspect") ?: ""
}
