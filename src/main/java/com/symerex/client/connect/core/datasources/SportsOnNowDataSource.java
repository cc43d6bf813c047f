package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * Data source to provide list of live programs belongs to Sports Genre.
 */
public final class SportsOnNowDataSource extends LiveProgramDataSource {

    /**
     * Create Live Sports Program Data Source
     */
    public SportsOnNowDataSource() {
        super(Type.SPORTS_ON_NOW);
    }

    /**
     * Adds the sports genre and category to the base search criteria.
     */
    @Override
    public final SearchRequest createRequestData() {
        // Live Sports data needs these search terms
        SearchRequest newQuery = super.createRequestData();
        newQuery.putValue("genre_list", "sports", false);
        newQuery.putValue("category", "tv,sports", false);
        return newQuery;
    }
}
