/*
 * Supplies a shared content fragment base with everything a series poster grid needs: a series
 * data source whose page size fits the grid, a poster-cell adapter, the layout, a filter model,
 * and the request key. The filter model is parsed once from "filter_config_shows" and kept in a
 * static field. The request key must be a composite request whose fallback is a search request.
 * Filter params are applied when filtering is enabled, and the search's cache time becomes
 * "no-cache" once loaded is set.
 */
package com.symerex.client.connect.mobile.shows;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.mobile.BaseContentFragment;
import com.symerex.client.connect.mobile.ContentAdapter;
import com.symerex.client.rest.MobiRestConnector;

import app.search.filter.FilterModel;
import posters.ShowPosterCell;

public class ShowsFragment extends BaseContentFragment
{
    /**
     * Static, so one parsed filter model is shared by every instance and lives as long as the
     * class.
     */
    public static FilterModel filterConfig;

    @Override
    public final ContentDataSource<?> createDataSource() {
        // Create a composite-request data source. Combine the search results w/ the popularity results
        ContentDataSource<?> source = ContentDataSourceFactory.createSource(ContentDataSource.Type.SERIES);
        int columnCount = getResources().getInteger(R.integer.poster_grid_column_count);
        // Rounds 100 down to a multiple of the column count so each page fills whole rows; with 3
        // columns, 100 % 3 = 1 and the page size is 99, which is 33 full rows.
        source.setPageSize(100 - (100 % columnCount)); // We need page size that be multiple of grid
        return source;
    }
    @Override
    public final ContentAdapter createAdapter() {
        return new ShowPosterCell(this.getActivity(), items);
    }
    @Override
    public final FilterModel createFilterState()
    {
        // Parsed only on the first call; later calls and later instances get the same object back.
        if (filterConfig == null)
            filterConfig = parseFilterState("filter_config_shows");
        return filterConfig;
    }
    @Override
    public final int getLayoutResId() {
        return R.layout.shows_fragment;
    }

    @Override
    public final Object getRequestKey() {
        Object data = dataSource.createRequestData();
        if (data instanceof FallbackCompositeRequest) {
            if (filterEnabled) {
                applyFilterParams((FallbackCompositeRequest) data);
            }
            Object fallbackRequest = ((FallbackCompositeRequest) data).getFallbackRequest();
            // The cache time is set on the search fallback only, and only this shape is returned.
            if (fallbackRequest instanceof SearchRequest) {
                ((SearchRequest) fallbackRequest).setCacheTime(
                        loaded ? "no-cache" : MobiRestConnector.CACHE_TIME_DEFAULT);
                return data;
            }
        }
        // Any other request shape reaches here and throws, so the data source must keep producing
        // a composite request with a search fallback.
        throw new IllegalStateException("Expecting Composite request where we first attempt" +
                "popularity & then fallback to search");
    }

    @Override
    public final String getTitle() {
        return "Shows";
    }
}
