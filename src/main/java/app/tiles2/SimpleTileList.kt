/*
 * A TileList built from only a name and tiles, with section id, description and template id all
 * empty strings.
 */
package app.tiles2

import com.symerex.client.connect.core.datasources.ContentData

class SimpleTileList(name: String, data: List<ContentData>):
    TileList(name, "", "", data, "")
