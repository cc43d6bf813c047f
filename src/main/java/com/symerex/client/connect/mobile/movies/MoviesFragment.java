/*
 * Supplies BaseContentFragment with the movie grid's layout, data source, adapter, filter model
 * and request key. The request key must be a composite request that tries one request first and
 * falls back to a search. Filter parameters are added to it when filtering is on, and the search's
 * cache time depends on whether data has loaded once. Page size follows the grid's column count.
 * The filter model is parsed once and kept in a static field.
 */
package com.symerex.client.connect.mobile.movies;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.mobile.BaseContentFragment;
import com.symerex.client.connect.mobile.ContentAdapter;
import com.symerex.client.rest.MobiRestConnector;

import app.movies2.MoviesCellAdapter;

import app.search.filter.FilterModel;

import app.request2.PagedRequest;

/**
 * Fragment for showing a collection of Movie posters
 */
public class MoviesFragment extends BaseContentFragment {

    /**
     * Shared by all instances. createFilterState fills it on first use and returns the same object
     * after that.
     */
    public static FilterModel filterConfig;

    @Override
    public final int getLayoutResId() {
        return R.layout.movies_fragment;
    }

    @Override
    public final Object getRequestKey() {
        Object request = dataSource.createRequestData();
        String cacheTime = null;

        // Only a FallbackCompositeRequest whose fallback is a SearchRequest is accepted; any other
        // shape reaches the exception below.
        if (request instanceof FallbackCompositeRequest) {
            if (filterEnabled)
                applyFilterParams((FallbackCompositeRequest) request);

            Object fallbackRequest = ((FallbackCompositeRequest) request).getFallbackRequest();

            if (fallbackRequest instanceof SearchRequest) {
                PagedRequest sr = (SearchRequest) fallbackRequest;
                // use the default cache time until data has been loaded once, then bypass the cache
                cacheTime = (!loaded) ? MobiRestConnector.CACHE_TIME_DEFAULT : "no-cache";
                if (cacheTime != null) {
                    sr.setCacheTime(cacheTime);
                }
                return request;
            }
        }
        throw new IllegalStateException("Expecting Composite request where we first attemptpopularity & then fallback to search");
    }

    @Override
    public final ContentDataSource<?> createDataSource() {
        ContentDataSource<?> source = ContentDataSourceFactory.createSource(ContentDataSource.Type.MOVIE);
        // With 3 columns the page size is 100 - (100 % 3) = 99, so every page fills whole rows. A
        // column count of 0 makes the modulo throw ArithmeticException.
        int columnCount = getResources().getInteger(R.integer.poster_grid_column_count);
        // page size is rounded down to a multiple of the column count
        source.setPageSize(100 - (100 % columnCount));
        return source;
    }

    @Override
    public final ContentAdapter createAdapter() {
        return new MoviesCellAdapter(getActivity(), items);
    }

    @Override
    public final FilterModel createFilterState() {
        if (filterConfig == null) {
            filterConfig = parseFilterState("filter_config_movies");
        }
        return filterConfig;
    }

    @Override
    public final String getTitle() {
        return "Movies";
    }
}
