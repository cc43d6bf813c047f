package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * Data source class to fetch the list of currently broadcasting movies
 */

public final class MoviesOnNowDataSource extends LiveProgramDataSource {

    public MoviesOnNowDataSource() {
        super(ContentDataSource.Type.MOVIES_ON_NOW);
    }

    /**
     * Adds the movies category filter to the parent's SearchRequest.
     */
    @Override
    public final SearchRequest createRequestData() {

        // The filter is added on top of whatever the parent request already holds.
        SearchRequest data = super.createRequestData();

        // Narrows the live program search to the movies category.
        data.addFilter("category", "movies", false);

        return data;
    }
}
