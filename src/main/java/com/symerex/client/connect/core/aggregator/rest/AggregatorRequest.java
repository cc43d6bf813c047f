/*
 * Requests are made only through Builder. build copies the builder's current field values into a
 * new request, and the getters just return them, so one builder can build again after more setter
 * calls.
 */
package com.symerex.client.connect.core.aggregator.rest;

import com.symerex.client.connect.core.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Request data of the aggregator list source: which tiles to load, and for live featured tiles
 * where they sit in the featured row.
 */
public final class AggregatorRequest {

    private final Constants.AggregatorRequestType requestType;
    private final String tileIdentifier;
    private final boolean showEpg;
    private final List<String> featuredTileIds;
    private final int featuredTileIndex;

    private AggregatorRequest(Builder builder) {
        requestType = builder.requestType;
        tileIdentifier = builder.tileIdentifier;
        showEpg = builder.showEpg;
        // The list is shared, not copied, so later changes to it show in every request built from
        // this builder. This holds for the list passed to setFeaturedTileIds and for the default
        // list.
        featuredTileIds = builder.featuredTileIds;
        featuredTileIndex = builder.featuredTileIndex;
    }

    public Constants.AggregatorRequestType getRequestType() {
        return requestType;
    }

    public String getTileIdentifier() {
        return tileIdentifier;
    }

    public boolean isShowEpg() {
        return showEpg;
    }

    public List<String> getFeaturedTileIds() {
        return featuredTileIds;
    }

    public int getFeaturedTileIndex() {
        return featuredTileIndex;
    }

    public static final class Builder {
        /**
         * Defaults are a FEATURED request, no tile identifier, showEpg false, an empty mutable
         * list and index -1. build() with no setters still returns a complete request.
         */
        private Constants.AggregatorRequestType requestType = Constants.AggregatorRequestType.FEATURED;
        private String tileIdentifier;
        private boolean showEpg;
        private List<String> featuredTileIds = new ArrayList<>();
        private int featuredTileIndex = -1;

        /**
         * Each setter returns the builder, so calls chain.
         */
        public Builder setRequestType(Constants.AggregatorRequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setTileIdentifier(String tileIdentifier) {
            this.tileIdentifier = tileIdentifier;
            return this;
        }

        public Builder setShowEpg(boolean showEpg) {
            this.showEpg = showEpg;
            return this;
        }

        /**
         * A null list is stored as given, and getFeaturedTileIds then returns null.
         */
        public Builder setFeaturedTileIds(List<String> featuredTileIds) {
            this.featuredTileIds = featuredTileIds;
            return this;
        }

        public Builder setFeaturedTileIndex(int featuredTileIndex) {
            this.featuredTileIndex = featuredTileIndex;
            return this;
        }

        public AggregatorRequest build() {
            return new AggregatorRequest(this);
        }
    }
}
