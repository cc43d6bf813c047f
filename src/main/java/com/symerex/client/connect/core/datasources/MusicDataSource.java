/*
 * Supplies the default search query for a music source: on-demand items in the music category.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * Data Source with Music content to build the appropriate query.
 */
public final class MusicDataSource extends SearchDataSource {
  public  MusicDataSource() {
    super(ContentDataSource.Type.MUSIC);
  }

  @Override
  public final SearchRequest createRequestData() {
    final SearchRequest sr = new SearchRequest();
    sr.addRefType(SearchRequest.RefType.VOD);
    sr.addParam("category","music",false);
    // Most popular items come first, then the newest availability, then name from A to Z; the
    // three directions match the three fields in order.
    sr.setSort("ott_popularity,start_of_availability,name", "desc,desc,asc");
    return sr;
  }
}
