/*
 * Plain public fields hold the decoded rows and the cursor. getTiles returns the same tile_items
 * list, null included, so callers read it directly or through the getter alike.
 */
package com.symerex.client.connect.core.aggregator.rest;

import java.util.List;

/**
 * A screen's tile lists, as the aggregator returns them.
 */
public class AggregatorTileListResponse {

    public List<Tiles> tiles;
    /** The paging cursor: the next tile to load, empty on the last page. */
    public String next_tile_id;

    /** One named row of tiles. */
    public static class Tiles {
        public String id;
        public String tile_name;
        public String tile_query;
        public List<Tile> tile_items;
        public List<com.symerex.client.rest.ExtendedMetadata> extended_metadata;

        /** The tile a single-tile lookup answers: the row's first item, null when it has none. */
        public Tile getPayload() {
            // Example: a row with items [a, b] answers a; a null or empty list answers null.
            return tile_items == null || tile_items.isEmpty() ? null : tile_items.get(0);
        }

        public List<Tile> getTiles() {
            return tile_items;
        }
    }
}
