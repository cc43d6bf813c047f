/*
 * A TileList in which the caller supplies every value: name, section id, description, tiles and
 * template id.
 */
package app.tiles2

import com.symerex.client.connect.core.datasources.ContentData

class NamedTileList(tileListName: String,
                    sectionId: String,
                    description: String?,
                    data: List<ContentData>,
                    templateId: String):
    TileList(tileListName, sectionId, description, data, templateId)
