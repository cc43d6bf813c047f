/*
 * Builds service fields from the extended properties of a Tile, treating a missing property as an
 * empty string. offer_ids is split as CSV, and screen_configuration loses a trailing ".json", so
 * "home/main.json" becomes "home/main".
 */
package tiles

import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.util.StringUtils

class ServiceData(tile: Tile) {
    val name: String
    val refId: String
    val offerIds: List<String>
    val screenConfigPath: String

    init {
        name = tile.getExtendedProperty("name") ?: ""
        tile.getExtendedProperty("description")
        refId = tile.ref_id
        offerIds = StringUtils.csvToList(tile.getExtendedProperty("offer_ids")
                ?: "")
        screenConfigPath = (tile.getExtendedProperty("screen_configuration")
                ?: "").replace(REGEX_JSON_EXTENSION.toRegex(), "")
    }

    companion object {
        private const val REGEX_JSON_EXTENSION = "\\.json$"
    }
}
