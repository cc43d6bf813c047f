/*
 * Supplies the default search query for a clip source: on-demand items whose format is clip or
 * feature, in the tv, news or sports categories.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * Data Source with Clip content to build the appropriate query.
 */
public final class ClipDataSource extends SearchDataSource {
    public ClipDataSource() {
        super(ContentDataSource.Type.CLIP);
    }

    @Override
    public final SearchRequest createRequestData() {
        final SearchRequest sr = new SearchRequest();
        sr.addRefType(SearchRequest.RefType.VOD);
        sr.addParam("em_format_ssi","clip,feature",false);
        sr.addParam("category","tv,news,sports",false);
        // Directions pair with fields by position, so the newest availability comes first and ties
        // are ordered by name from A to Z.
        sr.setSort("start_of_availability,name", "desc,asc");
        return sr;
    }
}
