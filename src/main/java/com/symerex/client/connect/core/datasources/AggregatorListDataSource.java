/*
 * Turns an aggregator request into content data, choosing a path by the request type. A by-id
 * request loads one tile from the tile repository and converts it. A featured or by-name request
 * takes the first featured tile list and converts each tile in order. Live tiles also get a
 * follow-up request as their payload and, if asked, an EPG channel. A tile-list request throws at
 * once, and any other type yields an error observable.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.Constants;
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import app.di.DependencyComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide Tile list data from Aggregator.
 */
public final class AggregatorListDataSource extends ContentDataSource<AggregatorRequest> {

    public AggregatorListDataSource() {
        super(Type.AGGREGATOR_LIST, AggregatorRequest.class);
    }

    @Override
    public final rx.Observable fetch(AggregatorRequest requestData) {
        final Constants.AggregatorRequestType requestType = requestData.getRequestType();
        if (requestType == Constants.AggregatorRequestType.TILE_BY_ID) {
            // Only the by-id path clears hasMore; the other paths leave it as it was.
            hasMore = false;
            final String tileId = requestData.getTileIdentifier();
            return ((DependencyComponent) AppManager.dependencies).getTileRepository().getTile(tileId)
                    .map(response -> response.getPayload())
                    .map(tile -> ContentDataFactory.fromTile(tile));

        } else if (requestType == Constants.AggregatorRequestType.TILE_LIST) {
            // The exception is thrown from fetch itself, not delivered through onError, so a
            // caller sees it before it subscribes.
            throw new IllegalArgumentException("Arbitrary TILE LIST Unsupported. Currently only mobile featured screen is supported.");
        } else if (requestType == Constants.AggregatorRequestType.FEATURED || requestType == Constants.AggregatorRequestType.TILE_BY_NAME) {
            // first() keeps only the first list the repository emits and then completes, so later
            // updates to the featured list do not reach this stream.
            return ((rx.Observable<AggregatorTileListResponse.Tiles>) ((DependencyComponent) AppManager.dependencies).getTileRepository().getFeaturedTileList()).first().map(aggregatorTileCollection -> {
                final List<Tile> rows = aggregatorTileCollection.getTiles();
                final List<ContentData> contentDataList = new ArrayList<>();
                for (int i = 0; i < rows.size(); i++) {
                    final Tile row = rows.get(i);
                    final ContentData content = ContentDataFactory.fromTile(row);
                    // Only live tiles get a follow-up request, and a tile with a null type is
                    // treated as not live.
                    if (row.type != null && row.type.equals(Tile.Type.LIVE.value)) {
                        final AggregatorRequest.Builder requestBuilder = new AggregatorRequest.Builder();
                        requestBuilder.setRequestType(requestType);
                        requestBuilder.setShowEpg(requestData.isShowEpg());

                        final List<String> featuredIds = requestData.getFeaturedTileIds();
                        final List<String> liveIds = new ArrayList<>();
                        // For FEATURED with featured ids [a, b] and live tile c, liveIds becomes
                        // [a, b, c]; for TILE_BY_NAME it is just [c].
                        if (requestType == Constants.AggregatorRequestType.FEATURED) {
                            liveIds.addAll(featuredIds);
                        }
                        liveIds.add(content.tile.identifier);

                        requestBuilder.setFeaturedTileIds(liveIds);
                        // i is the tile's position in the whole list, counting non-live tiles too.
                        requestBuilder.setFeaturedTileIndex(i);

                        content.payload = requestBuilder.build();
                        // The EPG channel is attached only when the incoming request asked for
                        // EPG, the same flag copied onto the follow-up request.
                        if (requestData.isShowEpg()) {
                            content.epgChannel = new EpgChannel(row.channel);
                        }
                    }
                    // Every tile is added, live or not, so the output keeps the repository's order
                    // and size.
                    contentDataList.add(content);
                }
                return contentDataList;
            });
        } else {
            // Unknown types are reported through the observable, unlike TILE_LIST above.
            return rx.Observable.error(new SimpleException("RequestData does not have correct type!"));
        }
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }
}
