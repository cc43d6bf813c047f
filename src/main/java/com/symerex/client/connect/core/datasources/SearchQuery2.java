package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.util.QueryParams;

/**
 * <p>
 *     Query params for use with the full search data source.
 * </p>
 */
public final class SearchQuery2
        extends QueryParams {

    /**
     * Both flags are read by FullSearchDataSource: grouping is off and filtering is on unless a
     * caller changes them.
     */
    public boolean useGrouping = false;
    public boolean applyFilters = true;
    
}
